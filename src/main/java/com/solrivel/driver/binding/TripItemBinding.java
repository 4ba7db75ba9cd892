/*
 * Holds typed references to a trip row inside a CardView: a main LinearLayout and labels for trip
 * type, pick-up, drop-off time, drop-off, date-time, amount, name, trip id and cancellation. The
 * constructor has mapBindings() fill an 11-slot array, casts each slot into a field and calls
 * invalidateAll(), which sets dirtyFlags and requests a rebind. Nothing is bound to data, so
 * executeBindings() only clears the flag, and hasPendingBindings() reports whether it is set.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TripItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Each id gets a fixed slot, from linMain at 1 to tvCancelled at 10; for example tvAmount
        // is slot 7 and is read as bindings[7] below. Slot 0 is the CardView root.
        viewsWithIds.put(R.id.linMain, 1);
        viewsWithIds.put(R.id.tvTripType, 2);
        viewsWithIds.put(R.id.tvPickUpLocation, 3);
        viewsWithIds.put(R.id.tvTimeDropOffLocation, 4);
        viewsWithIds.put(R.id.tvDropOffLocation, 5);
        viewsWithIds.put(R.id.tvDateTime, 6);
        viewsWithIds.put(R.id.tvAmount, 7);
        viewsWithIds.put(R.id.tvName, 8);
        viewsWithIds.put(R.id.tvTripId, 9);
        viewsWithIds.put(R.id.tvCancelled, 10);
    }

    public final LinearLayout linMain;
    public final CustomTextView tvAmount;
    public final CustomTextView tvCancelled;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvName;
    public final CustomTextView tvPickUpLocation;
    public final CustomTextView tvTimeDropOffLocation;
    public final CustomTextView tvTripId;
    public final CustomTextView tvTripType;
    private final CardView cardRoot;
    /**
     * All bits set until the constructor's invalidateAll() narrows it to 1, so hasPendingBindings()
     * never returns false before the first executeBindings().
     */
    private long dirtyFlags = -1L;

    public TripItemBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Eleven slots, 0 to 10, matching the highest slot read below.
        final Object[] bindings = mapBindings(bindingComponent, view, 11, includes, viewsWithIds);
        this.linMain = (LinearLayout) bindings[1];
        // The root is a CardView kept in the private cardRoot field.
        this.cardRoot = (CardView) bindings[0];
        // Clears the binding tag that mapBindings() matched on the root.
        this.cardRoot.setTag(null);
        this.tvAmount = (CustomTextView) bindings[7];
        this.tvCancelled = (CustomTextView) bindings[10];
        this.tvDateTime = (CustomTextView) bindings[6];
        this.tvDropOffLocation = (CustomTextView) bindings[5];
        this.tvName = (CustomTextView) bindings[8];
        this.tvPickUpLocation = (CustomTextView) bindings[3];
        this.tvTimeDropOffLocation = (CustomTextView) bindings[4];
        this.tvTripId = (CustomTextView) bindings[9];
        this.tvTripType = (CustomTextView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reset to zero under the same lock hasPendingBindings() uses.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only this single flag value is used.
            this.dirtyFlags = 1;
        }
        // Called after the lock is released.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id falls through to false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so every change reports false.
        switch (localFieldId) {
        }
        return false;
    }
}
