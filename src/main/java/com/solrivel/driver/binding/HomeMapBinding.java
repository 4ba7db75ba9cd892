/*
 * Binds a home screen built around a map, using 25 slots. Slot 0 is the root frame, slot 1 a main
 * linear container that includes an incentives layout whose binding lands at slot 2, and slots 3
 * to 24 come from view ids. The one included binding is registered as a child, so invalidating,
 * checking and running a pass here reach it as well. Each pass only clears this binding's dirty
 * bit and forwards to the child, because no variables or observable fields are taken.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.google.android.gms.maps.MapView;
import com.solrivel.driver.R;

public class HomeMapBinding extends ViewDataBinding {
    /**
     * 25 entries, the same count that mapBindings fills.
     */
    private static final IncludedLayouts includes =
            new IncludedLayouts(25);
    private static final SparseIntArray viewsWithIds;

    static {
        // The incentives layout sits inside slot 1 (linMain). Its binding is stored at slot 2 and
        // read as layoutIncentives.
        includes.setIncludes(
                1,
                new String[]{"layout_incentives"},
                new int[]{2},
                new int[]{com.solrivel.driver.R.layout.layout_incentives});
        // Ids fill slots 3 to 24. A view missing from the layout leaves its slot, and therefore
        // its field, null.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ivMenu, 3);
        viewsWithIds.put(R.id.tvDriverStatus, 4);
        viewsWithIds.put(R.id.tvNoOfHours, 5);
        viewsWithIds.put(R.id.sw_availability, 6);
        viewsWithIds.put(R.id.mapView, 7);
        viewsWithIds.put(R.id.linLowBalance, 8);
        viewsWithIds.put(R.id.tvLowBalanceMessage, 9);
        viewsWithIds.put(R.id.linSubscriptionExpired, 10);
        viewsWithIds.put(R.id.linLeft, 11);
        viewsWithIds.put(R.id.tvTitle, 12);
        viewsWithIds.put(R.id.flRight, 13);
        viewsWithIds.put(R.id.waveLoadingTarget, 14);
        viewsWithIds.put(R.id.linLastTrip, 15);
        viewsWithIds.put(R.id.ivUserImage, 16);
        viewsWithIds.put(R.id.tvName, 17);
        viewsWithIds.put(R.id.tvLastTripTime, 18);
        viewsWithIds.put(R.id.tvTodayTotalFare, 19);
        viewsWithIds.put(R.id.linLocHome, 20);
        viewsWithIds.put(R.id.ivCurrentLoc, 21);
        viewsWithIds.put(R.id.ivAddManualRide, 22);
        viewsWithIds.put(R.id.flAutoReject, 23);
        viewsWithIds.put(R.id.btnGoOnline, 24);
    }

    // views
    public final CustomButton btnGoOnline;
    public final FrameLayout flAutoReject;
    public final FrameLayout flRight;
    public final OnlineStatsBinding layoutIncentives;
    public final ImageView ivAddManualRide;
    public final FloatingActionButton ivCurrentLoc;
    public final ImageView ivMenu;
    public final ImageView ivUserImage;
    public final LinearLayout linMain;
    public final LinearLayout linLastTrip;
    public final LinearLayout linLeft;
    /**
     * Read from slot 20, the id linLocHome. The cast succeeds only if the layout's view with that
     * id is a FloatingActionButton; otherwise the constructor throws ClassCastException.
     */
    public final FloatingActionButton fabLocHome;
    public final LinearLayout linLowBalance;
    public final LinearLayout linSubscriptionExpired;
    /**
     * Google Maps requires a MapView to receive the host screen's lifecycle calls. This binding
     * only supplies the reference.
     */
    public final MapView mapView;
    private final FrameLayout rootLayout;
    public final SwitchCompat swAvailability;
    public final CustomTextView tvDriverStatus;
    public final CustomTextView tvLastTripTime;
    public final CustomTextView tvLowBalanceMessage;
    public final CustomTextView tvName;
    public final CustomTextView tvNoOfHours;
    public final CustomTextView tvTitle;
    public final CustomTextView tvTodayTotalFare;
    public final CustomTextView waveLoadingTarget;
    // status bit field
    private long mDirtyFlags = -1L;

    public HomeMapBinding(DataBindingComponent bindingComponent, View root) {
        // One observable-field slot (bit 0), so invalidateAll uses bit 1, the value 2.
        super(bindingComponent, root, 1);
        // Returns views for every slot except slot 2, which holds the incentives child binding.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, includes, viewsWithIds);
        this.btnGoOnline =
                (CustomButton) bindings[24];
        this.flAutoReject =
                (FrameLayout) bindings[23];
        this.flRight =
                (FrameLayout) bindings[13];
        this.layoutIncentives =
                (OnlineStatsBinding) bindings[2];
        // Makes this binding the container of the incentives binding, so the child's rebind
        // requests come through here.
        setContainedBinding(this.layoutIncentives);
        this.ivAddManualRide =
                (ImageView) bindings[22];
        this.ivCurrentLoc =
                (FloatingActionButton) bindings[21];
        this.ivMenu =
                (ImageView) bindings[3];
        this.ivUserImage =
                (ImageView) bindings[16];
        this.linMain =
                (LinearLayout) bindings[1];
        // Clears the tag that marked linMain as slot 1. The root at slot 0 gets the same treatment
        // below.
        this.linMain.setTag(null);
        this.linLastTrip =
                (LinearLayout) bindings[15];
        this.linLeft =
                (LinearLayout) bindings[11];
        this.fabLocHome =
                (FloatingActionButton) bindings[20];
        this.linLowBalance =
                (LinearLayout) bindings[8];
        this.linSubscriptionExpired =
                (LinearLayout) bindings[10];
        this.mapView =
                (MapView) bindings[7];
        this.rootLayout =
                (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swAvailability =
                (SwitchCompat) bindings[6];
        this.tvDriverStatus =
                (CustomTextView) bindings[4];
        this.tvLastTripTime =
                (CustomTextView) bindings[18];
        this.tvLowBalanceMessage =
                (CustomTextView) bindings[9];
        this.tvName =
                (CustomTextView) bindings[17];
        this.tvNoOfHours =
                (CustomTextView) bindings[5];
        this.tvTitle =
                (CustomTextView) bindings[12];
        this.tvTodayTotalFare =
                (CustomTextView) bindings[19];
        this.waveLoadingTarget =
                (CustomTextView) bindings[14];
        setRootTag(root);
        // Kept after all assignments, because invalidateAll dereferences layoutIncentives.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and zeroes the flags under the lock that invalidateAll and hasPendingBindings
            // use.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The child's pass is the only work done, since no view of this binding is set from data.
        executeBindingsOn(this.layoutIncentives);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is asked only when this binding has no bit set.
        if (layoutIncentives.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is 1 << 1, the bit just after the single field slot.
            mDirtyFlags = 2;
        }
        // Invalidates the child too, so the scheduled pass redraws it.
        layoutIncentives.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id returns false, since the switch has no case.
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
