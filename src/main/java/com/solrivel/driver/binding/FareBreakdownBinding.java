/*
 * Maps a fare breakdown view tree into typed fields and gives several views two public names. One
 * set of fields matches the layout ids, and a set of aliases points at the same objects through
 * the same array slots. Three more views sit past slot 19, which is why the slot count passed to
 * mapBindings is 23. The binding owns no variables, and the dirty flag only records whether a
 * rebind is pending.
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
 * Holds direct references to the fare breakdown views. No variables are bound, so executeBindings()
 * only resets the flags.
 */
public class FareBreakdownBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each index here must equal the one the constructor reads for that field.
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.tvMinimumFare, 2);
        sViewsWithIds.put(R.id.tvTripFare, 3);
        sViewsWithIds.put(R.id.tvDistanceLabel, 4);
        sViewsWithIds.put(R.id.tvDistance, 5);
        sViewsWithIds.put(R.id.tvTimeLabel, 6);
        sViewsWithIds.put(R.id.tvTime, 7);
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
        sViewsWithIds.put(R.id.tvBookingFee, 21);
        sViewsWithIds.put(R.id.tvWaitingFare, 22);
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
    // The names the screens read for views declared above, assigned from the same slots.
    public final AppCompatImageView btnClose;
    public final CustomTextView tvBaseFare;
    public final CustomTextView tvDiscount;
    public final CustomTextView tvDistanceFare;
    public final CustomTextView tvTimeFare;
    /**
     * The fully qualified types name the same classes as the imported LinearLayout and
     * CustomTextView.
     */
    public final android.widget.LinearLayout layoutBreakdown;
    public final com.common.widget.CustomTextView tvBookingFee;
    public final com.common.widget.CustomTextView tvWaitingFare;
    private final LinearLayout rootLayout;

    public FareBreakdownBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are 23 slots: the root at 0 plus ids 1–22. A new id needs the next free index, and
        // this count must grow with it.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.ivClose = (AppCompatImageView) bindings[1];
        this.linExtraCharges = (LinearLayout) bindings[11];
        this.linTolls = (LinearLayout) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root sits at slot 0 and is found without an id entry. Its binding tag is cleared
        // once mapping is done.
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
        // These aliases are cast from slots already cast above. Changing a slot's view type
        // therefore means changing both casts, or this line throws ClassCastException.
        this.btnClose = (AppCompatImageView) bindings[1];
        this.tvBaseFare = (CustomTextView) bindings[2];
        this.tvDiscount = (CustomTextView) bindings[17];
        this.tvDistanceFare = (CustomTextView) bindings[5];
        this.tvTimeFare = (CustomTextView) bindings[7];
        // If the inflated layout lacks any of these ids, its slot among 20–22 stays null and so
        // does its field.
        this.layoutBreakdown = (android.widget.LinearLayout) bindings[20];
        this.tvBookingFee = (com.common.widget.CustomTextView) bindings[21];
        this.tvWaitingFare = (com.common.widget.CustomTextView) bindings[22];
        setRootTag(root);
        markAllDirty();
    }
    /**
     * markAllDirty in the constructor replaces this, because field initializers run before the
     * constructor body.
     */
    private long dirtyFlags = -1;

    public void markAllDirty() {
        synchronized(this) {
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
        // The flags are copied and zeroed under the lock. Nothing is written to the views, since
        // no variable or observed field exists.
        long dirtyFlags = 0;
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
        // Every id falls through the empty switch to false.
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
