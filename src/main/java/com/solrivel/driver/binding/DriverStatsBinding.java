/*
 * Holds typed references to a stats screen: three text views for online time and trip counts, two
 * side layouts, a placeholder view, a RecyclerView and the binding of a toolbar layout included in
 * the root. Construction maps nine slots, registers the toolbar binding and calls invalidateAll(),
 * which marks both bindings dirty and requests a pass. Each later executeBindings() clears this
 * binding's flags and then runs the toolbar's. hasPendingBindings() is true while either side is
 * dirty.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class DriverStatsBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(9);
  private static final SparseIntArray viewIds;

  static {
    // The only include: the layout_toolbar binding goes in slot 1, inside the root at slot 0, and
    // the ids below fill slots 2 to 8, matching the size 9 given to mapBindings.
    includes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {R.layout.layout_toolbar});
    viewIds = new SparseIntArray();
    viewIds.put(R.id.tvOnlineTime, 2);
    viewIds.put(R.id.linLeft, 3);
    viewIds.put(R.id.tvTotalTrips, 4);
    viewIds.put(R.id.viewHolder, 5);
    viewIds.put(R.id.linRight, 6);
    viewIds.put(R.id.tvTotalCancelledTrips, 7);
    viewIds.put(R.id.recycler, 8);
  }

  public final TitleToolbarBinding toolbar;
  public final LinearLayout linLeft;
  public final LinearLayout linRight;
  private final LinearLayout rootLayout;
  public final RecyclerView recycler;
  public final CustomTextView onlineTimeText;
  public final CustomTextView totalCancelledTripsText;
  public final CustomTextView totalTripsText;
  /**
   * Typed as a plain View, so the cast in the constructor accepts any view class at slot 5.
   */
  public final View viewHolder;
  /**
   * -1 sets every bit, so hasPendingBindings() is true from construction until the first
   * executeBindings().
   */
  private long dirtyFlags = -1;

  public DriverStatsBinding(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view, 1);
    final Object[] bindings = mapBindings(bindingComponent, view, 9, includes, viewIds);
    this.toolbar = (TitleToolbarBinding) bindings[1];
    // Makes the toolbar binding a child of this one, so its rebind requests go through this
    // binding.
    setContainedBinding(this.toolbar);
    this.linLeft = (LinearLayout) bindings[3];
    this.linRight = (LinearLayout) bindings[6];
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.recycler = (RecyclerView) bindings[8];
    this.onlineTimeText = (CustomTextView) bindings[2];
    this.totalCancelledTripsText = (CustomTextView) bindings[7];
    this.totalTripsText = (CustomTextView) bindings[4];
    this.viewHolder = (View) bindings[5];
    setRootTag(view);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Clearing under the lock keeps a concurrent invalidateAll() from losing its mark.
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
      // Any nonzero value makes hasPendingBindings() return true until the next executeBindings().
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
