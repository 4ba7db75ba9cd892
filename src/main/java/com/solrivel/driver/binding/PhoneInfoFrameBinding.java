/*
 * Fills the phone display fields of its base class from a layout whose root is a FrameLayout. The
 * public constructor maps nine slots with mapBindings and passes the array to a private
 * constructor. That constructor hands slots 1 to 8 to the base, keeps slot 0 as its own root
 * field, clears that view's tag and calls invalidateAll(). There are no includes or variables, so
 * executeBindings() only clears dirtyFlags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivel.driver.R;

public class PhoneInfoFrameBinding extends PhoneInfoBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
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
  /**
   * Slot 0, kept here because the base class has no root field.
   */
  private final FrameLayout rootLayout;
  private long dirtyFlags = -1;
  public PhoneInfoFrameBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
  }
  private PhoneInfoFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order follows the base constructor, not the slot numbers: ivFlag at slot 5 comes first,
    // ivUberLogo at slot 1 second.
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
    this.rootLayout = (FrameLayout) bindings[0];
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
        // Any nonzero value keeps hasPendingBindings() true until executeBindings() runs.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Nothing matches, so this always returns false.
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
