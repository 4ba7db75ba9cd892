/*
 * Holds typed references to a tabbed incentives screen: a TabLayout, a ViewPager and the binding
 * of a toolbar included in the root. The constructor maps four slots, registers the toolbar
 * binding as a child and calls invalidateAll() to mark both dirty and request a pass. Later,
 * executeBindings() clears this binding's flags and runs the toolbar's bindings.
 * hasPendingBindings() is true while either one is dirty.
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

public class IncentivesBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);
  private static final SparseIntArray viewIds;

  static {
    // The include sits in root slot 0 with its binding in slot 1; tabIncentives and vpIncentives
    // take slots 2 and 3, hence the size of 4 passed to mapBindings.
    includes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {R.layout.layout_toolbar});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.tabIncentives, 2);
    viewIds.put(R.id.vpIncentives, 3);
  }

  public final TitleToolbarBinding toolbar;
  private final LinearLayout rootLayout;
  public final TabLayout tabs;
  public final ViewPager viewPager;
  /**
   * -1 marks everything dirty, so hasPendingBindings() returns true before the first
   * executeBindings().
   */
  private long dirtyFlags = -1;

  public IncentivesBinding(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view, 1);
    final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIds);
    this.toolbar = (TitleToolbarBinding) bindings[1];
    // As a child, the toolbar sends its rebind requests through this binding.
    setContainedBinding(this.toolbar);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tabs = (TabLayout) bindings[2];
    this.viewPager = (ViewPager) bindings[3];
    setRootTag(view);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Clearing inside the lock keeps a mark from a racing invalidateAll() for the next check.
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
    // Reached only when this binding's own flags are clear.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    // Any nonzero flag counts as pending work in hasPendingBindings().
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Matches no variable id, so it always returns false.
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
