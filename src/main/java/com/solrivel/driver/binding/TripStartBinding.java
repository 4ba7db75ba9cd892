/*
 * Binds the trip-start screen. Slot 0 is the root LinearLayout and slot 1 a FrameLayout that holds
 * two included bindings: the map at slot 2 and a transparent back toolbar at slot 3. Slots 4 to 15
 * hold the name, rating, trip type, pickup and navigation views and the call and start buttons.
 * Both nested bindings take part in every dirty-tracking step, map first and toolbar second. Many
 * public fields alias one view; for example, the time-away text is reachable as tvTimeAway, tvEta,
 * tvDuration or txtEta.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TripStartBinding extends ViewDataBinding {
    @SuppressWarnings("FieldCanBeLocal")
    private final LinearLayout mboundView0;
    private long mDirtyFlags;

    public final CustomButton btnCall;
    public final CustomButton btnStartTrip;
    /**
     * Private, so only this binding drives the map include's rebinds.
     */
    private final MapViewBinding mapLayout;
    public final ToolbarBinding transparentToolbar;
    public final ImageView ivDirectionPickup;
    public final ImageView ivNavigation;
    public final AppCompatImageView iv_pickup;
    public final ImageView ivUserImage;
    public final LinearLayout linPickup;
    private final FrameLayout mboundView1;

    public final CustomTextView tvName;
    public final CustomTextView tvPickupAddress;
    public final CustomTextView tvRatings;
    public final CustomTextView tvTimeAway;
    public final CustomTextView tvTripType;
    // The names the screens read for views declared above, assigned from the same slots.
    public final ToolbarBinding toolbarLayout;
    public final ImageView ivPassenger;
    public final ImageView imgPassenger;
    public final ImageView imgProfile;
    public final CustomTextView tvPassengerName;
    public final CustomTextView tvEta;
    public final CustomTextView tvDuration;
    public final CustomTextView txtEta;
    public final CustomTextView txtAddress;
    public final CustomTextView txtTripType;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        // Both includes sit inside the view at slot 1. The first name pairs with slot 2 and
        // R.layout.map_layout, the second with slot 3 and R.layout.transparnt_toolbar_for_back.
        sIncludes.setIncludes(1, new String[]{"map_layout", "transparnt_toolbar_for_back"}, new int[]{2, 3}, new int[]{R.layout.map_layout, R.layout.transparnt_toolbar_for_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivNavigation, 4);
        sViewsWithIds.put(R.id.tvTimeAway, 5);
        sViewsWithIds.put(R.id.ivUserImage, 6);
        sViewsWithIds.put(R.id.tvName, 7);
        sViewsWithIds.put(R.id.tvTripType, 8);
        sViewsWithIds.put(R.id.tvRatings, 9);
        sViewsWithIds.put(R.id.linPickup, 10);
        sViewsWithIds.put(R.id.iv_pickup, 11);
        sViewsWithIds.put(R.id.tvPickupAddress, 12);
        sViewsWithIds.put(R.id.ivDirectionPickup, 13);
        sViewsWithIds.put(R.id.btnStartTrip, 14);
        sViewsWithIds.put(R.id.btnCall, 15);
    }

    public TripStartBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // 16 slots: the root, the FrameLayout, the two includes and the 12 ids numbered 4 to 15.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.btnCall = (CustomButton) bindings[15];
        this.btnStartTrip = (CustomButton) bindings[14];
        this.transparentToolbar = (ToolbarBinding) bindings[3];
        // Each included binding is registered as a child, so its rebind requests go through this
        // binding.
        setContainedBinding(this.transparentToolbar);
        this.ivDirectionPickup = (ImageView) bindings[13];
        this.ivNavigation = (ImageView) bindings[4];
        this.iv_pickup = (AppCompatImageView) bindings[11];
        this.ivUserImage = (ImageView) bindings[6];
        this.linPickup = (LinearLayout) bindings[10];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mapLayout = (MapViewBinding) bindings[2];
        setContainedBinding(this.mapLayout);
        this.tvName = (CustomTextView) bindings[7];
        this.tvPickupAddress = (CustomTextView) bindings[12];
        this.tvRatings = (CustomTextView) bindings[9];
        this.tvTimeAway = (CustomTextView) bindings[5];
        this.tvTripType = (CustomTextView) bindings[8];
        this.toolbarLayout = (ToolbarBinding) bindings[3];
        // ivPassenger, imgPassenger and imgProfile all hold the slot 6 image. tvPassengerName is
        // tvName (7), txtAddress is tvPickupAddress (12) and txtTripType is tvTripType (8).
        this.ivPassenger = (ImageView) bindings[6];
        this.imgPassenger = (ImageView) bindings[6];
        this.imgProfile = (ImageView) bindings[6];
        this.tvPassengerName = (CustomTextView) bindings[7];
        this.tvEta = (CustomTextView) bindings[5];
        this.tvDuration = (CustomTextView) bindings[5];
        this.txtEta = (CustomTextView) bindings[5];
        this.txtAddress = (CustomTextView) bindings[12];
        this.txtTripType = (CustomTextView) bindings[8];
        setRootTag(root);
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding or either include still has work, checked in the same order
        // executeBindings runs them.
        if (this.mapLayout.hasPendingBindings()) {
            return true;
        }
        if (this.transparentToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.mapLayout.markBindingDirty();
        // The toolbar is invalidated through invalidateAll, while the map uses markBindingDirty.
        // Both happen before requestRebind, so one pass covers all three bindings.
        this.transparentToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // After this binding's flags are cleared, the map executes first and then the toolbar.
        executeBindingsOn(this.mapLayout);
        executeBindingsOn(this.transparentToolbar);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables, so this returns false for every id.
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
