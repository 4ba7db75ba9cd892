/*
 * Binds the home layout. Its root coordinator (slot 0) directly includes a bottom-sheet layout,
 * whose binding sits at slot 3. A frame at slot 1 includes a map layout, whose binding sits at
 * slot 2, and four more views come from ids at slots 4 to 7. Both included bindings are registered
 * as children, so invalidating, checking and running a pass here reach the bottom sheet first and
 * then the map. No variables or observable fields are taken.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class HomeBinding extends ViewDataBinding {
    /**
     * Eight entries, matching the count given to mapBindings.
     */
    private static final IncludedLayouts includes =
            new IncludedLayouts(8);
    private static final SparseIntArray viewsWithIds;

    static {
        // Parent slot 1 is rootFrame, and the map binding lands in slot 2 as mapLayout.
        includes.setIncludes(
                1,
                new String[]{"map_layout"},
                new int[]{2},
                new int[]{com.solrivel.driver.R.layout.map_layout});
        // Parent slot 0 is the root itself, and the bottom-sheet binding lands in slot 3 as
        // bottomSheet.
        includes.setIncludes(
                0,
                new String[]{"layout_bottom_sheet_home"},
                new int[]{3},
                new int[]{com.solrivel.driver.R.layout.layout_bottom_sheet_home});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvDriverStatus, 4);
        viewsWithIds.put(R.id.sw_availability, 5);
        viewsWithIds.put(R.id.ivAddManualRide, 6);
        viewsWithIds.put(R.id.ivCurrentLoc, 7);
    }

    // views
    public final MapViewBinding mapLayout;
    public final ImageView ivAddManualRide;
    public final FloatingActionButton ivCurrentLoc;
    private final CoordinatorLayout rootCoordinator;
    private final FrameLayout rootFrame;
    public final TripSummaryBinding bottomSheet;
    public final SwitchCompat swAvailability;
    public final CustomTextView tvDriverStatus;

    /**
     * The value 4 is bit 2, the first bit after the two field slots passed to super. This method
     * needs both children assigned, which the constructor ensures by calling it last.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
        }
        bottomSheet.invalidateAll();
        mapLayout.invalidateAll();
        requestRebind();
    }

    // status bit field
    private long mDirtyFlags = -1L;

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves two observable-field bits, 0 and 1.
        super(bindingComponent, root, 2);
        // Returns views for slots 0, 1 and 4 to 7, and child bindings for slots 2 and 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.mapLayout =
                (MapViewBinding) bindings[2];
        // Registers the map binding as a child, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.mapLayout);
        this.ivAddManualRide =
                (ImageView) bindings[6];
        this.ivCurrentLoc =
                (FloatingActionButton) bindings[7];
        this.bottomSheet =
                (TripSummaryBinding) bindings[3];
        setContainedBinding(this.bottomSheet);
        this.rootCoordinator =
                (CoordinatorLayout) bindings[0];
        // Clears the slot tags from both containers once mapping has read them.
        this.rootCoordinator.setTag(null);
        this.rootFrame =
                (FrameLayout) bindings[1];
        this.rootFrame.setTag(null);
        this.swAvailability =
                (SwitchCompat) bindings[5];
        this.tvDriverStatus =
                (CustomTextView) bindings[4];
        setRootTag(root);
        // Field initializers, including mDirtyFlags = -1, run before this body whatever their
        // place in the class, so the 4 set here is the value that stands.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock that invalidateAll and hasPendingBindings
        // share.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Forwards the pass to bottomSheet (slot 3) first, then mapLayout (slot 2).
        executeBindingsOn(this.bottomSheet);
        executeBindingsOn(this.mapLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Either child having pending work makes this true. The bottom sheet is asked first,
        // matching the order of the pass.
        if (bottomSheet.hasPendingBindings()) {
            return true;
        }
        if (mapLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No case exists, so every variable id returns false.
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
