/*
 * Wraps a layout with two location text views, a primary and a secondary, under a linear root. The
 * constructor maps and casts them, then marks the binding dirty. executeBindings() only clears the
 * flags, since no variables are bound.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class LocationsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvPrimaryLocation, 1);
        sViewsWithIds.put(R.id.tvSecondaryLocation, 2);
    }

    public final CustomTextView tvPrimaryLocation;
    public final CustomTextView tvSecondaryLocation;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public LocationsBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 3 holds the root at slot 0 and the two text views at slots 1 and 2.
        Object[] views = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) views[0];
        // Clears the root's plain tag now that mapping is done. setRootTag() below then records
        // this binding on the root view.
        rootLayout.setTag(null);
        tvPrimaryLocation = (CustomTextView) views[1];
        tvSecondaryLocation = (CustomTextView) views[2];
        setRootTag(view);
        markBindingDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean markBindingDirty() has run since the last executeBindings().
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
        // No variable ids exist, so every call reports the variable as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
