/*
 * Binds a row with an icon, a title and a tick image under a root RelativeLayout. The constructor
 * finds the three views by id once and exposes them as fields. Because the layout has no
 * variables, the remaining methods only maintain a pending-rebind flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class IconTitleTickBinding extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The tick image takes slot 3, after the title, following the order of entries here rather
        // than the order of field declarations.
        viewsWithIds.put(R.id.ivIcon, 1);
        viewsWithIds.put(R.id.tvTitle, 2);
        viewsWithIds.put(R.id.ivTick, 3);
    }
    // views
    public final android.widget.ImageView ivIcon;
    public final android.widget.ImageView ivTick;
    private final RelativeLayout rootLayout;
    public final CustomTextView tvTitle;
    private long mDirtyFlags = -1;

    public IconTitleTickBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and the three id views at 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.ivIcon = (android.widget.ImageView) bindings[1];
        this.ivTick = (android.widget.ImageView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root has been located, so its tag is cleared.
        this.rootLayout.setTag(null);
        this.tvTitle = (CustomTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Setting the flag to 1 before requestRebind makes hasPendingBindings true from
                // this point on.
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
            // Snapshot and reset happen in one locked step, so no invalidateAll between them is
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are known, so each one returns false.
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
