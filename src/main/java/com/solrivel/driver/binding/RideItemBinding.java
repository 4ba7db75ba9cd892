/*
 * Wraps a ride row layout with a user image, a name, a time and a price under a linear root. The
 * constructor casts the four mapped slots into public fields and marks the binding dirty. The
 * remaining methods set, test and clear mDirtyFlags without updating any view.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class RideItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivUserImage, 1);
        sViewsWithIds.put(R.id.tvName, 2);
        sViewsWithIds.put(R.id.tvTime, 3);
        sViewsWithIds.put(R.id.tvPrice, 4);
    }

    public final ImageView ivUserImage;
    public final CustomTextView tvName;
    public final CustomTextView tvPrice;
    public final CustomTextView tvTime;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public RideItemBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 5 holds the root at slot 0 and slots 1 to 4.
        Object[] views = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        ivUserImage = (ImageView) views[1];
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        tvName = (CustomTextView) views[2];
        // Assignments follow field names, not slots, so tvPrice reads slot 4 before tvTime reads
        // slot 3.
        tvPrice = (CustomTextView) views[4];
        tvTime = (CustomTextView) views[3];
        setRootTag(view);
        // Overwrites the initial -1L with 0x1L and asks the base class for a rebind pass.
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
            // The read and the clear happen under one lock. A markBindingDirty() from another
            // thread therefore lands either before the read or after the clear, never between
            // them.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
