/*
 * Exposes a relative layout's views as public final fields: a linear layout, eight custom text
 * views, a plain View and a RecyclerView. mapBindings finds each view by id and the constructor
 * casts it into its field. Nothing is bound to these views, so callers set their contents
 * directly. The dirty flag only tracks whether a rebind is due, and executeBindings clears it.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class EarningsDateRangeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.linDateSelector, 1);
        sViewsWithIds.put(R.id.tvStartDate, 2);
        sViewsWithIds.put(R.id.tvEndDate, 3);
        sViewsWithIds.put(R.id.tvTotal, 4);
        sViewsWithIds.put(R.id.tvName, 5);
        sViewsWithIds.put(R.id.tvCash, 6);
        sViewsWithIds.put(R.id.tvCredit, 7);
        sViewsWithIds.put(R.id.tvOnlineTime, 8);
        // Mapped as a plain View, so callers get no subtype methods without a cast.
        sViewsWithIds.put(R.id.viewHolder, 9);
        sViewsWithIds.put(R.id.tvTotalTrips, 10);
        sViewsWithIds.put(R.id.recycler, 11);
    }
    // views
    public final LinearLayout linDateSelector;
    public final RecyclerView recycler;
    public final CustomTextView tvCash;
    public final CustomTextView tvCredit;
    public final CustomTextView tvEndDate;
    public final CustomTextView tvName;
    public final CustomTextView tvOnlineTime;
    public final CustomTextView tvStartDate;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTotalTrips;
    private final RelativeLayout rootLayout;
    public final View viewHolder;

    public EarningsDateRangeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the root at 0 plus the eleven ids. The highest index, 11, must stay below
        // this count.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.linDateSelector = (LinearLayout) bindings[1];
        // The root has no entry in sViewsWithIds, so mapBindings fills slot 0 from the root's
        // binding tag, which the next line clears.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recycler = (RecyclerView) bindings[11];
        this.tvCash = (CustomTextView) bindings[6];
        this.tvCredit = (CustomTextView) bindings[7];
        this.tvEndDate = (CustomTextView) bindings[3];
        this.tvName = (CustomTextView) bindings[5];
        this.tvOnlineTime = (CustomTextView) bindings[8];
        this.tvStartDate = (CustomTextView) bindings[2];
        this.tvTotal = (CustomTextView) bindings[4];
        this.tvTotalTrips = (CustomTextView) bindings[10];
        this.viewHolder = (View) bindings[9];
        setRootTag(root);
        markAllDirty();
    }
    private long dirtyFlags = -1;

    /**
     * Any nonzero value counts as pending, and 0x1 is the only bit this binding ever sets.
     */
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
        long dirtyFlags = 0;
        // The flags are taken and reset in one locked step, so hasPendingBindings() reads false
        // afterwards.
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
        // Empty switch, so every id returns false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered 0 observed fields, so there is nothing to react to and the
        // result is always false.
        switch (localFieldId) {
        }
        return false;
    }
}
