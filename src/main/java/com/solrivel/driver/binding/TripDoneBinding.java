/*
 * Holds typed references to nine views of one layout, an image view, a button and seven
 * CustomTextViews, with no included layouts and no bound variables. The constructor maps each view
 * by id into a 10-slot array, casts the slots into fields, attaches the binding to the root, and
 * marks it dirty. The dirty-flag word is the only state shared by the binding methods, and it is
 * guarded by this object's lock. Screens write to the public fields directly, because
 * executeBindings only clears the flags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TripDoneBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final CustomButton btnDone;
    public final ImageView imageView;
    public final CustomTextView tvAmount;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvName;
    public final CustomTextView tvPickUpLocation;
    public final CustomTextView tvTimeDropOffLocation;
    public final CustomTextView tvTripId;

    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public TripDoneBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument, 0, tells the base class there are no observable local fields.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 10 slots: the root at 0 and nine views at 1 through 9 located by id.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnDone = (CustomButton) bindings[9];
        this.imageView = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag, which is only needed while mapping.
        this.rootLayout.setTag(null);
        this.tvAmount = (CustomTextView) bindings[5];
        this.tvDateTime = (CustomTextView) bindings[2];
        this.tvDropOffLocation = (CustomTextView) bindings[8];
        this.tvName = (CustomTextView) bindings[3];
        this.tvPickUpLocation = (CustomTextView) bindings[6];
        this.tvTimeDropOffLocation = (CustomTextView) bindings[7];
        this.tvTripId = (CustomTextView) bindings[4];
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Takes and zeroes the flags under the lock; nothing else is applied.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * With no child binding, only this binding's own flags are checked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes 1, the only flag value used here, and schedules a rebind pass.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    static {
        // No includes, so mapBindings is given a null include table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        TripDoneBinding.sViewsWithIds.put(R.id.imageView, 1);
        TripDoneBinding.sViewsWithIds.put(R.id.tvDateTime, 2);
        TripDoneBinding.sViewsWithIds.put(R.id.tvName, 3);
        TripDoneBinding.sViewsWithIds.put(R.id.tvTripId, 4);
        TripDoneBinding.sViewsWithIds.put(R.id.tvAmount, 5);
        TripDoneBinding.sViewsWithIds.put(R.id.tvPickUpLocation, 6);
        TripDoneBinding.sViewsWithIds.put(R.id.tvTimeDropOffLocation, 7);
        TripDoneBinding.sViewsWithIds.put(R.id.tvDropOffLocation, 8);
        TripDoneBinding.sViewsWithIds.put(R.id.btnDone, 9);
    }

    /**
     * The switch has no cases, so setVariable returns false for every id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return false;
    }

    /**
     * Returns false for every field, so no change triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
