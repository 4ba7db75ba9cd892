/*
 * Holds typed references to 17 views of a single layout: two image views, a button, a plain View
 * and a set of CustomTextViews, with no included layouts and no bound variables. The constructor
 * maps each view by id into an 18-slot array, casts every slot into a field, attaches the binding
 * to the root, and marks it dirty. The dirty flags are the only shared state and are guarded by
 * this object's lock. executeBindings clears them without applying anything else, so screens using
 * this class write to the public view fields directly.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class PaymentDoneBinding2 extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    public final CustomButton btnPaymentDone;
    public final AppCompatImageView ivDriverImage;
    public final AppCompatImageView ivPickup;
    public final CustomTextView tvCabType;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvDistance;
    public final CustomTextView tvDriverName;
    public final CustomTextView tvDropOffLocation;
    public final CustomTextView tvDuration;
    public final CustomTextView tvFare;
    public final CustomTextView tvPayment;
    public final CustomTextView tvPaymentMadeBy;
    public final CustomTextView tvPickUpLocation;
    public final CustomTextView tvTimeDropOffLocation;
    public final CustomTextView tvTimePickUpLocation;
    public final CustomTextView tvTripId;
    public final View viewPickupLine;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public PaymentDoneBinding2(DataBindingComponent bindingComponent, View root) {
        // The third argument, 0, tells the base class there are no observable local fields to
        // track.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 18 slots: the root at 0 and 17 views at 1 through 17, located by the ids in
        // sViewsWithIds; sIncludes is null because there are no includes.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.btnPaymentDone = (CustomButton) bindings[17];
        this.ivDriverImage = (AppCompatImageView) bindings[1];
        this.ivPickup = (AppCompatImageView) bindings[10];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag, which is needed only while mapping.
        this.rootLayout.setTag(null);
        this.tvCabType = (CustomTextView) bindings[7];
        this.tvDateTime = (CustomTextView) bindings[4];
        this.tvDistance = (CustomTextView) bindings[9];
        this.tvDriverName = (CustomTextView) bindings[2];
        this.tvDropOffLocation = (CustomTextView) bindings[15];
        this.tvDuration = (CustomTextView) bindings[8];
        this.tvFare = (CustomTextView) bindings[6];
        this.tvPayment = (CustomTextView) bindings[5];
        this.tvPaymentMadeBy = (CustomTextView) bindings[16];
        this.tvPickUpLocation = (CustomTextView) bindings[13];
        this.tvTimeDropOffLocation = (CustomTextView) bindings[14];
        this.tvTimePickUpLocation = (CustomTextView) bindings[12];
        this.tvTripId = (CustomTextView) bindings[3];
        this.viewPickupLine = (View) bindings[11];
        // Attaches this binding to the root view so it can be looked up again from that view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Takes and zeroes the flags under the lock; with no variables or includes there is nothing
     * else to apply.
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
     * Only this binding's own flags count, since there is no child binding to ask.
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
     * Writes 1 and schedules a rebind. Until executeBindings runs, hasPendingBindings returns
     * true.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    static {
        // Maps each view id to its slot. An id with no matching view in the inflated layout leaves
        // its slot null, and the field copied from that slot is null as well.
        sViewsWithIds = new SparseIntArray();
        PaymentDoneBinding2.sViewsWithIds.put(R.id.ivDriverImage, 1);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvDriverName, 2);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvTripId, 3);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvDateTime, 4);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvPayment, 5);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvFare, 6);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvCabType, 7);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvDuration, 8);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvDistance, 9);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.iv_pickup, 10);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.viewPickupLine, 11);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvTimePickUpLocation, 12);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvPickUpLocation, 13);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvTimeDropOffLocation, 14);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvDropOffLocation, 15);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.tvPaymentMadeBy, 16);
        PaymentDoneBinding2.sViewsWithIds.put(R.id.btnPaymentDone, 17);
    }

    /**
     * The switch is empty, so every call returns false and no variable can be set on this binding.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return false;
    }

    /**
     * Returns false for every field, so no observed change asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
