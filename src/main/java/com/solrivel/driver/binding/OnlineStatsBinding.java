/*
 * Wraps a stats panel with two progress rows, each made of an icon and three text views, under a
 * linear root. The constructor casts the eight mapped slots into fields named after the ids. It
 * then assigns the same slots to three more sets of names, so a single view can be reached through
 * up to three fields. After construction the binding only marks, tests and clears mDirtyFlags;
 * nothing is bound from data.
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

public class OnlineStatsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 hold the minimum-rides row and slots 5 to 8 the time-online row, each row
        // starting with its icon.
        sViewsWithIds.put(R.id.ivMinimumRides, 1);
        sViewsWithIds.put(R.id.tvTotalMinimumRides, 2);
        sViewsWithIds.put(R.id.tvTotalMinimumRidesOnRight, 3);
        sViewsWithIds.put(R.id.tvTargetMinimumRidesOnRight, 4);
        sViewsWithIds.put(R.id.ivTimeOnline, 5);
        sViewsWithIds.put(R.id.tvTimeOnline, 6);
        sViewsWithIds.put(R.id.tvTimeOnlineOnRight, 7);
        sViewsWithIds.put(R.id.tvTimeOnlineTarget, 8);
    }

    public final ImageView ivMinimumRides;
    public final ImageView ivTimeOnline;
    public final CustomTextView tvTargetMinimumRidesOnRight;
    public final CustomTextView tvTimeOnline;
    public final CustomTextView tvTimeOnlineOnRight;
    public final CustomTextView tvTimeOnlineTarget;
    public final CustomTextView tvTotalMinimumRides;
    public final CustomTextView tvTotalMinimumRidesOnRight;
    // The names the screens read for views declared above, assigned from the same slots.
    public final ImageView ivTripsTick;
    public final CustomTextView tvTripsDone;
    public final CustomTextView tvTripsDoneSlash;
    public final CustomTextView tvTripsTarget;
    public final ImageView ivHoursTick;
    public final CustomTextView tvHoursDone;
    public final CustomTextView tvHoursDoneSlash;
    public final CustomTextView tvHoursTarget;
    public final ImageView ivPrimaryStatus;
    public final ImageView ivSecondaryStatus;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public OnlineStatsBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 9 covers the root at slot 0 and slots 1 to 8.
        Object[] views = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        ivMinimumRides = (ImageView) views[1];
        ivTimeOnline = (ImageView) views[5];
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        tvTargetMinimumRidesOnRight = (CustomTextView) views[4];
        tvTimeOnline = (CustomTextView) views[6];
        tvTimeOnlineOnRight = (CustomTextView) views[7];
        tvTimeOnlineTarget = (CustomTextView) views[8];
        tvTotalMinimumRides = (CustomTextView) views[2];
        tvTotalMinimumRidesOnRight = (CustomTextView) views[3];
        // Tracing slot 1: ivMinimumRides, ivTripsTick and ivPrimaryStatus all receive views[1],
        // which is one ImageView. Slot 5 is shared the same way by ivTimeOnline, ivHoursTick and
        // ivSecondaryStatus.
        ivTripsTick = (ImageView) views[1];
        tvTripsDone = (CustomTextView) views[2];
        // Slot 3 is tvTotalMinimumRidesOnRight under its id name and tvTripsDoneSlash here. Both
        // fields use the same CustomTextView cast.
        tvTripsDoneSlash = (CustomTextView) views[3];
        tvTripsTarget = (CustomTextView) views[4];
        ivHoursTick = (ImageView) views[5];
        tvHoursDone = (CustomTextView) views[6];
        tvHoursDoneSlash = (CustomTextView) views[7];
        tvHoursTarget = (CustomTextView) views[8];
        ivPrimaryStatus = (ImageView) views[1];
        ivSecondaryStatus = (ImageView) views[5];
        setRootTag(view);
        markBindingDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Nonzero flags, including the initial -1L, mean a pass is pending.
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
            // Zeroing the flags ends the pending state. No views are touched, because no variables
            // exist.
            mDirtyFlags = 0;
        }
    }

    /**
     * Sets the flags to exactly 0x1L, dropping any other bits, then calls requestRebind().
     */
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
