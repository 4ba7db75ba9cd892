/*
 * Holds typed references to the views of one layout, including image views, text views, two
 * buttons, a floating action button, and two included layouts bound as a map binding and a toolbar
 * binding. The constructor maps a 17-slot array from the inflated tree and casts each slot into a
 * field. Both include bindings are registered as children. invalidateAll, executeBindings and
 * hasPendingBindings therefore act on this binding's own dirty flags first and then on the map and
 * toolbar bindings, in that order. No variables or observed fields are handled.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class MapTripBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CustomButton btnCall;
    public final CustomButton btnCompleteTrip;
    public final ImageView ivDirectionPickup;
    public final ImageView ivNavigation;
    public final AppCompatImageView ivPickup;
    public final FloatingActionButton ivToll;
    public final ImageView ivUserImage;
    public final LinearLayout linDropOff;
    /**
     * Private, unlike the toolbar binding, but still a contained child that this class invalidates
     * and rebinds.
     */
    private final MapViewBinding mapLayout;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvName;
    public final CustomTextView tvRatings;
    public final CustomTextView tvTimeAway;
    public final CustomTextView tvTripType;
    public final ToolbarBinding transparentToolbar;
    private final FrameLayout flContainer;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public MapTripBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // 17 slots: the root at 0, the FrameLayout at 1, the map and toolbar includes at 2 and 3,
        // and the 13 views found by id at 4 through 16.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.btnCall = (CustomButton) bindings[16];
        this.btnCompleteTrip = (CustomButton) bindings[15];
        this.transparentToolbar = (ToolbarBinding) bindings[3];
        this.setContainedBinding(this.transparentToolbar);
        this.ivDirectionPickup = (ImageView) bindings[14];
        this.ivNavigation = (ImageView) bindings[4];
        this.ivPickup = (AppCompatImageView) bindings[12];
        this.ivToll = (FloatingActionButton) bindings[5];
        this.ivUserImage = (ImageView) bindings[7];
        this.linDropOff = (LinearLayout) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.flContainer = (FrameLayout) bindings[1];
        // Slot 1 has no entry in sViewsWithIds, so it is located through its binding tag, and that
        // tag is cleared here once mapping is done.
        this.flContainer.setTag(null);
        this.mapLayout = (MapViewBinding) bindings[2];
        this.setContainedBinding(this.mapLayout);
        this.tvDropOffLocation = (CustomTextView) bindings[13];
        this.tvName = (CustomTextView) bindings[8];
        this.tvRatings = (CustomTextView) bindings[10];
        this.tvTimeAway = (CustomTextView) bindings[6];
        this.tvTripType = (CustomTextView) bindings[9];
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Takes and zeroes the flags under the lock, then runs the map include's pending bindings
     * before the toolbar's.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        executeBindingsOn(this.mapLayout);
        executeBindingsOn(this.transparentToolbar);
    }

    /**
     * Example: right after executeBindings, mDirtyFlags is 0, so this returns true only if the map
     * binding or the toolbar binding still has work; the map is asked first.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.mapLayout.hasPendingBindings()) {
            return true;
        }
        if (this.transparentToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Setting 2 marks this binding dirty; both children are invalidated as well, so a single
     * rebind pass refreshes all three.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.mapLayout.invalidateAll();
        this.transparentToolbar.invalidateAll();
        this.requestRebind();
    }

    static {
        sIncludes = new IncludedLayouts(17);
        // Both includes sit inside the view at slot 1. The map layout fills slot 2 and the toolbar
        // layout fills slot 3, each matched by layout name and resource id in the same array
        // order.
        sIncludes
                .setIncludes(1, new String[]{"map_layout", "transparnt_toolbar_for_back"}, new int[]{2, 3}, new int[]{R.layout.map_layout, R.layout.transparnt_toolbar_for_back});
        sViewsWithIds = new SparseIntArray();
        MapTripBinding.sViewsWithIds.put(R.id.ivNavigation, 4);
        MapTripBinding.sViewsWithIds.put(R.id.ivToll, 5);
        MapTripBinding.sViewsWithIds.put(R.id.tvTimeAway, 6);
        MapTripBinding.sViewsWithIds.put(R.id.ivUserImage, 7);
        MapTripBinding.sViewsWithIds.put(R.id.tvName, 8);
        MapTripBinding.sViewsWithIds.put(R.id.tvTripType, 9);
        MapTripBinding.sViewsWithIds.put(R.id.tvRatings, 10);
        MapTripBinding.sViewsWithIds.put(R.id.linDropOff, 11);
        MapTripBinding.sViewsWithIds.put(R.id.iv_pickup, 12);
        MapTripBinding.sViewsWithIds.put(R.id.tvDropOffLocation, 13);
        MapTripBinding.sViewsWithIds.put(R.id.ivDirectionPickup, 14);
        MapTripBinding.sViewsWithIds.put(R.id.btnCompleteTrip, 15);
        MapTripBinding.sViewsWithIds.put(R.id.btnCall, 16);
    }

    /**
     * The switch has no cases, so every variable id is rejected with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return false;
    }

    /**
     * No local field is observed, so no change notification leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
