/*
 * Binds a two-line layout, a description text above a date text under a root LinearLayout, located
 * once by id in the constructor and exposed as fields. No variables are declared, so
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear one flag word
 * under the instance lock.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * 설명 & 날자
 * */
public class DescriptionDateBinding extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvDescription, 1);
        viewsWithIds.put(R.id.tvDate, 2);
    }
    // views
    private final LinearLayout rootLayout;
    public final CustomTextView tvDate;
    public final CustomTextView tvDescription;
    private long mDirtyFlags = -1;

    public DescriptionDateBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, then the description at 1 and the date at 2, as mapped
        // above.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // mapBindings has already found the root, so its tag is cleared.
        this.rootLayout.setTag(null);
        this.tvDate = (CustomTextView) bindings[2];
        this.tvDescription = (CustomTextView) bindings[1];
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
            // Copying the flag and zeroing it in one locked step keeps a concurrent invalidateAll
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id returns false because this layout declares no variables.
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
