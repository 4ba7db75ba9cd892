package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for a layout whose only bound view is the root Toolbar.
 */
public class ToolbarOnlyBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ids are mapped, so the map is null. With size 1 below, the array holds only the root at
     * slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;
    public final Toolbar toolbar;
    private long mDirtyFlags = -1L;

      public ToolbarOnlyBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        Object[] views = mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds);
        toolbar = (Toolbar) views[0];
        toolbar.setTag(null);
        a(view);
        markBindingDirty();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void b() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public void markBindingDirty() {
        // Sets the flags to 0x1L so c() reports pending work until b() clears them.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        e();
    }
}
