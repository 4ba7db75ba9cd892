/*
 * Wraps a layout that is just a toolbar, exposing it as one public field. With no id map, mapping
 * fills only slot 0. The constructor stores the toolbar, records the binding on it and marks it
 * dirty; the other methods set, test and clear mDirtyFlags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

public class ToolbarOnlyBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no child view carries an id to map; the root is found without it.
     */
    private static final SparseIntArray sViewsWithIds = null;
    public final Toolbar toolbar;
    private long mDirtyFlags = -1L;

      public ToolbarOnlyBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 1 is enough for the root alone.
        Object[] views = mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds);
        toolbar = (Toolbar) views[0];
        toolbar.setTag(null);
        setRootTag(view);
        markBindingDirty();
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


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing the flags is the whole pass; no views are updated.
            mDirtyFlags = 0;
        }
    }

    public void markBindingDirty() {
        // Sets the flags to 0x1L so hasPendingBindings() reports pending work until
        // executeBindings() clears them.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markBindingDirty();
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
