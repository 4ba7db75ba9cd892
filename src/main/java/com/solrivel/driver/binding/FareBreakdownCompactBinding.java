/*
 * Maps a shorter fare breakdown with seventeen id slots. It has neither the minimum fare view nor
 * the tolls row that FareBreakdownBinding maps. The indices shift as a result: tvTripFare sits at
 * 2 here instead of 3, and so on down to tvTotal at 17. The constructor casts each slot into a
 * public final field, and the dirty flag goes through the same set, check and clear cycle as
 * elsewhere, with no variables to bind.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class FareBreakdownCompactBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The constructor reads each index back. Inserting an id here means renumbering both
        // places and raising the mapBindings count.
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.tvTripFare, 2);
        sViewsWithIds.put(R.id.tvDistanceLabel, 3);
        sViewsWithIds.put(R.id.tvDistance, 4);
        sViewsWithIds.put(R.id.tvTimeLabel, 5);
        sViewsWithIds.put(R.id.tvTime, 6);
        // The toll label and amount are mapped here, but no enclosing row is, unlike linTolls in
        // the longer binding.
        sViewsWithIds.put(R.id.tvTollsAmountLable, 7);
        sViewsWithIds.put(R.id.tvTollsAmount, 8);
        sViewsWithIds.put(R.id.linExtraCharges, 9);
        sViewsWithIds.put(R.id.tvExtraChargesLabel, 10);
        sViewsWithIds.put(R.id.tvExtraCharges, 11);
        sViewsWithIds.put(R.id.tvTax, 12);
        sViewsWithIds.put(R.id.tvPromoCode, 13);
        sViewsWithIds.put(R.id.tvDiscountType, 14);
        sViewsWithIds.put(R.id.tvDiscountAmount, 15);
        sViewsWithIds.put(R.id.tvPaymentMode, 16);
        sViewsWithIds.put(R.id.tvTotal, 17);
    }
    // views
    public final CustomTextView tvDiscountAmount;
    public final CustomTextView tvDiscountType;
    public final CustomTextView tvDistance;
    public final CustomTextView tvDistanceLabel;
    public final CustomTextView tvExtraCharges;
    public final CustomTextView tvExtraChargesLabel;

    /**
     * No minimum fare field sits here, because sViewsWithIds has no entry for one.
     */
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
    private final LinearLayout rootLayout;

    public FareBreakdownCompactBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eighteen slots: the root plus ids 1–17.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.ivClose = (AppCompatImageView) bindings[1];
        this.linExtraCharges = (LinearLayout) bindings[9];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's binding tag once mapping is done.
        this.rootLayout.setTag(null);
        this.tvDiscountAmount = (CustomTextView) bindings[15];
        this.tvDiscountType = (CustomTextView) bindings[14];
        this.tvDistance = (CustomTextView) bindings[4];
        this.tvDistanceLabel = (CustomTextView) bindings[3];
        this.tvExtraCharges = (CustomTextView) bindings[11];
        this.tvExtraChargesLabel = (CustomTextView) bindings[10];

        this.tvPaymentMode = (CustomTextView) bindings[16];
        this.tvPromoCode = (CustomTextView) bindings[13];
        this.tvTax = (CustomTextView) bindings[12];
        this.tvTime = (CustomTextView) bindings[6];
        this.tvTimeLabel = (CustomTextView) bindings[5];
        this.tvTollsAmount = (CustomTextView) bindings[8];
        this.tvTollsAmountLable = (CustomTextView) bindings[7];
        this.tvTotal = (CustomTextView) bindings[17];
        this.tvTripFare = (CustomTextView) bindings[2];
        setRootTag(root);
        markAllDirty();
    }
    /**
     * markAllDirty overwrites this -1 in the constructor.
     */
    private long dirtyFlags = -1;

    public void markAllDirty() {
        synchronized(this) {
            // 0x1 is the only bit ever set, and any nonzero value reads as pending.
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
        // Clearing under the lock means a markAllDirty() call that lands afterwards stays visible
        // to hasPendingBindings().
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
        // No variables, so all ids return false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class got 0 observed fields, so there is no field id to handle.
        switch (localFieldId) {
        }
        return false;
    }
}
