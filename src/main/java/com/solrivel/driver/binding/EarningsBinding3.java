/*
 * Holds typed references to a tabbed screen: a TabLayout, a ViewPager and a toolbar binding
 * included in the root. The constructor maps four slots, makes the toolbar a child binding and
 * calls invalidateAll(). executeBindings() then clears the flags under the lock and runs the
 * toolbar's bindings. hasPendingBindings() reports work while this binding or the toolbar is
 * dirty.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solrivel.driver.R;

public class EarningsBinding3 extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);
  private static final SparseIntArray viewIds;

  static {
    // Root slot 0 holds the include, whose binding goes to slot 1; the tabs and pager take slots 2
    // and 3, so mapBindings gets a size of 4.
    includes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {R.layout.layout_toolbar});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.tabsEarnings, 2);
    viewIds.put(R.id.vpEarnings, 3);
  }

  public final TitleToolbarBinding toolbar;
  private final LinearLayout rootLayout;
  public final TabLayout tabs;
  public final ViewPager viewPager;
  /**
   * Every bit is set, so hasPendingBindings() stays true until the first executeBindings() clears
   * it.
   */
  private long dirtyFlags = -1;

  public EarningsBinding3(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view, 1);
    final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIds);
    this.toolbar = (TitleToolbarBinding) bindings[1];
    setContainedBinding(this.toolbar);
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root, leaving the view's tag for app code.
    this.rootLayout.setTag(null);
    this.tabs = (TabLayout) bindings[2];
    this.viewPager = (ViewPager) bindings[3];
    setRootTag(view);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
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
    // Checked only after this binding's own flags are found clear.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    // Any nonzero value makes hasPendingBindings() report pending work.
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id matches, so this always returns false.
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
