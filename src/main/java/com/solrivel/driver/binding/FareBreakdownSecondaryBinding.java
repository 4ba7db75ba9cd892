/*
 * Maps a fare breakdown view tree that closely follows FareBreakdownBinding, with ids 1–20 in the
 * same slots. tvWaitingFare takes slot 21 here, while FareBreakdownBinding puts it at 22 after a
 * booking fee view that this binding does not map. There are no alias fields, so each view has one
 * public name. The constructor casts the mapped slots, marks the binding dirty and requests a
 * rebind, and executeBindings clears the flag without touching any view.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * Uses the same ids and slot numbers as FareBreakdownBinding. No variables are bound, so
 * executeBindings() writes nothing to the views.
 */
public class FareBreakdownSecondaryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // mapBindings places each view it finds at the index given for its id, so these values and
        // the constructor's casts must agree.
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.tvMinimumFare, 2);
        sViewsWithIds.put(R.id.tvTripFare, 3);
        sViewsWithIds.put(R.id.tvDistanceLabel, 4);
        sViewsWithIds.put(R.id.tvDistance, 5);
        sViewsWithIds.put(R.id.tvTimeLabel, 6);
        sViewsWithIds.put(R.id.tvTime, 7);
        // A tolls row is mapped here, unlike in the compact binding.
        sViewsWithIds.put(R.id.linTolls, 8);
        sViewsWithIds.put(R.id.tvTollsAmountLable, 9);
        sViewsWithIds.put(R.id.tvTollsAmount, 10);
        sViewsWithIds.put(R.id.linExtraCharges, 11);
        sViewsWithIds.put(R.id.tvExtraChargesLabel, 12);
        sViewsWithIds.put(R.id.tvExtraCharges, 13);
        sViewsWithIds.put(R.id.tvTax, 14);
        sViewsWithIds.put(R.id.tvPromoCode, 15);
        sViewsWithIds.put(R.id.tvDiscountType, 16);
        sViewsWithIds.put(R.id.tvDiscountAmount, 17);
        sViewsWithIds.put(R.id.tvPaymentMode, 18);
        sViewsWithIds.put(R.id.tvTotal, 19);
        // Views the screens read that the first layout lacked.
        sViewsWithIds.put(R.id.layoutBreakdown, 20);
        sViewsWithIds.put(R.id.tvWaitingFare, 21);
    }
    // views
    public final CustomTextView tvDiscountAmount;
    public final CustomTextView tvDiscountType;
    public final CustomTextView tvDistance;
    public final CustomTextView tvDistanceLabel;
    public final CustomTextView tvExtraCharges;
    public final CustomTextView tvExtraChargesLabel;
    public final CustomTextView tvMinimumFare;
    public final CustomTextView tvPaymentMode;
    public final CustomTextView tvPromoCode;
    public final CustomTextView tvTax;
    public final CustomTextView tvTime;
    public final CustomTextView tvTimeLabel;
    public final CustomTextView tvTollsAmount;
    public final CustomTextView tvTollsAmountLable;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTripFare;
    public final AppCompatImageView ivClose;
    public final LinearLayout linExtraCharges;
    public final LinearLayout linTolls;
    /**
     * The fully qualified types name the same classes as the imports.
     */
    public final android.widget.LinearLayout layoutBreakdown;
    public final com.common.widget.CustomTextView tvWaitingFare;
    private final LinearLayout rootLayout;

    public FareBreakdownSecondaryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are 22 slots: 21 ids plus the root at 0. This count has to stay above the highest
        // index in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.ivClose = (AppCompatImageView) bindings[1];
        this.linExtraCharges = (LinearLayout) bindings[11];
        this.linTolls = (LinearLayout) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the binding tag that let mapBindings find the root at slot 0.
        this.rootLayout.setTag(null);
        this.tvDiscountAmount = (CustomTextView) bindings[17];
        this.tvDiscountType = (CustomTextView) bindings[16];
        this.tvDistance = (CustomTextView) bindings[5];
        this.tvDistanceLabel = (CustomTextView) bindings[4];
        this.tvExtraCharges = (CustomTextView) bindings[13];
        this.tvExtraChargesLabel = (CustomTextView) bindings[12];
        this.tvMinimumFare = (CustomTextView) bindings[2];
        this.tvPaymentMode = (CustomTextView) bindings[18];
        this.tvPromoCode = (CustomTextView) bindings[15];
        this.tvTax = (CustomTextView) bindings[14];
        this.tvTime = (CustomTextView) bindings[7];
        this.tvTimeLabel = (CustomTextView) bindings[6];
        this.tvTollsAmount = (CustomTextView) bindings[10];
        this.tvTollsAmountLable = (CustomTextView) bindings[9];
        this.tvTotal = (CustomTextView) bindings[19];
        this.tvTripFare = (CustomTextView) bindings[3];
        this.layoutBreakdown = (android.widget.LinearLayout) bindings[20];
        // Stays null if the inflated layout has no view with this id.
        this.tvWaitingFare = (com.common.widget.CustomTextView) bindings[21];
        setRootTag(root);
        markAllDirty();
    }
    /**
     * Field initializers run before the constructor body, so markAllDirty's value replaces this
     * -1.
     */
    private long dirtyFlags = -1;

    public void markAllDirty() {
        synchronized(this) {
            // 0x1 is the only bit used, and hasPendingBindings tests only for nonzero.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags to 0 under the lock makes hasPendingBindings() return false until
        // markAllDirty() runs again.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so all ids return false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered 0 fields, so no localFieldId reaches a case.
        switch (localFieldId) {
        }
        return false;
    }
}
