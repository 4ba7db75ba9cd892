/*
 * Binds the cancel-ride layout's views to public fields. mapBindings fills one array slot per
 * view: slot 0 is the root and slots 1 to 8 come from the id table. The constructor casts each
 * slot into one or more fields, so several fields are second names for the same widget. The
 * dirty-flag methods follow the ViewDataBinding contract, but executeBindings only clears the
 * flags, because there are no variables or observed fields.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class CancelRideBinding extends ViewDataBinding {
    @SuppressWarnings("FieldCanBeLocal")
    private final LinearLayout mboundView0;
    private long mDirtyFlags;
    public final CustomButton btnAcceptRequest;
    public final CircleProgressView circleProgressBar;
    public final AppCompatImageView linCancelRide;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot index; the slot count passed to mapBindings must be larger
     * than every index here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CustomTextView tvPickupAddress;
    public final CustomTextView tvRemainDistance;
    public final CustomTextView tvRemainMinutes;
    public final CustomTextView tvTimeCounter;
    public final CustomTextView tvTitle;
    // The names the screens read for views declared above, assigned from the same slots.
    public final CustomTextView tvPickupLocation;
    public final CustomTextView tvDuration;
    public final CustomTextView tvDistance;
    public final CustomTextView tvTimer;
    public final CustomButton btnAccept;
    public final AppCompatImageView btnDecline;
    public final CircleProgressView circleProgress;
    public final CircleProgressView progressTimer;
    public final CircleProgressView progressView;

    static {
        sViewsWithIds.put(R.id.linCancelRide, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvTimeCounter, 3);
        sViewsWithIds.put(R.id.circleProgressBar, 4);
        sViewsWithIds.put(R.id.tvRemainMinutes, 5);
        sViewsWithIds.put(R.id.tvRemainDistance, 6);
        sViewsWithIds.put(R.id.tvPickupAddress, 7);
        sViewsWithIds.put(R.id.btnAcceptRequest, 8);
    }

    public CancelRideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 9 is one more than the highest slot in sViewsWithIds. A view whose id is absent from the
        // inflated layout leaves its slot null, and a view of another type makes its cast throw
        // ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnAcceptRequest = (CustomButton) bindings[8];
        this.circleProgressBar = (CircleProgressView) bindings[4];
        this.linCancelRide = (AppCompatImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's marker tag that mapBindings used to find it, before setRootTag ties
        // this binding to the root.
        this.mboundView0.setTag(null);
        this.tvPickupAddress = (CustomTextView) bindings[7];
        this.tvRemainDistance = (CustomTextView) bindings[6];
        this.tvRemainMinutes = (CustomTextView) bindings[5];
        this.tvTimeCounter = (CustomTextView) bindings[3];
        this.tvTitle = (CustomTextView) bindings[2];
        // From here each field reuses a slot already read above. For example, tvPickupLocation and
        // tvPickupAddress are the same view from slot 7, and circleProgress, progressTimer and
        // progressView all share slot 4.
        this.tvPickupLocation = (CustomTextView) bindings[7];
        this.tvDuration = (CustomTextView) bindings[5];
        this.tvDistance = (CustomTextView) bindings[6];
        this.tvTimer = (CustomTextView) bindings[3];
        this.btnAccept = (CustomButton) bindings[8];
        this.btnDecline = (AppCompatImageView) bindings[1];
        this.circleProgress = (CircleProgressView) bindings[4];
        this.progressTimer = (CircleProgressView) bindings[4];
        this.progressView = (CircleProgressView) bindings[4];
        setRootTag(root);
        // Replaces the -1 set above with a non-zero flag and schedules one executeBindings pass.
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {

            // The lock keeps this read consistent with markAllDirty and executeBindings, which
            // write the same field under it.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // Resetting the flags to 0 is its only effect, which makes hasPendingBindings report false
        // until the next markAllDirty.
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No case exists, so every id returns false and nothing is stored.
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
