/*
 * Wraps a row with a user image, a name, a distance progress bar and a kilometre text under a
 * linear root. The constructor casts the four mapped slots into public fields and marks the
 * binding dirty. The flag methods then track only whether a binding pass is pending.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class UserDistanceBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivUserImage, 1);
        sViewsWithIds.put(R.id.tvName, 2);
        sViewsWithIds.put(R.id.progressBarForDistance, 3);
        sViewsWithIds.put(R.id.tvKm, 4);
    }

    public final ImageView ivUserImage;
    public final ProgressBar progressBarForDistance;
    public final CustomTextView tvKm;
    public final CustomTextView tvName;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public UserDistanceBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 5 holds the root at slot 0 and slots 1 to 4.
        Object[] views = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        ivUserImage = (ImageView) views[1];
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        // The cast needs a ProgressBar or a subclass at that id; any other view type throws
        // ClassCastException.
        progressBarForDistance = (ProgressBar) views[3];
        tvKm = (CustomTextView) views[4];
        tvName = (CustomTextView) views[2];
        setRootTag(view);
        markBindingDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a pass is pending, whether they hold -1L from construction or
            // 0x1L after markBindingDirty().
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
        // This has the same effect as markBindingDirty(), since no narrower invalidation exists
        // here.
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
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }
}
