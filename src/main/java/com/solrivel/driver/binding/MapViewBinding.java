/*
 * Wraps a frame layout that holds one map view, exposing both as public fields. The constructor
 * maps the root and the map view, stores this binding on the root and marks it dirty. The
 * remaining methods only set, test and clear mDirtyFlags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.solrivel.driver.R;

public class MapViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The map view takes slot 1; slot 0 is the frame root.
        sViewsWithIds.put(R.id.view_map, 1);
    }

    public final FrameLayout rootFrame;
    /**
     * Typed as plain View, so any view class at that id passes the cast in the constructor.
     */
    public final View viewMap;
    private long mDirtyFlags = -1L;

      public MapViewBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 2 covers the root and the single map slot.
        Object[] views = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);
        rootFrame = (FrameLayout) views[0];
        rootFrame.setTag(null);
        viewMap = (View) views[1];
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
            mDirtyFlags = 0;
        }
    }

    public void markBindingDirty() {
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
        // With no variables, setVariable() returns false for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
