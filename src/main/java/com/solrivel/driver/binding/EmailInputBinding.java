/*
 * Holds the email field of a layout that has a LinearLayout root and no includes. The tree is
 * mapped once into two slots. One dirty flag is set by flagAllDirty, cleared by executeBindings
 * and read by hasPendingBindings, all under the binding's monitor.
 */
package com.solrivel.driver.binding;

public class EmailInputBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout includes no other layout.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.solrivel.driver.R.id.etEmail, 1);
    }

    public final com.common.widget.CustomEditText etEmail;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public EmailInputBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // No local fields are observed, so the count is 0.
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and etEmail at 1. A missing etEmail leaves the field null.
        final Object[] views = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.etEmail = (com.common.widget.CustomEditText) views[1];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping, before setRootTag attaches this binding to
        // it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and zeroed under one lock. Afterwards hasPendingBindings returns false until
            // flagAllDirty runs again.
            dirtyFlags = mDirtyFlags;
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

    /**
     * Only sets the flag to 1. With no included binding there is nothing else to mark before
     * requestRebind().
     */
    public void flagAllDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates, so both entry points behave the same.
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
        // No fields are observed, so no change is ever acted on.
        switch (localFieldId) {
        }
        return false;
    }
}
