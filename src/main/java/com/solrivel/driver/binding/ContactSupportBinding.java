/*
 * Holds typed references to a support-message form: a subject text, a message field in a
 * TextInputLayout, a submit button, and the binding of a toolbar layout included directly in the
 * root. The constructor maps slots 0 to 5 into fields and registers the toolbar binding as a
 * child. It then calls invalidateAll(), which marks this binding and the toolbar dirty and
 * schedules a pass. executeBindings() only clears the flags and runs the toolbar's bindings.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomEditText;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ContactSupportBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(6);
  private static final SparseIntArray viewIds;

  static {
    // The include sits inside slot 0, the root, and its binding takes slot 1; the four plain views
    // take slots 2 to 5, which is why mapBindings is given a size of 6.
    includes.setIncludes(0, new String[] {"layout_toolbar_with_elevation"}, new int[] {1}, new int[] {R.layout.layout_toolbar_with_elevation});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.tvSubject, 2);
    viewIds.put(R.id.tilMessage, 3);
    viewIds.put(R.id.etMessage, 4);
    viewIds.put(R.id.btnSubmit, 5);
  }

  public final CustomButton submitButton;
  public final CustomEditText messageEdit;
  public final CardToolbarBinding toolbar;
  private final LinearLayout rootLayout;
  public final TextInputLayout messageLayout;
  public final CustomTextView subjectText;
  /**
   * Starts with all bits set; the constructor's invalidateAll() replaces it with a smaller nonzero
   * value, so work stays pending either way.
   */
  private long dirtyFlags = -1;

  public ContactSupportBinding(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view, 1);
    final Object[] bindings = mapBindings(bindingComponent, view, 6, includes, viewIds);
    this.submitButton = (CustomButton) bindings[5];
    this.messageEdit = (CustomEditText) bindings[4];
    this.toolbar = (CardToolbarBinding) bindings[1];
    setContainedBinding(this.toolbar);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.messageLayout = (TextInputLayout) bindings[3];
    this.subjectText = (CustomTextView) bindings[2];
    setRootTag(view);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Uses the same lock as invalidateAll() and hasPendingBindings(), so marking and clearing never
    // interleave.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    executeBindingsOn(toolbar);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // With this binding clean, pending work in the toolbar include still counts, so callers see
    // the pair as one unit.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Nothing matches any variable id, so every call returns false.
    switch (variableId) {
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }
}
