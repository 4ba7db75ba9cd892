/*
 * Binds the payment-done receipt layout, which has no includes and no variables. mapBindings fills
 * 21 slots, slot 0 being the root and slots 1 to 20 coming from the id table, and each slot is
 * cast into one or more public fields. Many fields are extra names for one view; for example,
 * ivProfile, ivRider and ivRiderImage all give the same image as ivDriverImage. Dirty flags exist
 * only to meet the ViewDataBinding contract: executeBindings clears them and sets no view.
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

public class PaymentDoneBinding extends ViewDataBinding {
    @SuppressWarnings("FieldCanBeLocal")
    private final LinearLayout mboundView0;
    private long mDirtyFlags;
    public final CustomButton btnPaymentDone;
    public final AppCompatImageView ivDriverImage;
    public final AppCompatImageView iv_pickup;
    /**
     * No included layouts, so only the root and sViewsWithIds supply slots.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    public final CustomTextView tvCabType;
    public final CustomTextView tvCorporateFare;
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
    // The names the screens read for views declared above, assigned from the same slots.
    public final AppCompatImageView ivProfile;
    public final AppCompatImageView ivRider;
    public final AppCompatImageView ivRiderImage;
    public final CustomTextView tvName;
    public final CustomTextView tvRiderName;
    public final CustomTextView tvCategory;
    public final CustomTextView tvDate;
    public final CustomTextView tvRideId;
    public final CustomTextView tvPaymentType;
    public final CustomTextView tvPaymentMessage;
    public final CustomTextView tvPickupTime;
    public final CustomTextView tvPickupAddress;
    public final CustomTextView tvDropTime;
    public final CustomTextView tvDropAddress;
    public final android.widget.LinearLayout layoutStatus;
    public final android.widget.LinearLayout layoutTripType;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivDriverImage, 1);
        sViewsWithIds.put(R.id.tvDriverName, 2);
        sViewsWithIds.put(R.id.tvTripId, 3);
        sViewsWithIds.put(R.id.tvDateTime, 4);
        sViewsWithIds.put(R.id.tvPayment, 5);
        sViewsWithIds.put(R.id.tvFare, 6);
        sViewsWithIds.put(R.id.tvCorporateFare, 7);
        sViewsWithIds.put(R.id.tvCabType, 8);
        sViewsWithIds.put(R.id.tvDuration, 9);
        sViewsWithIds.put(R.id.tvDistance, 10);
        sViewsWithIds.put(R.id.iv_pickup, 11);
        sViewsWithIds.put(R.id.viewPickupLine, 12);
        sViewsWithIds.put(R.id.tvTimePickUpLocation, 13);
        sViewsWithIds.put(R.id.tvPickUpLocation, 14);
        sViewsWithIds.put(R.id.tvTimeDropOffLocation, 15);
        sViewsWithIds.put(R.id.tvDropOffLocation, 16);
        sViewsWithIds.put(R.id.tvPaymentMadeBy, 17);
        sViewsWithIds.put(R.id.btnPaymentDone, 18);
        // Views the screens read that the first layout lacked.
        sViewsWithIds.put(R.id.layoutStatus, 19);
        sViewsWithIds.put(R.id.layoutTripType, 20);
    }

    public PaymentDoneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 21 is the highest index in sViewsWithIds plus one. It must grow with every new id'd
        // view.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        // A view whose id is absent from the inflated layout leaves its slot null. Fields such as
        // layoutStatus and layoutTripType are then null and must be checked before use.
        this.btnPaymentDone = (CustomButton) bindings[18];
        this.ivDriverImage = (AppCompatImageView) bindings[1];
        this.iv_pickup = (AppCompatImageView) bindings[11];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCabType = (CustomTextView) bindings[8];
        this.tvCorporateFare = (CustomTextView) bindings[7];
        this.tvDateTime = (CustomTextView) bindings[4];
        this.tvDistance = (CustomTextView) bindings[10];
        this.tvDriverName = (CustomTextView) bindings[2];
        this.tvDropOffLocation = (CustomTextView) bindings[16];
        this.tvDuration = (CustomTextView) bindings[9];
        this.tvFare = (CustomTextView) bindings[6];
        this.tvPayment = (CustomTextView) bindings[5];
        this.tvPaymentMadeBy = (CustomTextView) bindings[17];
        this.tvPickUpLocation = (CustomTextView) bindings[14];
        this.tvTimeDropOffLocation = (CustomTextView) bindings[15];
        this.tvTimePickUpLocation = (CustomTextView) bindings[13];
        this.tvTripId = (CustomTextView) bindings[3];
        this.viewPickupLine = (View) bindings[12];
        // Each alias reads a slot used above. Slot 1 backs ivDriverImage, ivProfile, ivRider and
        // ivRiderImage, and slot 2 backs tvDriverName, tvName and tvRiderName.
        this.ivProfile = (AppCompatImageView) bindings[1];
        this.ivRider = (AppCompatImageView) bindings[1];
        this.ivRiderImage = (AppCompatImageView) bindings[1];
        this.tvName = (CustomTextView) bindings[2];
        this.tvRiderName = (CustomTextView) bindings[2];
        // tvCategory is tvCabType (8), tvDate is tvDateTime (4), tvRideId is tvTripId (3) and
        // tvPaymentType is tvPayment (5).
        this.tvCategory = (CustomTextView) bindings[8];
        this.tvDate = (CustomTextView) bindings[4];
        this.tvRideId = (CustomTextView) bindings[3];
        this.tvPaymentType = (CustomTextView) bindings[5];
        // tvPaymentMessage is tvPaymentMadeBy (17). The pickup and drop names below take slots 13
        // to 16, in the same order as the time and location fields above.
        this.tvPaymentMessage = (CustomTextView) bindings[17];
        this.tvPickupTime = (CustomTextView) bindings[13];
        this.tvPickupAddress = (CustomTextView) bindings[14];
        this.tvDropTime = (CustomTextView) bindings[15];
        this.tvDropAddress = (CustomTextView) bindings[16];
        // A non-null view with these ids that is not a LinearLayout makes the cast throw
        // ClassCastException.
        this.layoutStatus = (android.widget.LinearLayout) bindings[19];
        this.layoutTripType = (android.widget.LinearLayout) bindings[20];
        setRootTag(root);
        // Replaces the -1 set above with 1 and schedules one executeBindings pass.
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that markAllDirty and executeBindings use to write the flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole effect; no view is written.
        synchronized (this) {
            long l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are handled, so every call returns false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change is never reported.
        switch (localFieldId) {
        }
        return false;
    }
}
