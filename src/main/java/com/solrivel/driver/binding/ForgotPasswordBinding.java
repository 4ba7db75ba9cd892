/*
 * Holds typed references to a password reset form: country code, phone and new-password fields,
 * each with its TextInputLayout, a submit button, a text view and a toolbar binding included in
 * the root. The constructor maps ten slots into fields, registers the toolbar as a child and calls
 * invalidateAll() to schedule the first pass. executeBindings(), hasPendingBindings() and
 * invalidateAll() share dirtyFlags under the object lock. Each of them forwards to the toolbar,
 * since this binding sets no view values of its own.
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

public class ForgotPasswordBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(10);
  private static final SparseIntArray viewIds;

  static {
    // One include: layout_toolbar inside root slot 0, with its binding in slot 1; the eight ids
    // fill slots 2 to 9, so the array size passed to mapBindings is 10.
    includes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {R.layout.layout_toolbar});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.tilCountryCode, 2);
    viewIds.put(R.id.etCountryCode, 3);
    viewIds.put(R.id.tilPhone, 4);
    viewIds.put(R.id.etPhone, 5);
    viewIds.put(R.id.tilNewPassword, 6);
    viewIds.put(R.id.etNewPassword, 7);
    viewIds.put(R.id.btnGo, 8);
    viewIds.put(R.id.tvForgotPassword, 9);
  }

  /**
   * Read from slot 8, the view with id btnGo.
   */
  public final CustomButton submitButton;
  public final CustomEditText countryCodeEdit;
  public final CustomEditText newPasswordEdit;
  public final CustomEditText phoneEdit;
  public final TitleToolbarBinding toolbar;
  public final LinearLayout rootLayout;
  public final TextInputLayout countryCodeLayout;
  public final TextInputLayout newPasswordLayout;
  public final TextInputLayout phoneLayout;
  public final CustomTextView forgotPasswordText;
  /**
   * -1 keeps hasPendingBindings() true until the first executeBindings() clears the bits.
   */
  private long dirtyFlags = -1;

  public ForgotPasswordBinding(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view, 1);
    // Each index below must match the number put in viewIds for that id; a wrong index gives the
    // wrong view or a ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, view, 10, includes, viewIds);
    this.submitButton = (CustomButton) bindings[8];
    this.countryCodeEdit = (CustomEditText) bindings[3];
    this.newPasswordEdit = (CustomEditText) bindings[7];
    this.phoneEdit = (CustomEditText) bindings[5];
    this.toolbar = (TitleToolbarBinding) bindings[1];
    setContainedBinding(this.toolbar);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.countryCodeLayout = (TextInputLayout) bindings[2];
    this.newPasswordLayout = (TextInputLayout) bindings[6];
    this.phoneLayout = (TextInputLayout) bindings[4];
    this.forgotPasswordText = (CustomTextView) bindings[9];
    setRootTag(view);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // The read and the clear happen under the lock that invalidateAll() also takes, so a mark from
    // invalidateAll() after the clear is not lost.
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
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value keeps hasPendingBindings() true until executeBindings() clears it.
      dirtyFlags = 0x2L;
    }
    // The toolbar is marked too, so one rebind refreshes both.
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable ids are handled, so every call returns false.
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
