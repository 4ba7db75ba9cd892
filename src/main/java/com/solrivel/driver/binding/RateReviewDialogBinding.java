/*
 * Holds the views of a rating dialog: a rate label, a review input layout with its edit field, and
 * cancel and OK buttons. These sit under a LinearLayout root with no includes and are mapped once
 * into six slots. One dirty flag is set by flagAllDirty, cleared by executeBindings and read by
 * hasPendingBindings, all under the binding's monitor. Nothing is bound from data.
 */
package com.solrivel.driver.binding;

public class RateReviewDialogBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 to 5 in this order, plus the root at 0, for the count of 6 passed to
        // mapBindings.
        sViewsWithIds.put(com.solrivel.driver.R.id.tvRate, 1);
        sViewsWithIds.put(com.solrivel.driver.R.id.tilReview, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.etReview, 3);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnCancel, 4);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnOk, 5);
    }

    public final com.common.widget.CustomButton btnCancel;

    public final com.common.widget.CustomButton btnOk;

    public final com.common.widget.CustomEditText etReview;

    private final android.widget.LinearLayout rootLayout;

    public final android.support.design.widget.TextInputLayout tilReview;

    public final com.common.widget.CustomTextView tvRate;

    private long mDirtyFlags = -1;

    public RateReviewDialogBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // No observed fields, so the local field count is 0.
        super(bindingComponent, root, 0);
        // A missing id leaves its slot null, and a view of another type fails at its cast below.
        final Object[] views = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnCancel = (com.common.widget.CustomButton) views[4];
        this.btnOk = (com.common.widget.CustomButton) views[5];
        this.etReview = (com.common.widget.CustomEditText) views[3];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping. setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        this.tilReview = (android.support.design.widget.TextInputLayout) views[2];
        this.tvRate = (com.common.widget.CustomTextView) views[1];
        setRootTag(root);
        // Replaces the initial -1 and schedules the first rebind.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flag in one locked step keeps a concurrent flagAllDirty for
            // the next pass.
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
            // Any non-zero value keeps hasPendingBindings true until executeBindings resets it.
            mDirtyFlags = 1;
        }
        // Schedules the rebind, which runs later, not within this call.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates to flagAllDirty.
        flagAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so false is returned for any id.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
