/*
 * Holds a version text and a build text under a LinearLayout root with no includes, mapped once
 * into three slots. One dirty flag is set by flagAllDirty, which the constructor calls, cleared by
 * executeBindings and read by hasPendingBindings, all under the binding's monitor. Nothing is
 * bound from data.
 */
package com.solrivel.driver.binding;

public class VersionInfoBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // tvVersion takes slot 1 and tvBuild slot 2, with the root at 0, for a count of 3.
        sViewsWithIds.put(com.solrivel.driver.R.id.tvVersion, 1);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvBuild, 2);
    }

    public final com.common.widget.CustomTextView tvBuild;

    public final com.common.widget.CustomTextView tvVersion;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public VersionInfoBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // No observed fields, so the local field count is 0.
        super(bindingComponent, root, 0);
        // A missing id leaves its slot null, and a view that is not a CustomTextView fails at its
        // cast.
        final Object[] views = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping, before setRootTag attaches this binding to
        // it.
        this.rootLayout.setTag(null);
        this.tvBuild = (com.common.widget.CustomTextView) views[2];
        this.tvVersion = (com.common.widget.CustomTextView) views[1];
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
            // Only 1 is set, and hasPendingBindings() stays true until executeBindings() zeroes it.
            mDirtyFlags = 1;
        }
        // Schedules the rebind, which runs later, not inside this call.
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
        // No fields are observed, so nothing triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
