/*
 * Binds a three-slot layout that holds a list and an error text inside a root frame. Slot 0 is
 * found by tag, recycler and tvError are found by id, and no layouts are included. The constructor
 * casts the slots and invalidates once. Passes only clear the single dirty bit, since nothing is
 * bound to variables.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.common.widget.CustomTextView;

public class RecyclerErrorBinding2 extends ViewDataBinding {
    private static final IncludedLayouts includes =
            null;
    private static final SparseIntArray viewsWithIds;

    static {
        // Ids fill slots 1 and 2; slot 0 is the tagged root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.solrivel.driver.R.id.recycler, 1);
        viewsWithIds.put(com.solrivel.driver.R.id.tvError, 2);
    }

    // views
    public final RecyclerView recycler;
    public final CustomTextView tvError;
    private final FrameLayout rootLayout;
    // status bit field
    private long mDirtyFlags = -1L;

    public RecyclerErrorBinding2(DataBindingComponent bindingComponent, View root) {
        // Zero field slots, so the invalidate bit is bit 0, the value 1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout =
                (FrameLayout) bindings[0];
        // Clears the root's slot tag after mapping has read it.
        this.rootLayout.setTag(null);
        this.recycler =
                (RecyclerView) bindings[1];
        this.tvError =
                (CustomTextView) bindings[2];
        setRootTag(root);
        // Turns the initial -1 into 1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clears the bit under the lock shared with invalidateAll and hasPendingBindings.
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

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id returns false, since the switch has no case.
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
