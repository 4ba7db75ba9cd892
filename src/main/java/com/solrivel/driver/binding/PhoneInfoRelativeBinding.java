/*
 * Fills the base class's phone display fields for a layout whose root is a RelativeLayout. The
 * public constructor maps nine slots and forwards them to a private constructor. That constructor
 * passes slots 1 to 8 to the base, casts slot 0 to RelativeLayout for its own root field, clears
 * that view's tag and calls invalidateAll(). executeBindings() only clears dirtyFlags, as there
 * are no includes or variables to update.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrivel.driver.R;

public class PhoneInfoRelativeBinding extends PhoneInfoBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Same ids and slot numbers as the frame-rooted binding, so both hand the base the same views;
   * only the root type differs.
   */
  private static final SparseIntArray viewIds;
  static {
    viewIds = new SparseIntArray();
    viewIds.put(R.id.ivUberLogo, 1);
    viewIds.put(R.id.llphone, 2);
    viewIds.put(R.id.tvMoving, 3);
    viewIds.put(R.id.llInfo, 4);
    viewIds.put(R.id.ivFlag, 5);
    viewIds.put(R.id.tvCode, 6);
    viewIds.put(R.id.tvPhoneNo, 7);
    viewIds.put(R.id.ivback, 8);
  }
  private final RelativeLayout rootLayout;
  private long dirtyFlags = -1;
  public PhoneInfoRelativeBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
  }
  private PhoneInfoRelativeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (FrameLayout) bindings[1]
        , (ImageView) bindings[8]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[6]
        , (TextView) bindings[3]
        , (TextView) bindings[7]
        );
    // A root of any other type throws ClassCastException here.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Changes dirtyFlags from -1 to a smaller nonzero value and requests the first pass.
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
        // With no includes, only this binding's flags decide the answer.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value makes hasPendingBindings() return true; there is no include to check.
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
