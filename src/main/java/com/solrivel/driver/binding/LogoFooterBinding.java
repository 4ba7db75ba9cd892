/*
 * Holds a logo image, a footer RelativeLayout and a continue button from a layout that has a
 * RelativeLayout root and no includes. The tree is mapped once into four slots. One dirty flag is
 * set by flagAllDirty, which the constructor calls, and cleared by executeBindings, both under the
 * binding's monitor.
 */
package com.solrivel.driver.binding;

public class LogoFooterBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 to 3 follow the root at 0, which matches the count of 4 passed to mapBindings.
        sViewsWithIds.put(com.solrivel.driver.R.id.ivLogo, 1);
        sViewsWithIds.put(com.solrivel.driver.R.id.relFooter, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnContinue, 3);
    }

    public final com.common.widget.CustomButton btnContinue;

    public final android.widget.ImageView ivLogo;

    public final android.widget.RelativeLayout relFooter;

    private final android.widget.RelativeLayout rootLayout;

    private long mDirtyFlags = -1;

    public LogoFooterBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Ids that are missing from the layout leave their slots null.
        final Object[] views = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnContinue = (com.common.widget.CustomButton) views[3];
        this.ivLogo = (android.widget.ImageView) views[1];
        // The root here is a RelativeLayout, so a layout with another root type fails at this
        // cast.
        this.rootLayout = (android.widget.RelativeLayout) views[0];
        this.rootLayout.setTag(null);
        this.relFooter = (android.widget.RelativeLayout) views[2];
        setRootTag(root);
        // Replaces the initial -1 and schedules the first rebind.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and reset under one lock, so a concurrent flagAllDirty survives until the next
            // pass.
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
            // Any non-zero value keeps hasPendingBindings true until executeBindings zeroes it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates to flagAllDirty.
        flagAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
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
