/*
 * Binds the trip details layout: the driver's image and name, trip type, date and time, payment,
 * fare, cab type, duration and distance, a pickup icon with a connecting line, pickup and drop-off
 * times and locations, who made the payment, and a payment-done button. The constructor maps
 * eighteen slots in one pass and casts seventeen of them into public fields, keeping the root
 * LinearLayout private. Most fields are CustomTextView, two are AppCompatImageView, the line is a
 * plain View and the button is a CustomButton, so each cast must match the view type in the
 * layout. The layout has no variables, so the dirty flag only marks a pending rebind.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * 여행 정보
 * */
public class TripDetailsBinding2 extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ivDriverImage, 1);
        viewsWithIds.put(R.id.tvDriverName, 2);
        viewsWithIds.put(R.id.tvTripType, 3);
        viewsWithIds.put(R.id.tvDateTime, 4);
        viewsWithIds.put(R.id.tvPayment, 5);
        viewsWithIds.put(R.id.tvFare, 6);
        viewsWithIds.put(R.id.tvCabType, 7);
        viewsWithIds.put(R.id.tvDuration, 8);
        viewsWithIds.put(R.id.tvDistance, 9);
        // This entry uses the id iv_pickup, while the field that reads its slot is named ivPickup.
        viewsWithIds.put(R.id.iv_pickup, 10);
        viewsWithIds.put(R.id.viewPickupLine, 11);
        viewsWithIds.put(R.id.tvTimePickUpLocation, 12);
        viewsWithIds.put(R.id.tvPickUpLocation, 13);
        viewsWithIds.put(R.id.tvTimeDropOffLocation, 14);
        viewsWithIds.put(R.id.tvDropOffLocation, 15);
        viewsWithIds.put(R.id.tvPaymentMadeBy, 16);
        viewsWithIds.put(R.id.btnPaymentDone, 17);
    }
    // views
    public final CustomButton btnPaymentDone;
    public final android.support.v7.widget.AppCompatImageView ivDriverImage;
    public final android.support.v7.widget.AppCompatImageView ivPickup;
    private final LinearLayout rootLayout;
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
    public final CustomTextView tvTripType;
    public final View viewPickupLine;
    private long mDirtyFlags = -1;

    public TripDetailsBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eighteen slots: the root at 0 and seventeen id views. The count is one above the highest
        // slot number in use.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, includes, viewsWithIds);
        this.btnPaymentDone = (CustomButton) bindings[17];
        this.ivDriverImage = (android.support.v7.widget.AppCompatImageView) bindings[1];
        this.ivPickup = (android.support.v7.widget.AppCompatImageView) bindings[10];
        this.rootLayout = (LinearLayout) bindings[0];
        // With the root located, its tag is cleared.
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
        this.tvTripType = (CustomTextView) bindings[3];
        // The line is cast only to View, so it can be any view type in the layout.
        this.viewPickupLine = (View) bindings[11];
        setRootTag(root);
        // Leaves a rebind pending after construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending for hasPendingBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flag is read and cleared together under the lock, so an invalidateAll that runs
            // concurrently is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id gets false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so false is returned for any change.
        switch (localFieldId) {
        }
        return false;
    }
}
