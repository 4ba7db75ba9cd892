/*
 * Binds a row with an icon, a title and a cash amount under a root RelativeLayout. The constructor
 * finds the three views by id once and exposes them. Because the layout has no variables, the
 * remaining methods only maintain a pending-rebind flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class IconTitleCashBinding extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The ids map to slots 1 to 3. Slot 0 is the root, which mapBindings supplies itself.
        viewsWithIds.put(R.id.ivIcon, 1);
        viewsWithIds.put(R.id.tvTitle, 2);
        viewsWithIds.put(R.id.tvCash, 3);
    }
    // views
    public final android.widget.ImageView ivIcon;
    private final RelativeLayout rootLayout;
    public final CustomTextView tvCash;
    public final CustomTextView tvTitle;
    private long mDirtyFlags = -1;

    public IconTitleCashBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots in all. A cast fails with ClassCastException at construction if the view at
        // an id has another type.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.ivIcon = (android.widget.ImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCash = (CustomTextView) bindings[3];
        this.tvTitle = (CustomTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Called from the constructor and by any caller forcing a full refresh. It sets the flag to 1
     * and schedules a rebind.
     */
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
        // Only the flag is read and cleared, and no view is written in this pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There is nothing to set, so the result is false for every id.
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
