/*
 * Binds a three-slot layout that holds a list and an error text inside a root frame. Slot 0 is
 * found by tag, and recycler and tvError by id. There are no included layouts and no variables, so
 * the binding gives typed references and keeps a single dirty bit that each pass clears.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class RecyclerErrorViewBinding extends ViewDataBinding {
    private static final IncludedLayouts includes =
            null;
    private static final SparseIntArray viewsWithIds;

    static {
        // Ids fill slots 1 and 2, leaving slot 0 to the tagged root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recycler, 1);
        viewsWithIds.put(R.id.tvError, 2);
    }

    // views
    private final FrameLayout rootLayout;
    public final RecyclerView recycler;
    public final CustomTextView tvError;
    // status bit field
    private long mDirtyFlags = -1L;

    public RecyclerErrorViewBinding(DataBindingComponent bindingComponent, View root) {
        // Zero field slots, so invalidateAll sets bit 0, the value 1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout =
                (FrameLayout) bindings[0];
        // Clears the root's slot tag once mapping has read it.
        this.rootLayout.setTag(null);
        this.recycler =
                (RecyclerView) bindings[1];
        this.tvError =
                (CustomTextView) bindings[2];
        setRootTag(root);
        // Replaces the -1 from the field initializer with 1 and requests the first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the bit under the same lock as invalidateAll, so a bit set after
            // this block is kept.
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
