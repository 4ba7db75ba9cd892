/*
 * Binds a title text and a date text under a root FrameLayout. The constructor locates both by id
 * once and exposes them as fields, and the remaining methods only manage a pending-rebind flag
 * because the layout has no variables.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * 제목과 날짜
 * */
public class TitleDateBinding extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The title takes slot 1 and the date slot 2; slot 0 is the root.
        viewsWithIds.put(R.id.tvTitle, 1);
        viewsWithIds.put(R.id.tvDate, 2);
    }
    // views
    private final FrameLayout rootLayout;
    public final CustomTextView tvDate;
    public final CustomTextView tvTitle;
    private long mDirtyFlags = -1;

    public TitleDateBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots in all.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // The root has been found, so its tag is cleared.
        this.rootLayout.setTag(null);
        this.tvDate = (CustomTextView) bindings[2];
        this.tvTitle = (CustomTextView) bindings[1];
        setRootTag(root);
        // Leaves a rebind pending after construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Set under the lock shared with executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and cleared together, so hasPendingBindings returns false afterwards until the
            // next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id yields false.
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
