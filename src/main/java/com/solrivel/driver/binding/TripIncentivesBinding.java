/*
 * Binds a trip-incentives layout with a top bar, title and two price labels around an included
 * incentives layout, and ties that child binding's pending state and rebinding to its own. The
 * constructor fills an 8-slot array, registers the included binding at slot 2 as a child, and
 * calls invalidateAll(), which flags both bindings and requests a rebind. executeBindings() clears
 * its own flags and then runs the child's bindings, and hasPendingBindings() is true while either
 * binding is dirty.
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
 * Binds the trip incentives layout. Its hasPendingBindings() and invalidateAll() also reach into
 * the included incentives binding.
 */
public class TripIncentivesBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds;

    static {
        // Size 8 matches the slot count passed to mapBindings() below.
        includes = new ViewDataBinding.IncludedLayouts(8);
        // The layout_incentives include sits inside the view at slot 1, llOuter, and its binding
        // goes to slot 2.
        includes.setIncludes(1, new String[]{"layout_incentives"}, new int[]{2}, new int[]{R.layout.layout_incentives});
        viewsWithIds = new SparseIntArray();
        // Mapped slots start at 3 because 0 is the root, 1 is llOuter and 2 is the included
        // binding.
        viewsWithIds.put(R.id.llTopBar, 3);
        viewsWithIds.put(R.id.linLeft, 4);
        viewsWithIds.put(R.id.tvTitle, 5);
        viewsWithIds.put(R.id.tvPrice, 6);
        viewsWithIds.put(R.id.tvPriceGrey, 7);
    }

    public final OnlineStatsBinding incentives;
    public final LinearLayout linLeft;
    public final LinearLayout llTopBar;
    public final CustomTextView tvPrice;
    public final CustomTextView tvPriceGrey;
    public final CustomTextView tvTitle;
    private final LinearLayout llOuter;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public TripIncentivesBinding(DataBindingComponent bindingComponent, View view) {
        // One local field slot is reserved, though onFieldChange() handles none.
        super(bindingComponent, view, 1);
        final Object[] bindings = mapBindings(bindingComponent, view, 8, includes, viewsWithIds);
        // Slot 2 holds the included layout's binding object, not a view, so it is cast to
        // OnlineStatsBinding.
        incentives = (OnlineStatsBinding) bindings[2];
        setContainedBinding(this.incentives);
        this.linLeft = (LinearLayout) bindings[4];
        this.llTopBar = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.llOuter = (LinearLayout) bindings[1];
        // Clears llOuter's binding tag as well as the root's.
        this.llOuter.setTag(null);
        this.tvPrice = (CustomTextView) bindings[6];
        this.tvPriceGrey = (CustomTextView) bindings[7];
        this.tvTitle = (CustomTextView) bindings[5];
        setRootTag(view);
        // Must come after incentives is assigned, because invalidateAll() dereferences it.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Brings the included layout up to date in the same pass, after this binding's flags are
        // reset.
        executeBindingsOn(this.incentives);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checked only when this binding's own flags are zero; for example right after
        // executeBindings() sets dirtyFlags to 0, a dirty child still makes this return true.
        if (incentives.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Set before requestRebind() runs, so hasPendingBindings() already reports true.
            this.dirtyFlags = 2;
        }
        // The child is flagged before requestRebind(), so the requested pass finds both bindings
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
