/*
 * Combines two included trip-item layouts into one binding, each included in its own FrameLayout
 * container. The static block lists both includes, placing the nested bindings at slots 3 and 4
 * inside containers at slots 1 and 2. It also maps four plain ids to slots 5 to 8. The constructor
 * registers each nested binding with setContainedBinding. hasPendingBindings, invalidateAll and
 * executeBindings each handle this binding's own flags and then pass through to both children.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TripSummaryBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RideItemBinding lastTripBinding;
    public final LinearLayout lastTripLayout;
    public final CustomTextView lastTripText;
    public final RideItemBinding todayTripBinding;
    public final LinearLayout todayTripLayout;
    public final CustomTextView todayTripText;
    private long mDirtyFlags;
    private final FrameLayout lastTripContainer;
    public final LinearLayout rootLayout;
    private final FrameLayout todayTripContainer;

    static {
        // Nine slots cover the root, the two containers, the two included bindings and the four
        // plain views.
        sIncludes = new IncludedLayouts(9);
        sViewsWithIds = new SparseIntArray();
        // Container slot 1 holds layout_user_trip, whose binding goes to slot 3; the next line
        // does the same for container 2 and slot 4.
        TripSummaryBinding.sIncludes.setIncludes(1, new String[] { "layout_user_trip" }, new int[] { 3 }, new int[] { R.layout.layout_user_trip });
        TripSummaryBinding.sIncludes.setIncludes(2, new String[] { "layout_user_trip" }, new int[] { 4 }, new int[] { R.layout.layout_user_trip });
        TripSummaryBinding.sViewsWithIds.put(R.id.llLastTrip, 5);
        TripSummaryBinding.sViewsWithIds.put(R.id.tvLastTrip, 6);
        TripSummaryBinding.sViewsWithIds.put(R.id.llTodaysTrip, 7);
        TripSummaryBinding.sViewsWithIds.put(R.id.tvTodayTrip, 8);
    }

    public TripSummaryBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 2);
        // Starts at -1, so the binding counts as pending until executeBindings clears it.
        this.mDirtyFlags = -1;
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 9, TripSummaryBinding.sIncludes, TripSummaryBinding.sViewsWithIds);
        this.lastTripBinding = (RideItemBinding)views[3];
        // Registers the included binding as a child of this one. It follows the cast because
        // views[3] holds a binding object, not a View.
        this.setContainedBinding(this.lastTripBinding);
        this.todayTripBinding = (RideItemBinding)views[4];
        this.setContainedBinding(this.todayTripBinding);
        this.lastTripLayout = (LinearLayout)views[5];
        this.todayTripLayout = (LinearLayout)views[7];
        this.lastTripContainer = (FrameLayout)views[1];
        this.lastTripContainer.setTag((Object)null);
        this.rootLayout = (LinearLayout)views[0];
        this.rootLayout.setTag((Object)null);
        this.todayTripContainer = (FrameLayout)views[2];
        this.todayTripContainer.setTag((Object)null);
        this.lastTripText = (CustomTextView)views[6];
        this.todayTripText = (CustomTextView)views[8];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's own flags are clear, pending work in either included binding
        // still makes this method return true.
        if (this.lastTripBinding.hasPendingBindings()) {
            return true;
        }
        if (this.todayTripBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        // The children are invalidated too, so one call here refreshes both included layouts.
        this.lastTripBinding.invalidateAll();
        this.todayTripBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Runs each included binding's pending work as part of this rebind.
        this.executeBindingsOn(this.lastTripBinding);
        this.executeBindingsOn(this.todayTripBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
