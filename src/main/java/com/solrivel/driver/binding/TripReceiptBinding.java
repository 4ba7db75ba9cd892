/*
 * Holds typed references to the views of one layout: two image views, a LinearLayout, a plain
 * View, many CustomTextViews, and an included toolbar layout with its own binding. The constructor
 * maps a 32-slot array and casts each slot into a field. Several slots are assigned to two fields,
 * so two names can refer to the same view. The toolbar binding is registered as a child, and the
 * dirty flags, guarded by this object's lock, are shared by invalidateAll, executeBindings and
 * hasPendingBindings, each of which also passes the call on to the toolbar binding. No variables
 * or observed fields are handled.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TripReceiptBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final AppCompatImageView ivDriverImage;
    public final AppCompatImageView ivPickup;
    public final LinearLayout llMain;
    /**
     * A binding object for the included toolbar layout, not a View, with its own flags and views.
     */
    public final CardToolbarBinding toolbarLayout;
    public final CustomTextView tvAmount;
    public final CustomTextView tvCabType;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvDiscount;
    public final CustomTextView tvDistance;
    public final CustomTextView tvDriverName;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvDuration;
    public final CustomTextView tvHelp;
    public final CustomTextView tvPayment;
    public final CustomTextView tvPickUpLocation;
    public final CustomTextView tvServiceTax;
    public final CustomTextView tvTax;
    public final CustomTextView tvTaxPlus;
    public final CustomTextView tvTimeDropOffLocation;
    public final CustomTextView tvTimePickUpLocation;
    public final CustomTextView tvTopup;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTotalCashCollected;
    public final CustomTextView tvTripFare;
    public final CustomTextView tvTripId;
    public final View viewPickupLine;
    // The names the screens read for views declared above, assigned from the same slots.
    public final CustomTextView tvRiderName;
    public final CustomTextView tvTripDate;
    public final CustomTextView tvTotalAmount;
    public final CustomTextView tvPaymentType;
    public final com.common.widget.CustomTextView tvBaseFare;
    public final com.common.widget.CustomTextView tvAdjustedFare;
    public final com.common.widget.CustomTextView tvBalanceAmount;
    public final com.common.widget.CustomTextView tvTaxAmount;
    public final com.common.widget.CustomTextView tvPackageName;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public TripReceiptBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument, 1, is the count of observable local fields passed to the base class.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // 32 slots: the root at 0, the toolbar include at 1, and 30 id'd views at 2 through 31.
        // Each index must agree with sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds);
        this.ivDriverImage = (AppCompatImageView) bindings[17];
        this.ivPickup = (AppCompatImageView) bindings[21];
        this.llMain = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once mapping has used it.
        this.rootLayout.setTag(null);
        this.toolbarLayout = (CardToolbarBinding) bindings[1];
        // Registers the toolbar binding as a child, so it is rebound through executeBindingsOn
        // below.
        this.setContainedBinding(this.toolbarLayout);
        this.tvAmount = (CustomTextView) bindings[3];
        this.tvCabType = (CustomTextView) bindings[5];
        this.tvDateTime = (CustomTextView) bindings[4];
        this.tvDiscount = (CustomTextView) bindings[9];
        this.tvDistance = (CustomTextView) bindings[7];
        this.tvDriverName = (CustomTextView) bindings[18];
        this.tvDropOffLocation = (CustomTextView) bindings[26];
        this.tvDuration = (CustomTextView) bindings[6];
        this.tvHelp = (CustomTextView) bindings[16];
        this.tvPayment = (CustomTextView) bindings[20];
        this.tvPickUpLocation = (CustomTextView) bindings[24];
        this.tvServiceTax = (CustomTextView) bindings[12];
        this.tvTax = (CustomTextView) bindings[13];
        this.tvTaxPlus = (CustomTextView) bindings[10];
        this.tvTimeDropOffLocation = (CustomTextView) bindings[25];
        this.tvTimePickUpLocation = (CustomTextView) bindings[23];
        this.tvTopup = (CustomTextView) bindings[14];
        this.tvTotal = (CustomTextView) bindings[15];
        this.tvTotalCashCollected = (CustomTextView) bindings[11];
        this.tvTripFare = (CustomTextView) bindings[8];
        this.tvTripId = (CustomTextView) bindings[19];
        this.viewPickupLine = (View) bindings[22];
        // These four share slots 18, 4, 3 and 20 with tvDriverName, tvDateTime, tvAmount and
        // tvPayment. Setting text through either name changes the same view.
        this.tvRiderName = (CustomTextView) bindings[18];
        this.tvTripDate = (CustomTextView) bindings[4];
        this.tvTotalAmount = (CustomTextView) bindings[3];
        this.tvPaymentType = (CustomTextView) bindings[20];
        // Slots 27 through 31 are filled only if the inflated layout has views with those ids.
        // Otherwise the slot stays null, and so does the field.
        this.tvBaseFare = (com.common.widget.CustomTextView) bindings[27];
        this.tvAdjustedFare = (com.common.widget.CustomTextView) bindings[28];
        this.tvBalanceAmount = (com.common.widget.CustomTextView) bindings[29];
        this.tvTaxAmount = (com.common.widget.CustomTextView) bindings[30];
        this.tvPackageName = (com.common.widget.CustomTextView) bindings[31];
        // Attaches this binding to the root view so it can be looked up again from that view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Clears this binding's flags under the lock, then runs the toolbar binding's pending
     * bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        executeBindingsOn(this.toolbarLayout);
    }

    /**
     * Example: after executeBindings, mDirtyFlags is 0, so the result depends only on the toolbar
     * binding's own pending state.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Writes 2, invalidates the toolbar binding too, then schedules one rebind for both.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.toolbarLayout.invalidateAll();
        this.requestRebind();
    }

    static {
        sIncludes = new IncludedLayouts(27);
        // The include sits in the root at slot 0, and the toolbar layout fills slot 1, matched by
        // both its layout name and its resource id.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1},
                new int[]{R.layout.layout_toolbar_with_elevation});
        // Each id maps to a slot that the constructor reads back with a cast. Moving an id to a
        // different index means moving the matching constructor line as well.
        sViewsWithIds = new SparseIntArray();
        TripReceiptBinding.sViewsWithIds.put(R.id.llMain, 2);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvAmount, 3);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvDateTime, 4);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvCabType, 5);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvDuration, 6);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvDistance, 7);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTripFare, 8);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvDiscount, 9);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTaxPlus, 10);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTotalCashCollected, 11);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvServiceTax, 12);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTax, 13);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTopup, 14);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTotal, 15);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvHelp, 16);
        TripReceiptBinding.sViewsWithIds.put(R.id.ivDriverImage, 17);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvDriverName, 18);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTripId, 19);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvPayment, 20);
        TripReceiptBinding.sViewsWithIds.put(R.id.iv_pickup, 21);
        TripReceiptBinding.sViewsWithIds.put(R.id.viewPickupLine, 22);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTimePickUpLocation, 23);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvPickUpLocation, 24);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTimeDropOffLocation, 25);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvDropOffLocation, 26);
        // Views the screens read that the first layout lacked.
        TripReceiptBinding.sViewsWithIds.put(R.id.tvBaseFare, 27);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvAdjustedFare, 28);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvBalanceAmount, 29);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvTaxAmount, 30);
        TripReceiptBinding.sViewsWithIds.put(R.id.tvPackageName, 31);
    }

    /**
     * The switch is empty, so every variable id gets false back.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return false;
    }

    /**
     * No local field is observed, so this never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
