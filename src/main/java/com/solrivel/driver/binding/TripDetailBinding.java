/*
 * Binds the trip-detail layout. Slot 0 is the root, slot 1 the included elevated toolbar, and
 * slots 2 to 34 the fare, tax, driver, route and payment views, giving the 35 slots passed to
 * mapBindings. Each slot is cast into a public field, and a second group of fields re-reads slots
 * already used, under other names such as ivRider for the driver image and tvTotalFare for the
 * amount. The toolbar is a nested binding, so marking dirty, checking for pending work and
 * executing all cover it as well as this binding's own flags, which hold no bound values.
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

public class TripDetailBinding extends ViewDataBinding {
    /**
     * Guarded by this object's lock; non-zero means a rebind is pending.
     */
    private long mDirtyFlags;

    public final AppCompatImageView ivDriverImage;
    public final AppCompatImageView iv_pickup;
    public final LinearLayout llMain;
    private final LinearLayout mboundView0;
    public final CardToolbarBinding toolbar;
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
    public final CardToolbarBinding layoutToolbar;
    public final AppCompatImageView ivRider;
    public final CustomTextView tvRiderName;
    public final CustomTextView tvDate;
    public final CustomTextView tvTotalFare;
    public final CustomTextView tvPaymentType;
    public final com.common.widget.CustomTextView tvInitialFare;
    public final com.common.widget.CustomTextView tvDistanceFare;
    public final com.common.widget.CustomTextView tvTimeFare;
    public final com.common.widget.CustomTextView tvSubTotal;
    public final com.common.widget.CustomTextView tvTimeCharge;
    public final com.common.widget.CustomTextView tvNetFare;
    public final com.common.widget.CustomTextView tvAirportSurcharge;
    public final com.common.widget.CustomTextView tvSurcharge;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // 35 slots: the root, the toolbar, and 33 views with ids. It must stay equal to the count
        // passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        // The toolbar include is a direct child of the root (index 0), and its binding goes to
        // slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llMain, 2);
        sViewsWithIds.put(R.id.tvAmount, 3);
        sViewsWithIds.put(R.id.tvDateTime, 4);
        sViewsWithIds.put(R.id.tvCabType, 5);
        sViewsWithIds.put(R.id.tvDuration, 6);
        sViewsWithIds.put(R.id.tvDistance, 7);
        sViewsWithIds.put(R.id.tvTripFare, 8);
        sViewsWithIds.put(R.id.tvDiscount, 9);
        sViewsWithIds.put(R.id.tvTaxPlus, 10);
        sViewsWithIds.put(R.id.tvTotalCashCollected, 11);
        sViewsWithIds.put(R.id.tvServiceTax, 12);
        sViewsWithIds.put(R.id.tvTax, 13);
        sViewsWithIds.put(R.id.tvTopup, 14);
        sViewsWithIds.put(R.id.tvTotal, 15);
        sViewsWithIds.put(R.id.tvHelp, 16);
        sViewsWithIds.put(R.id.ivDriverImage, 17);
        sViewsWithIds.put(R.id.tvDriverName, 18);
        sViewsWithIds.put(R.id.tvTripId, 19);
        sViewsWithIds.put(R.id.tvPayment, 20);
        sViewsWithIds.put(R.id.iv_pickup, 21);
        sViewsWithIds.put(R.id.viewPickupLine, 22);
        sViewsWithIds.put(R.id.tvTimePickUpLocation, 23);
        sViewsWithIds.put(R.id.tvPickUpLocation, 24);
        sViewsWithIds.put(R.id.tvTimeDropOffLocation, 25);
        sViewsWithIds.put(R.id.tvDropOffLocation, 26);
        // Views the screens read that the first layout lacked.
        sViewsWithIds.put(R.id.tvInitialFare, 27);
        sViewsWithIds.put(R.id.tvDistanceFare, 28);
        sViewsWithIds.put(R.id.tvTimeFare, 29);
        sViewsWithIds.put(R.id.tvSubTotal, 30);
        sViewsWithIds.put(R.id.tvTimeCharge, 31);
        sViewsWithIds.put(R.id.tvNetFare, 32);
        sViewsWithIds.put(R.id.tvAirportSurcharge, 33);
        // Slot 34 is the highest index, so mapBindings needs 35 slots.
        sViewsWithIds.put(R.id.tvSurcharge, 34);
    }

    public TripDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // A missing id leaves its slot null and the cast stores null without error. A view of the
        // wrong type makes its cast throw ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds);
        this.ivDriverImage = (AppCompatImageView) bindings[17];
        this.iv_pickup = (AppCompatImageView) bindings[21];
        this.llMain = (LinearLayout) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar = (CardToolbarBinding) bindings[1];
        // Makes the toolbar route its rebind requests through this binding.
        setContainedBinding(this.toolbar);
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
        // Aliases: layoutToolbar is toolbar (1), ivRider is ivDriverImage (17), tvRiderName is
        // tvDriverName (18), tvDate is tvDateTime (4), tvTotalFare is tvAmount (3) and
        // tvPaymentType is tvPayment (20).
        this.layoutToolbar = (CardToolbarBinding) bindings[1];
        this.ivRider = (AppCompatImageView) bindings[17];
        this.tvRiderName = (CustomTextView) bindings[18];
        this.tvDate = (CustomTextView) bindings[4];
        this.tvTotalFare = (CustomTextView) bindings[3];
        this.tvPaymentType = (CustomTextView) bindings[20];
        // Slots 27 to 34 have one field each. The fully qualified CustomTextView named here is the
        // same class imported above.
        this.tvInitialFare = (com.common.widget.CustomTextView) bindings[27];
        this.tvDistanceFare = (com.common.widget.CustomTextView) bindings[28];
        this.tvTimeFare = (com.common.widget.CustomTextView) bindings[29];
        this.tvSubTotal = (com.common.widget.CustomTextView) bindings[30];
        this.tvTimeCharge = (com.common.widget.CustomTextView) bindings[31];
        this.tvNetFare = (com.common.widget.CustomTextView) bindings[32];
        this.tvAirportSurcharge = (com.common.widget.CustomTextView) bindings[33];
        this.tvSurcharge = (com.common.widget.CustomTextView) bindings[34];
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
        // True if the toolbar still has work, even when this binding's own flags are clear.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // The toolbar is marked before requestRebind, so one pass rebinds both.
        this.toolbar.markBindingDirty();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Executes the toolbar's bindings after this binding's flags are reset.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables, so every id returns false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a field change, as no observable is registered.
        switch (localFieldId) {
        }
        return false;
    }
}
