/*
 * Holds typed references to a row with a title and a tick icon inside a RelativeLayout root, plus
 * a pending-rebind flag. The constructor maps 3 slots, casts them into fields and calls
 * invalidateAll(). No variables are bound, so executeBindings() only clears the flag that
 * hasPendingBindings() reads.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TickItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // tvTitle fills slot 1 and ivTick slot 2; slot 0 is the root.
        viewsWithIds.put(R.id.tvTitle, 1);
        viewsWithIds.put(R.id.ivTick, 2);
    }

    public final ImageView ivTick;
    public final CustomTextView tvTitle;
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    public TickItemBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 3 covers slots 0 to 2.
        final Object[] bindings = mapBindings(bindingComponent, view, 3, includes, viewsWithIds);
        this.ivTick = (ImageView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's binding tag.
        this.rootLayout.setTag(null);
        this.tvTitle = (CustomTextView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // After this hasPendingBindings() reads false until the next invalidateAll().
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding pending.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id falls through to false.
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
