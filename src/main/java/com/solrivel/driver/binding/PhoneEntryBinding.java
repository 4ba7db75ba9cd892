/*
 * Fills the phone entry fields of its base class from a layout with no includes. The public
 * constructor calls mapBindings for eleven slots and hands the array to a private constructor.
 * That constructor passes each slot to the base in the base's parameter order, clears the root's
 * tag and calls invalidateAll(). With no includes and no variables, executeBindings() only clears
 * dirtyFlags, and hasPendingBindings() checks nothing else.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class PhoneEntryBinding extends PhoneEntryBaseBinding {
  /**
   * Null, since no included layouts are mapped.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.llphone, 1);
    viewIds.put(R.id.tvMoving, 2);
    viewIds.put(R.id.llInfo, 3);
    viewIds.put(R.id.ivFlag, 4);
    viewIds.put(R.id.tvCode, 5);
    viewIds.put(R.id.tilPhoneNo, 6);
    viewIds.put(R.id.etPhoneNo, 7);
    viewIds.put(R.id.btnGo, 8);
    viewIds.put(R.id.tvRegister, 9);
    viewIds.put(R.id.ivback, 10);
  }
  private long dirtyFlags = -1;
  public PhoneEntryBinding(DataBindingComponent bindingComponent, View root) {
    // Mapping happens inside the this() call so the array can feed the super call, which must be
    // the first statement of the chained constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewIds));
  }
  private PhoneEntryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observed fields; bindings[0] is the root FrameLayout, and the other slots follow the
    // viewIds numbers above, for example btnGo at 8 goes to submitButton.
    super(bindingComponent, root, 0
        , (CustomButton) bindings[8]
        , (EditText) bindings[7]
        , (ImageView) bindings[4]
        , (ImageView) bindings[10]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[1]
        , (FrameLayout) bindings[0]
        , (TextInputLayout) bindings[6]
        , (TextView) bindings[5]
        , (TextView) bindings[2]
        , (CustomTextView) bindings[9]
        );
    // rootLayout is the base-class field, set from slot 0 by the super call just made.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value keeps hasPendingBindings() true; there are no includes to poll.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is handled, so every call returns false.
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
