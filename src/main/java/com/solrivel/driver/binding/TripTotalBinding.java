/*
 * Holds typed references to a trip-totals row with time, trip-count and total labels inside a
 * RelativeLayout root, and tracks a pending-rebind flag. The constructor maps 4 slots, casts them
 * into fields and calls invalidateAll(). No data is bound, so executeBindings() only clears the
 * flag that hasPendingBindings() reads.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TripTotalBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // tvTime fills slot 1, tvTotalTrips slot 2 and tvTotal slot 3; the root is slot 0.
        viewsWithIds.put(R.id.tvTime, 1);
        viewsWithIds.put(R.id.tvTotalTrips, 2);
        viewsWithIds.put(R.id.tvTotal, 3);
    }

    public final CustomTextView tvTime;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTotalTrips;
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    public TripTotalBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 4 covers slots 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the binding tag on the root.
        this.rootLayout.setTag(null);
        this.tvTime = (CustomTextView) bindings[1];
        this.tvTotal = (CustomTextView) bindings[3];
        this.tvTotalTrips = (CustomTextView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and zeroed under one lock, so hasPendingBindings() sees either the old value or
            // zero.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind(), so hasPendingBindings() already returns true.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected with false.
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
