/*
 * Wraps a Toolbar root and its title text. The Toolbar is not in the id table but takes slot 0
 * because it is the root, and R.id.tvTitleText fills slot 1. The constructor casts both, attaches
 * itself to the root and queues a rebind.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ToolbarTitleBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CustomTextView titleText;
    /**
     * Serves as both the root and a public field, so there is no separate root field.
     */
    public final Toolbar toolbar;
    private long mDirtyFlags = -1;

    static {
        ToolbarTitleBinding.sViewsWithIds.put(R.id.tvTitleText, 1);
    }

    public ToolbarTitleBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Two slots: the Toolbar root at 0 and the title at 1.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 2, ToolbarTitleBinding.sIncludes, ToolbarTitleBinding.sViewsWithIds);
        this.toolbar = (Toolbar)views[0];
        // Clears the layout tag on the Toolbar; setRootTag attaches the binding next.
        this.toolbar.setTag((Object)null);
        this.titleText = (CustomTextView)views[1];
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
        // Sets the pending flag before scheduling, so hasPendingBindings is true until
        // executeBindings runs.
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
