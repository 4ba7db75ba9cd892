/*
 * Binds a fare-summary layout that wraps an included incentives layout, and ties that child
 * binding's pending state and rebinding to its own. The constructor fills a 6-slot array,
 * registers the included binding at slot 2 as a contained binding, and calls invalidateAll(),
 * which flags both bindings and requests a rebind. executeBindings() clears its own flags and then
 * runs the included binding's bindings; hasPendingBindings() is true if either binding is dirty.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * Same shape as TripIncentivesBinding but without the top bar and grey price. Its
 * hasPendingBindings() and invalidateAll() also reach the included incentives binding.
 */
public class FareSummaryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds;

    static {
        // Array size 6 must match the slot count passed to mapBindings() below.
        includes = new ViewDataBinding.IncludedLayouts(6);
        // The layout_incentives include sits inside the view at slot 1, llOuter, and its binding
        // is stored at slot 2.
        includes.setIncludes(1, new String[]{"layout_incentives"}, new int[]{2}, new int[]{R.layout.layout_incentives});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.linLeft, 3);
        viewsWithIds.put(R.id.tvTitle, 4);
        viewsWithIds.put(R.id.tvPrice, 5);
    }

    public final OnlineStatsBinding incentives;
    public final LinearLayout linLeft;
    public final CustomTextView tvPrice;
    public final CustomTextView tvTitle;
    private final LinearLayout llOuter;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public FareSummaryBinding(DataBindingComponent bindingComponent, View view) {
        // Passing 1 reserves one local field slot, though onFieldChange() handles none.
        super(bindingComponent, view, 1);
        final Object[] bindings = mapBindings(bindingComponent, view, 6, includes, viewsWithIds);
        // Slot 2 holds the included layout's binding object rather than a view, so it is cast to
        // OnlineStatsBinding.
        incentives = (OnlineStatsBinding) bindings[2];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.incentives);
        this.linLeft = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.llOuter = (LinearLayout) bindings[1];
        this.llOuter.setTag(null);
        this.tvPrice = (CustomTextView) bindings[5];
        this.tvTitle = (CustomTextView) bindings[4];
        setRootTag(view);
        // Runs last, because invalidateAll() dereferences incentives.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs after the flags are cleared, so the included layout is brought up to date in the
        // same pass.
        executeBindingsOn(this.incentives);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flags are zero; for example after executeBindings()
        // has reset dirtyFlags to 0, the answer depends on incentives alone.
        if (incentives.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind(), so hasPendingBindings() already returns true while
            // requestRebind() runs.
            this.dirtyFlags = 2;
        }
        // Invalidates the child before requesting a rebind, so that pass finds both bindings
        // dirty.
        this.incentives.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No cases, so every variable id returns false.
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
