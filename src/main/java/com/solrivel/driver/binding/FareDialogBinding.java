/*
 * Holds the fare dialog's views: a LinearLayout root and four views found by id, mapped once into
 * five slots with no includes. The constructor ends by calling flagAllDirty. That method sets the
 * dirty flag, executeBindings clears it, and hasPendingBindings reads it, all under the binding's
 * monitor. Nothing is bound from data.
 */
package com.solrivel.driver.binding;

public class FareDialogBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 to 4 in this order. The count of 5 passed to mapBindings covers these and the
        // root.
        sViewsWithIds.put(com.solrivel.driver.R.id.tilFare, 1);
        sViewsWithIds.put(com.solrivel.driver.R.id.etFare, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnCancel, 3);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnOk, 4);
    }

    public final com.common.widget.CustomButton btnCancel;

    public final com.common.widget.CustomButton btnOk;

    public final com.common.widget.CustomEditText etFare;

    private final android.widget.LinearLayout rootLayout;

    public final android.support.design.widget.TextInputLayout tilFare;

    private long mDirtyFlags = -1;

    public FareDialogBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // No observed fields, so the local field count is 0.
        super(bindingComponent, root, 0);
        // A view whose id is missing leaves its slot null, and a view of another type fails at its
        // cast below.
        final Object[] views = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnCancel = (com.common.widget.CustomButton) views[3];
        this.btnOk = (com.common.widget.CustomButton) views[4];
        this.etFare = (com.common.widget.CustomEditText) views[2];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag once mapping is done. setRootTag then attaches this binding
        // to the root.
        this.rootLayout.setTag(null);
        this.tilFare = (android.support.design.widget.TextInputLayout) views[1];
        setRootTag(root);
        // Replaces the initial -1 and schedules the first rebind.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flag in one locked step means a flagAllDirty on another
            // thread is not lost but waits for the next pass.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            // Set to 1 rather than -1, so after construction only that bit is pending until
            // executeBindings() clears it.
            mDirtyFlags = 1;
        }
        // Schedules the rebind through the base class. executeBindings runs later, not inside this
        // call.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates to flagAllDirty.
        flagAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id falls through to false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
