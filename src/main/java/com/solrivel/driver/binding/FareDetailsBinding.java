/*
 * Wraps a fare breakdown layout made of text rows (fare, fee, tax, tolls, surge, discount,
 * deductions, tips) plus the container for the surge row. The constructor casts each mapped slot
 * into a public field and marks the binding dirty. After that the flag methods only track whether
 * a pass is pending, because no variables or observed fields exist and executeBindings() changes
 * no view.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class FareDetailsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot index the constructor reads. Slot 0 is the root layout.
        sViewsWithIds.put(R.id.tvFare, 1);
        sViewsWithIds.put(R.id.tvHypeFee, 2);
        sViewsWithIds.put(R.id.tvTax, 3);
        sViewsWithIds.put(R.id.tvTollsAmount, 4);
        // relSurge is a RelativeLayout, not a text view, so slot 5 in the layout must hold a
        // RelativeLayout for the cast below to succeed.
        sViewsWithIds.put(R.id.relSurge, 5);
        sViewsWithIds.put(R.id.tvSurge, 6);
        sViewsWithIds.put(R.id.tvDiscount, 7);
        // Views the screens read that the first layout lacked.
        sViewsWithIds.put(R.id.tvOtherDeductions, 8);
        sViewsWithIds.put(R.id.tvTipsAndIncentive, 9);
    }

    public final RelativeLayout relSurge;
    public final CustomTextView tvDiscount;
    public final CustomTextView tvFare;
    public final CustomTextView tvHypeFee;
    public final CustomTextView tvSurge;
    public final CustomTextView tvTax;
    public final CustomTextView tvTollsAmount;
    // The names the screens read for views declared above, assigned from the same slots.
    public final CustomTextView tvCommission;
    public final com.common.widget.CustomTextView tvOtherDeductions;
    public final com.common.widget.CustomTextView tvTipsAndIncentive;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public FareDetailsBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 10 covers slots 1 to 9 plus the root at slot 0.
        Object[] views = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        // Each cast throws ClassCastException if the layout puts a different view type at that id.
        relSurge = (RelativeLayout) views[5];
        tvDiscount = (CustomTextView) views[7];
        tvFare = (CustomTextView) views[1];
        tvHypeFee = (CustomTextView) views[2];
        tvSurge = (CustomTextView) views[6];
        tvTax = (CustomTextView) views[3];
        tvTollsAmount = (CustomTextView) views[4];
        // This shares slot 2 with tvHypeFee, so text set through either field appears on the same
        // view.
        tvCommission = (CustomTextView) views[2];
        // Slots 8 and 9 depend on the array size of 10 passed to mapBindings. Adding another id
        // means raising that size.
        tvOtherDeductions = (com.common.widget.CustomTextView) views[8];
        tvTipsAndIncentive = (com.common.widget.CustomTextView) views[9];
        setRootTag(view);
        markBindingDirty();
    }

    /**
     * True while any dirty bit is set. The read happens under the same lock that executeBindings()
     * and markBindingDirty() write under.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, so both -1L from construction and 0x1L from
            // markBindingDirty() report pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // After this, hasPendingBindings() returns false until the next markBindingDirty().
            mDirtyFlags = 0;
        }
    }

    public void markBindingDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // This has the same effect as markBindingDirty(), since no finer flags exist to
        // invalidate.
        markBindingDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
