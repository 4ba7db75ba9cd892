/*
 * Holds typed references to an issue list screen: a RecyclerView, an inner LinearLayout and the
 * binding of a transparent toolbar included inside that inner layout. The constructor maps four
 * slots, registers the toolbar binding and calls invalidateAll(). executeBindings() clears the
 * flags and runs the toolbar's bindings. hasPendingBindings() reports work while either this
 * binding or the toolbar is dirty.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solrivel.driver.R;

public class IssueListBinding2 extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);
  private static final SparseIntArray viewIds;

  static {
    // The toolbar sits inside slot 1, the inner layout rather than the root, and its binding takes
    // slot 2; rvIssue is slot 3.
    includes.setIncludes(1, new String[] {"layout_transparent_toolbar"}, new int[] {2}, new int[] {R.layout.layout_transparent_toolbar});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.rvIssue, 3);
  }

  public final ToolbarOnlyBinding toolbar;
  public final LinearLayout contentLayout;
  private final LinearLayout rootLayout;
  public final RecyclerView issuesRecycler;
  /**
   * Every bit is set, so hasPendingBindings() is true until executeBindings() first runs.
   */
  private long dirtyFlags = -1;

  public IssueListBinding2(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view, 1);
    final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIds);
    this.toolbar = (ToolbarOnlyBinding) bindings[2];
    setContainedBinding(this.toolbar);
    this.contentLayout = (LinearLayout) bindings[1];
    // Both layouts carry binding tags from mapBindings, and clearing each leaves their tags free
    // for app code.
    this.contentLayout.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.issuesRecycler = (RecyclerView) bindings[3];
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
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value counts as pending in hasPendingBindings().
      dirtyFlags = 0x2L;
    }
    toolbar.invalidateAll();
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
