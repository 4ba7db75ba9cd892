/*
 * Binds an earnings summary layout to typed fields: total and date texts, three LinearLayouts,
 * online-time, cash and trip texts, and a RecyclerView. The static table gives each of nine ids a
 * slot. The constructor lets mapBindings gather the views, casts slots 0 to 9 to fields and then
 * marks itself dirty. executeBindings only resets mDirtyFlags, under the lock on this.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class EarningsSummaryBinding2 extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Nine ids at slots 1 to 9, plus the root at 0, make the 10 passed to mapBindings.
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
    /**
     * The -1 start keeps hasPendingBindings true until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    static {
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.tvTotal, 1);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.tvDate, 2);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.linLeft, 3);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.tvOnlineTime, 4);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.linMiddle, 5);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.tvTotalCashCollected, 6);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.linRight, 7);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.tvTotalTrips, 8);
        EarningsSummaryBinding2.sViewsWithIds.put(R.id.recycler, 9);
    }

    public EarningsSummaryBinding2(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Slot numbers decide the casts. For example, R.id.recycler was put at 9, so views[9]
        // becomes recyclerView.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 10, EarningsSummaryBinding2.sIncludes, EarningsSummaryBinding2.sViewsWithIds);
        this.leftLayout = (LinearLayout)views[3];
        this.middleLayout = (LinearLayout)views[5];
        this.rightLayout = (LinearLayout)views[7];
        this.rootLayout = (LinearLayout)views[0];
        // Drops the root's layout tag before setRootTag attaches this binding to the root.
        this.rootLayout.setTag((Object)null);
        this.recyclerView = (RecyclerView)views[9];
        this.dateText = (CustomTextView)views[2];
        this.onlineTimeText = (CustomTextView)views[4];
        this.totalText = (CustomTextView)views[1];
        this.totalCashText = (CustomTextView)views[6];
        this.totalTripsText = (CustomTextView)views[8];
        this.setRootTag(root);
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
        // requestRebind schedules executeBindings. The flag is set first, so a check made in
        // between sees the work as pending.
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // After this reset, hasPendingBindings returns false.
            this.mDirtyFlags = 0L;
        }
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
