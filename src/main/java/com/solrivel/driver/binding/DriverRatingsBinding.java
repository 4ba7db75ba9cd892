/*
 * Gives typed access to a driver-ratings layout: an availability switch and status text, a rating
 * bar with totals texts, five SeekBars, a RecyclerView and an error text. A static table of twelve
 * ids tells mapBindings which slot each view goes to. The constructor then casts slots 0 to 12 to
 * fields and calls invalidateAll. mDirtyFlags is the only mutable state and is guarded by the lock
 * on this: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class DriverRatingsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Twelve ids take slots 1 to 12 and slot 0 is the root, giving the array size of 13 that is
     * passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final SwitchCompat availabilitySwitch;
    public final CustomTextView driverStatusText;
    public final CustomTextView errorText;
    public final AppCompatRatingBar ratingBar;
    public final RecyclerView recyclerView;
    public final SeekBar fiveStarSeekBar;
    public final SeekBar fourStarSeekBar;
    public final SeekBar oneStarSeekBar;
    public final SeekBar threeStarSeekBar;
    public final SeekBar twoStarSeekBar;
    public final CustomTextView totalRatingsText;
    public final CustomTextView totalReviewsText;
    /**
     * Begins at -1, so hasPendingBindings is true even before invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1;
    private final CoordinatorLayout rootLayout;

    static {
        DriverRatingsBinding.sViewsWithIds.put(R.id.tvDriverStatus, 1);
        DriverRatingsBinding.sViewsWithIds.put(R.id.sw_availability, 2);
        DriverRatingsBinding.sViewsWithIds.put(R.id.tvTotalRatings, 3);
        DriverRatingsBinding.sViewsWithIds.put(R.id.ratingBar, 4);
        DriverRatingsBinding.sViewsWithIds.put(R.id.tvTotalReviews, 5);
        DriverRatingsBinding.sViewsWithIds.put(R.id.seekBarFive, 6);
        DriverRatingsBinding.sViewsWithIds.put(R.id.seekBarFour, 7);
        DriverRatingsBinding.sViewsWithIds.put(R.id.seekBarThree, 8);
        DriverRatingsBinding.sViewsWithIds.put(R.id.seekBarTwo, 9);
        DriverRatingsBinding.sViewsWithIds.put(R.id.seekBarOne, 10);
        DriverRatingsBinding.sViewsWithIds.put(R.id.recycler, 11);
        DriverRatingsBinding.sViewsWithIds.put(R.id.tvError, 12);
    }

    public DriverRatingsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // For example, R.id.seekBarOne was put at 10, so views[10] is the view with that id and
        // becomes oneStarSeekBar. The seek-bar slots run from seekBarFive at 6 down to seekBarOne
        // at 10.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 13, DriverRatingsBinding.sIncludes, DriverRatingsBinding.sViewsWithIds);
        this.rootLayout = (CoordinatorLayout)views[0];
        // Clears the root's layout tag; setRootTag below then ties this binding to the root.
        this.rootLayout.setTag((Object)null);
        this.ratingBar = (AppCompatRatingBar)views[4];
        this.recyclerView = (RecyclerView)views[11];
        this.fiveStarSeekBar = (SeekBar)views[6];
        this.fourStarSeekBar = (SeekBar)views[7];
        this.oneStarSeekBar = (SeekBar)views[10];
        this.threeStarSeekBar = (SeekBar)views[8];
        this.twoStarSeekBar = (SeekBar)views[9];
        this.availabilitySwitch = (SwitchCompat)views[2];
        this.driverStatusText = (CustomTextView)views[1];
        this.errorText = (CustomTextView)views[12];
        this.totalRatingsText = (CustomTextView)views[3];
        this.totalReviewsText = (CustomTextView)views[5];
        this.setRootTag(root);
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
        // Asks the base class to schedule executeBindings rather than running it here.
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The read and the reset happen under one lock, so no update from invalidateAll can
            // land between them.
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
