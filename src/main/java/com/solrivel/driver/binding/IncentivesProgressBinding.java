/*
 * Binds a progress card for incentives. The root frame is at slot 0, and an inner linear container
 * at slot 1 includes the incentives layout, whose binding lands at slot 2. Five views come from
 * ids at slots 3 to 7. The incentives binding is registered as a child, so invalidateAll,
 * hasPendingBindings and executeBindings each reach it after handling this binding's own single
 * dirty bit.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.common.widget.CustomTextView;

public class IncentivesProgressBinding extends ViewDataBinding {
    /**
     * Eight entries, matching the count passed to mapBindings.
     */
    private static final IncludedLayouts includes =
            new IncludedLayouts(8);
    private static final SparseIntArray viewsWithIds;

    static {
        // The parent is slot 1 (linRoot), and the child binding lands at slot 2 as
        // layoutIncentives.
        includes.setIncludes(
                1,
                new String[]{"layout_incentives"},
                new int[]{2},
                new int[]{com.solrivel.driver.R.layout.layout_incentives});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.solrivel.driver.R.id.linLeft, 3);
        viewsWithIds.put(com.solrivel.driver.R.id.tvTitle, 4);
        viewsWithIds.put(com.solrivel.driver.R.id.flRight, 5);
        viewsWithIds.put(com.solrivel.driver.R.id.waveLoadingTarget, 6);
        viewsWithIds.put(com.solrivel.driver.R.id.pbProgress, 7);
    }

    // views
    public final FrameLayout flRight;
    public final OnlineStatsBinding layoutIncentives;
    public final LinearLayout linLeft;
    public final LinearLayout linRoot;
    private final FrameLayout rootLayout;
    public final ProgressBar pbProgress;
    public final CustomTextView tvTitle;
    public final CustomTextView waveLoadingTarget;
    // status bit field
    private long mDirtyFlags = -1L;

    public IncentivesProgressBinding(DataBindingComponent bindingComponent, View root) {
        // One field slot, so the invalidate bit is bit 1, the value 2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.flRight =
                (FrameLayout) bindings[5];
        this.layoutIncentives =
                (OnlineStatsBinding) bindings[2];
        // Registers the incentives binding as a child, so its rebind requests go through this
        // binding.
        setContainedBinding(this.layoutIncentives);
        this.linLeft =
                (LinearLayout) bindings[3];
        this.linRoot =
                (LinearLayout) bindings[1];
        // Both tagged containers, slots 1 and 0, have their slot tags cleared after mapping.
        this.linRoot.setTag(null);
        this.rootLayout =
                (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pbProgress =
                (ProgressBar) bindings[7];
        this.tvTitle =
                (CustomTextView) bindings[4];
        this.waveLoadingTarget =
                (CustomTextView) bindings[6];
        setRootTag(root);
        // Must follow the child assignment, because invalidateAll calls
        // layoutIncentives.invalidateAll.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and zeroes the flags under the lock shared with the other two methods.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.layoutIncentives);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is asked only when this binding's own bit is clear.
        if (layoutIncentives.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is bit 1, just past the single field slot.
            mDirtyFlags = 2;
        }
        layoutIncentives.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id returns false, since the switch has no case.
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
