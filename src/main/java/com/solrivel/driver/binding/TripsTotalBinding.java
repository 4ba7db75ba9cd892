/*
 * Binds a summary row with a time, a total trip count and a total amount under a root
 * LinearLayout. The constructor finds the three texts by id once and exposes them as fields. With
 * no variables, the remaining methods only keep a flag that says a rebind is pending.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * 탑승자량 및 총액
 * */
public class TripsTotalBinding extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The time is slot 1, the trip count 2 and the total 3.
        viewsWithIds.put(R.id.tvTime, 1);
        viewsWithIds.put(R.id.tvTotalTrips, 2);
        viewsWithIds.put(R.id.tvTotal, 3);
    }
    // views
    private final LinearLayout rootLayout;
    public final CustomTextView tvTime;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTotalTrips;
    private long mDirtyFlags = -1;

    public TripsTotalBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three texts.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root has been found, so its tag is cleared.
        this.rootLayout.setTag(null);
        this.tvTime = (CustomTextView) bindings[1];
        this.tvTotal = (CustomTextView) bindings[3];
        // The trip count comes from slot 2 and the total from slot 3, matching the entries above
        // rather than the order of the fields.
        this.tvTotalTrips = (CustomTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Set to 1 under the lock, which makes hasPendingBindings true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset in one locked step, so pending status is false until the next
            // invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id returns false.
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
