/*
 * Maps the views of an earnings layout into typed fields: a weeks spinner, total and date texts,
 * three LinearLayouts, online-time, cash and trip texts, and a RecyclerView. The constructor hands
 * the static id table to mapBindings and casts slots 0 to 10. It then clears the root's tag,
 * attaches itself with setRootTag and calls invalidateAll, which queues a first rebind. No data
 * flows into the views from the binding; executeBindings only resets mDirtyFlags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class EarningsFilterBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Ten ids fill slots 1 to 10 after the root at slot 0, so mapBindings gets 11.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CustomTextView dateText;
    public final LinearLayout leftLayout;
    public final LinearLayout middleLayout;
    public final CustomTextView onlineTimeText;
    public final CustomTextView totalCashText;
    public final CustomTextView totalText;
    public final CustomTextView totalTripsText;
    public final LinearLayout rightLayout;
    public final RecyclerView recyclerView;
    public final AppCompatSpinner weeksSpinner;
    /**
     * Read and written only under the lock on this; the initial -1 means the binding is pending.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        EarningsFilterBinding.sViewsWithIds.put(R.id.spinnerWeeks, 1);
        EarningsFilterBinding.sViewsWithIds.put(R.id.tvTotal, 2);
        EarningsFilterBinding.sViewsWithIds.put(R.id.tvDate, 3);
        EarningsFilterBinding.sViewsWithIds.put(R.id.linLeft, 4);
        EarningsFilterBinding.sViewsWithIds.put(R.id.tvOnlineTime, 5);
        EarningsFilterBinding.sViewsWithIds.put(R.id.linMiddle, 6);
        EarningsFilterBinding.sViewsWithIds.put(R.id.tvTotalCashCollected, 7);
        EarningsFilterBinding.sViewsWithIds.put(R.id.linRight, 8);
        EarningsFilterBinding.sViewsWithIds.put(R.id.tvTotalTrips, 9);
        EarningsFilterBinding.sViewsWithIds.put(R.id.recycler, 10);
    }

    public EarningsFilterBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // R.id.spinnerWeeks was put at 1, so the spinner is views[1] and becomes weeksSpinner.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 11, EarningsFilterBinding.sIncludes, EarningsFilterBinding.sViewsWithIds);
        this.leftLayout = (LinearLayout)views[4];
        this.middleLayout = (LinearLayout)views[6];
        this.rightLayout = (LinearLayout)views[8];
        this.rootLayout = (LinearLayout)views[0];
        this.rootLayout.setTag((Object)null);
        this.recyclerView = (RecyclerView)views[10];
        this.weeksSpinner = (AppCompatSpinner)views[1];
        this.dateText = (CustomTextView)views[3];
        this.onlineTimeText = (CustomTextView)views[5];
        this.totalText = (CustomTextView)views[2];
        this.totalCashText = (CustomTextView)views[7];
        this.totalTripsText = (CustomTextView)views[9];
        this.setRootTag(root);
        // Queues the first rebind; until it runs, hasPendingBindings returns true.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The switch has no cases, so every variable id is declined with false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty switch: every field change returns false.
        switch (localFieldId) {
        }
        return false;
    }
}
