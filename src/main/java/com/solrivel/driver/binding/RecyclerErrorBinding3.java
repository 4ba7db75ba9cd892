/*
 * Binds a RecyclerView at slot 1 and an error text at slot 2, both under a private RelativeLayout
 * root at slot 0. The constructor fills the fields from mapBindings, attaches itself to the root
 * and calls invalidateAll. After that only mDirtyFlags changes, always under the lock on this.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class RecyclerErrorBinding3 extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CustomTextView errorText;
    public final RecyclerView recyclerView;
    private long mDirtyFlags = -1;
    /**
     * Private; callers get this view through getRoot().
     */
    private final RelativeLayout rootLayout;

    static {
        RecyclerErrorBinding3.sViewsWithIds.put(R.id.recycler, 1);
        RecyclerErrorBinding3.sViewsWithIds.put(R.id.tvError, 2);
    }

    public RecyclerErrorBinding3(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The 3 is the root plus the two ids in the table.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 3, RecyclerErrorBinding3.sIncludes, RecyclerErrorBinding3.sViewsWithIds);
        this.rootLayout = (RelativeLayout)views[0];
        // Clears the root's layout tag; setRootTag then stores the link to this binding.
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
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // hasPendingBindings returns false from here until the next invalidateAll.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
