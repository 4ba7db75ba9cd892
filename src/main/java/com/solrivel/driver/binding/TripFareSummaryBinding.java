/*
 * Maps a LinearLayout root and twenty views found by id into twenty-one slots in one pass of
 * mapBindings, then casts each public field from its slot. The fields follow the order of the fare
 * breakdown: base fare, allowances and night charges, distance and time, tolls, an extra-charges
 * row, tax, promo and discount, payment mode, the total and an airport surcharge. One dirty flag
 * is set by flagAllDirty, which the constructor calls, and read by hasPendingBindings, both under
 * the binding's monitor. The field order does not follow slot order, so each field's slot must be
 * checked against sViewsWithIds.
 */
package com.solrivel.driver.binding;

/**
 * Holds the fare breakdown views of a layout with no includes. Nothing is bound from data, so
 * executeBindings() only clears the flag.
 */
public class TripFareSummaryBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because nothing is included. The slot count is the root plus the 20 id views, 21 in
     * all.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Keyed by resource id, with the slot index in the array mapBindings returns as the value.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The ids take consecutive slots 1 to 20 in this order. Adding one means appending slot 21
        // and raising the count passed to mapBindings to 22.
        sViewsWithIds.put(com.solrivel.driver.R.id.ivClose, 1);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvTripFare, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvDriverAllowance, 3);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvPerNightCharges, 4);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvDistanceLabel, 5);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvDistance, 6);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvTimeLabel, 7);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvTime, 8);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvTollsAmountLable, 9);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvTollsAmount, 10);
        // A LinearLayout row, unlike the text views around it. Its cast at slot 11 depends on
        // that.
        sViewsWithIds.put(com.solrivel.driver.R.id.linExtraCharges, 11);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvExtraChargesLabel, 12);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvExtraCharges, 13);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvTax, 14);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvPromoCode, 15);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvDiscountType, 16);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvDiscountAmount, 17);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvPaymentMode, 18);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvTotal, 19);
        // Views the screens read that the first layout lacked.
        sViewsWithIds.put(com.solrivel.driver.R.id.tvAirportSurcharge, 20);
    }

    /**
     * An AppCompatImageView, so the layout's ivClose must be that type or a subclass of it.
     */
    public final android.support.v7.widget.AppCompatImageView ivClose;

    /**
     * The row at slot 11 that holds the extra-charges label and amount.
     */
    public final android.widget.LinearLayout linExtraCharges;

    private final android.widget.LinearLayout rootLayout;

    public final com.common.widget.CustomTextView tvDiscountAmount;

    public final com.common.widget.CustomTextView tvDiscountType;

    public final com.common.widget.CustomTextView tvDistance;

    public final com.common.widget.CustomTextView tvDistanceLabel;

    public final com.common.widget.CustomTextView tvDriverAllowance;

    public final com.common.widget.CustomTextView tvExtraCharges;

    public final com.common.widget.CustomTextView tvExtraChargesLabel;

    public final com.common.widget.CustomTextView tvPaymentMode;

    public final com.common.widget.CustomTextView tvPerNightCharges;

    public final com.common.widget.CustomTextView tvPromoCode;

    public final com.common.widget.CustomTextView tvTax;

    public final com.common.widget.CustomTextView tvTime;

    public final com.common.widget.CustomTextView tvTimeLabel;

    public final com.common.widget.CustomTextView tvTollsAmount;

    /**
     * Spelled as the id is spelled, with Lable. Renaming it would break the field's match with
     * that id.
     */
    public final com.common.widget.CustomTextView tvTollsAmountLable;

    public final com.common.widget.CustomTextView tvTotal;

    public final com.common.widget.CustomTextView tvTripFare;
    /**
     * Filled from slot 20, the last slot in the array.
     */
    public final com.common.widget.CustomTextView tvAirportSurcharge;

    /**
     * Starts with every bit set. The constructor's flagAllDirty replaces that value with 1.
     */
    private long mDirtyFlags = -1;

    public TripFareSummaryBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // No observed fields, so the local field count is 0.
        super(bindingComponent, root, 0);
        // A view whose id is missing from the inflated layout leaves its slot null, so its field
        // is null too.
        final Object[] views = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.ivClose = (android.support.v7.widget.AppCompatImageView) views[1];
        this.linExtraCharges = (android.widget.LinearLayout) views[11];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping. setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        // Discount amount at slot 17 and discount type at slot 16, following the id table, not the
        // order of the fields.
        this.tvDiscountAmount = (com.common.widget.CustomTextView) views[17];
        this.tvDiscountType = (com.common.widget.CustomTextView) views[16];
        this.tvDistance = (com.common.widget.CustomTextView) views[6];
        this.tvDistanceLabel = (com.common.widget.CustomTextView) views[5];
        this.tvDriverAllowance = (com.common.widget.CustomTextView) views[3];
        this.tvExtraCharges = (com.common.widget.CustomTextView) views[13];
        this.tvExtraChargesLabel = (com.common.widget.CustomTextView) views[12];
        this.tvPaymentMode = (com.common.widget.CustomTextView) views[18];
        this.tvPerNightCharges = (com.common.widget.CustomTextView) views[4];
        this.tvPromoCode = (com.common.widget.CustomTextView) views[15];
        this.tvTax = (com.common.widget.CustomTextView) views[14];
        this.tvTime = (com.common.widget.CustomTextView) views[8];
        this.tvTimeLabel = (com.common.widget.CustomTextView) views[7];
        this.tvTollsAmount = (com.common.widget.CustomTextView) views[10];
        this.tvTollsAmountLable = (com.common.widget.CustomTextView) views[9];
        this.tvTotal = (com.common.widget.CustomTextView) views[19];
        this.tvTripFare = (com.common.widget.CustomTextView) views[2];
        // Slot 20. Raising the count passed to mapBindings without adding an id here would leave a
        // slot unused.
        this.tvAirportSurcharge = (com.common.widget.CustomTextView) views[20];
        setRootTag(root);
        // Schedules the first rebind. The flag stays set until executeBindings runs.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and zeroed under one lock, so a flagAllDirty from another thread is kept for
            // the next pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // No included bindings exist, so the answer rests on this flag alone.
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            // 1 is the only bit this binding sets. After executeBindings() resets it to 0,
            // hasPendingBindings() returns false.
            mDirtyFlags = 1;
        }
        // Asks the base class to schedule executeBindings. The call does not bind anything itself.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates, so both entry points leave the same state.
        flagAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
