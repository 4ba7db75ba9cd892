/*
 * Holds a RecyclerView and an error text inside a LinearLayout root. The static id table sets
 * slots 1 and 2, and the root itself takes slot 0. The constructor casts the three mapped views,
 * links itself to the root and marks a rebind as pending. mDirtyFlags is the only state and is
 * guarded by the lock on this.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ListErrorBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CustomTextView errorText;
    public final RecyclerView recyclerView;
    private long mDirtyFlags = -1;
    /**
     * Public, so callers get the typed LinearLayout without casting getRoot().
     */
    public final LinearLayout rootLayout;

    static {
        ListErrorBinding.sViewsWithIds.put(R.id.recycler, 1);
        ListErrorBinding.sViewsWithIds.put(R.id.tvError, 2);
    }

    public ListErrorBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Three entries: the root at 0, R.id.recycler at 1 and R.id.tvError at 2.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 3, ListErrorBinding.sIncludes, ListErrorBinding.sViewsWithIds);
        this.rootLayout = (LinearLayout)views[0];
        this.rootLayout.setTag((Object)null);
        this.recyclerView = (RecyclerView)views[1];
        this.errorText = (CustomTextView)views[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding as pending; executeBindings resets it to 0.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No cases, so every id yields false.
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
