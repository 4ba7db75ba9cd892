/*
 * Holds the single OK button of a layout that has a LinearLayout root and no includes. The tree is
 * mapped once into two slots. One dirty flag is set by flagAllDirty, cleared by executeBindings
 * and read by hasPendingBindings, all under the binding's monitor.
 */
package com.solrivel.driver.binding;

public class OkButtonBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot 1, after the root at slot 0.
        sViewsWithIds.put(com.solrivel.driver.R.id.btnOk, 1);
    }

    public final com.common.widget.CustomButton btnOk;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public OkButtonBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Two slots. A missing btnOk leaves the field null.
        final Object[] views = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnOk = (com.common.widget.CustomButton) views[1];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping. setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 and schedules the first rebind.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroed under the same lock that flagAllDirty takes, so a concurrent set is not lost.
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
            // A non-zero value makes hasPendingBindings() return true until the next
            // executeBindings() resets it to 0.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates, so both entry points leave the same state.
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
        // No fields are observed, so nothing here triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
