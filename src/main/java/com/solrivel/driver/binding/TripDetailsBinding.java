/*
 * Binds a linear root holding an included elevated toolbar, a main linear layout and the trip
 * detail views. These cover amount, date and time, cab type, duration, distance, fare lines,
 * taxes, totals, a help text, a driver image and name, trip id, payment, and pickup and drop-off
 * rows with their times, a pickup icon and a connecting line. Slot 0 is the root, slot 1 the
 * toolbar include and slots 2 to 26 the views found by id, giving 27 slots. The toolbar is adopted
 * as a child, invalidateAll marks both dirty, and each pass clears this binding's flags and runs
 * the toolbar's bindings.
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

public class TripDetailsBinding extends ViewDataBinding {
    /**
     * 27 slots: the root, the toolbar include and 25 views found by id.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(27);
    private static final SparseIntArray viewIdsMap;
    public final CustomTextView amountText;
    /**
     * The two AppCompatImageView fields are the driver image at slot 17 and the pickup icon at
     * slot 21.
     */
    public final AppCompatImageView driverImage;
    public final CustomTextView cabTypeText;
    public final CustomTextView dateTimeText;
    public final CustomTextView discountText;
    public final CustomTextView distanceText;
    public final CustomTextView driverNameText;
    public final CustomTextView dropOffText;
    public final CustomTextView durationText;
    public final CustomTextView helpText;
    /**
     * Found by id in slot 2 and kept as a public field, while the root layout stays private.
     */
    public final LinearLayout mainLayout;
    public final CustomTextView paymentText;
    /**
     * pickupLine is a plain View taken from slot 22.
     */
    public final View pickupLine;
    public final AppCompatImageView pickUpImage;
    public final CustomTextView pickUpText;
    public final CustomTextView serviceTaxText;
    public final CustomTextView taxPlusText;
    public final CustomTextView taxText;
    public final CardToolbarBinding toolbar;
    public final CustomTextView topupText;
    public final CustomTextView totalCashText;
    public final CustomTextView totalText;
    public final CustomTextView tripFareText;
    public final CustomTextView tripIdText;
    public final CustomTextView timeDropOffText;
    public final CustomTextView timePickUpText;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        viewIdsMap = new SparseIntArray();
        // Slots follow map order: llMain is 2 and tvDropOffLocation is 26, the last index in a
        // 27-slot array.
        viewIdsMap.put(R.id.llMain, 2);
        viewIdsMap.put(R.id.tvAmount, 3);
        viewIdsMap.put(R.id.tvDateTime, 4);
        viewIdsMap.put(R.id.tvCabType, 5);
        viewIdsMap.put(R.id.tvDuration, 6);
        viewIdsMap.put(R.id.tvDistance, 7);
        viewIdsMap.put(R.id.tvTripFare, 8);
        viewIdsMap.put(R.id.tvDiscount, 9);
        viewIdsMap.put(R.id.tvTaxPlus, 10);
        viewIdsMap.put(R.id.tvTotalCashCollected, 11);
        viewIdsMap.put(R.id.tvServiceTax, 12);
        viewIdsMap.put(R.id.tvTax, 13);
        viewIdsMap.put(R.id.tvTopup, 14);
        viewIdsMap.put(R.id.tvTotal, 15);
        viewIdsMap.put(R.id.tvHelp, 16);
        // ivDriverImage at 17 is read as driverImage, an image view rather than a text view.
        viewIdsMap.put(R.id.ivDriverImage, 17);
        viewIdsMap.put(R.id.tvDriverName, 18);
        viewIdsMap.put(R.id.tvTripId, 19);
        viewIdsMap.put(R.id.tvPayment, 20);
        // iv_pickup at 21 and viewPickupLine at 22 are the two non-text views in this stretch.
        viewIdsMap.put(R.id.iv_pickup, 21);
        viewIdsMap.put(R.id.viewPickupLine, 22);
        viewIdsMap.put(R.id.tvTimePickUpLocation, 23);
        viewIdsMap.put(R.id.tvPickUpLocation, 24);
        viewIdsMap.put(R.id.tvTimeDropOffLocation, 25);
        viewIdsMap.put(R.id.tvDropOffLocation, 26);
    }

    public TripDetailsBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        // The 27 here equals the IncludedLayouts size and must exceed the highest mapped slot, 26,
        // or that view could not be stored.
        Object[] bindings = mapBindings(bindingComponent, view, 27, includes, viewIdsMap);
        this.driverImage = (AppCompatImageView) bindings[17];
        this.pickUpImage = (AppCompatImageView) bindings[21];
        this.mainLayout = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after it is found; the views found by id are read straight
        // from their slots.
        this.rootLayout.setTag(null);
        this.toolbar = (CardToolbarBinding) bindings[1];
        // Registers the toolbar as the only child binding.
        setContainedBinding(this.toolbar);
        this.amountText = (CustomTextView) bindings[3];
        this.cabTypeText = (CustomTextView) bindings[5];
        this.dateTimeText = (CustomTextView) bindings[4];
        this.discountText = (CustomTextView) bindings[9];
        this.distanceText = (CustomTextView) bindings[7];
        this.driverNameText = (CustomTextView) bindings[18];
        this.dropOffText = (CustomTextView) bindings[26];
        this.durationText = (CustomTextView) bindings[6];
        this.helpText = (CustomTextView) bindings[16];
        this.paymentText = (CustomTextView) bindings[20];
        this.pickUpText = (CustomTextView) bindings[24];
        this.serviceTaxText = (CustomTextView) bindings[12];
        this.taxText = (CustomTextView) bindings[13];
        this.taxPlusText = (CustomTextView) bindings[10];
        // The pickup and drop-off times sit at 23 and 25, each just before its location text at 24
        // and 26.
        this.timeDropOffText = (CustomTextView) bindings[25];
        this.timePickUpText = (CustomTextView) bindings[23];
        this.topupText = (CustomTextView) bindings[14];
        this.totalText = (CustomTextView) bindings[15];
        this.totalCashText = (CustomTextView) bindings[11];
        this.tripFareText = (CustomTextView) bindings[8];
        this.tripIdText = (CustomTextView) bindings[19];
        this.pickupLine = (View) bindings[22];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Read and zeroed in one step under the lock.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Falls to the toolbar only when this binding's own flags are zero.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-invalidate value; the toolbar is invalidated before one rebind is
            // requested.
            this.dirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are handled, so every call returns false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every change notice returns false.
        switch (localFieldId) {
        }
        return false;
    }
}
