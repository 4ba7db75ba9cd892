/*
 * Binds five SeekBars under a LinearLayout root to typed fields. The static table places
 * R.id.seekBarFive at slot 1 down to R.id.seekBarOne at slot 5. mapBindings fills a six-entry
 * array with these views and the root. The constructor casts each slot, links itself to the root
 * and marks itself dirty. hasPendingBindings, invalidateAll and executeBindings share mDirtyFlags
 * under the lock on this.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solrivel.driver.R;

public class RatingBarsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final SeekBar fiveStarSeekBar;
    public final SeekBar fourStarSeekBar;
    public final SeekBar oneStarSeekBar;
    public final SeekBar threeStarSeekBar;
    public final SeekBar twoStarSeekBar;
    private long mDirtyFlags = -1;
    /**
     * Private; getRoot() returns the same view.
     */
    private final LinearLayout rootLayout;

    static {
        RatingBarsBinding.sViewsWithIds.put(R.id.seekBarFive, 1);
        RatingBarsBinding.sViewsWithIds.put(R.id.seekBarFour, 2);
        RatingBarsBinding.sViewsWithIds.put(R.id.seekBarThree, 3);
        RatingBarsBinding.sViewsWithIds.put(R.id.seekBarTwo, 4);
        RatingBarsBinding.sViewsWithIds.put(R.id.seekBarOne, 5);
    }

    public RatingBarsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The order of the casts below does not matter, only the slot numbers do, so
        // oneStarSeekBar reads views[5].
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 6, RatingBarsBinding.sIncludes, RatingBarsBinding.sViewsWithIds);
        this.rootLayout = (LinearLayout)views[0];
        this.rootLayout.setTag((Object)null);
        this.fiveStarSeekBar = (SeekBar)views[1];
        this.fourStarSeekBar = (SeekBar)views[2];
        this.oneStarSeekBar = (SeekBar)views[5];
        this.threeStarSeekBar = (SeekBar)views[3];
        this.twoStarSeekBar = (SeekBar)views[4];
        this.setRootTag(root);
        // Leaves mDirtyFlags at 1 with a rebind requested.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Reset inside the lock, so hasPendingBindings next sees 0 unless invalidateAll has
            // run since.
            this.mDirtyFlags = 0L;
        }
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
