/*
 * Wraps the navigation drawer layout: a profile block (picture, rating, name, edit link), a
 * vehicle block (image, plate, name, change link), a column of menu entries and a version text.
 * The constructor casts 24 mapped slots into public fields, adds two extra image names that share
 * slots, and marks the binding dirty. The flag methods share mDirtyFlags under this binding's
 * lock. No variables or observed fields exist, so a binding pass changes no view.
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

public class NavigationDrawerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The profile ids take slots 1 to 5, the vehicle ids 6 to 10, the menu texts 11 to 23 and
        // the version text 24.
        sViewsWithIds.put(R.id.linProfile, 1);
        sViewsWithIds.put(R.id.ivProfilePicture, 2);
        sViewsWithIds.put(R.id.tvUserRating, 3);
        sViewsWithIds.put(R.id.tvUsername, 4);
        sViewsWithIds.put(R.id.tvEditProfile, 5);
        sViewsWithIds.put(R.id.linVehicle, 6);
        sViewsWithIds.put(R.id.ivVehicle, 7);
        sViewsWithIds.put(R.id.tvCarNo, 8);
        sViewsWithIds.put(R.id.tvCarName, 9);
        sViewsWithIds.put(R.id.tvChangeCar, 10);
        sViewsWithIds.put(R.id.tvHome, 11);
        sViewsWithIds.put(R.id.tvUpcoming, 12);
        sViewsWithIds.put(R.id.tvSubscription, 13);
        sViewsWithIds.put(R.id.tvEarning, 14);
        sViewsWithIds.put(R.id.tvIncentives, 15);
        sViewsWithIds.put(R.id.tvWallet, 16);
        sViewsWithIds.put(R.id.tvNotifications, 17);
        sViewsWithIds.put(R.id.tvSummary, 18);
        sViewsWithIds.put(R.id.tvRatings, 19);
        sViewsWithIds.put(R.id.tvSettings, 20);
        sViewsWithIds.put(R.id.tvHelp, 21);
        sViewsWithIds.put(R.id.tvSignOut, 22);
        sViewsWithIds.put(R.id.tvLegal, 23);
        sViewsWithIds.put(R.id.tvVersion, 24);
    }

    public final ImageView ivProfilePicture;
    public final ImageView ivVehicle;
    public final LinearLayout linProfile;
    public final LinearLayout linVehicle;
    public final CustomTextView tvCarName;
    public final CustomTextView tvCarNo;
    public final CustomTextView tvChangeCar;
    public final CustomTextView tvEarning;
    public final CustomTextView tvEditProfile;
    public final CustomTextView tvHelp;
    public final CustomTextView tvHome;
    public final CustomTextView tvIncentives;
    public final CustomTextView tvLegal;
    public final CustomTextView tvNotifications;
    public final CustomTextView tvRatings;
    public final CustomTextView tvSettings;
    public final CustomTextView tvSignOut;
    public final CustomTextView tvSubscription;
    public final CustomTextView tvSummary;
    public final CustomTextView tvUpcoming;
    public final CustomTextView tvUserRating;
    public final CustomTextView tvUsername;
    public final CustomTextView tvVersion;
    public final CustomTextView tvWallet;
    // The names the screens read for views declared above, assigned from the same slots.
    public final ImageView ivProfile;
    public final ImageView ivCar;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public NavigationDrawerBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // 25 entries cover the root at slot 0 plus slots 1 to 24. A new id needs both a put()
        // above and a larger size here.
        Object[] views = mapBindings(bindingComponent, view, 25, sIncludes, sViewsWithIds);
        // The assignments below follow field names, not slots; for example, tvHelp reads slot 21
        // while tvHome reads slot 11.
        ivProfilePicture = (ImageView) views[2];
        ivVehicle = (ImageView) views[7];
        linProfile = (LinearLayout) views[1];
        linVehicle = (LinearLayout) views[6];
        rootLayout = (LinearLayout) views[0];
        // Clears the root's plain tag after mapping. setRootTag() later stores this binding on the
        // view.
        rootLayout.setTag(null);
        tvCarName = (CustomTextView) views[9];
        tvCarNo = (CustomTextView) views[8];
        tvChangeCar = (CustomTextView) views[10];
        tvEarning = (CustomTextView) views[14];
        tvEditProfile = (CustomTextView) views[5];
        tvHelp = (CustomTextView) views[21];
        tvHome = (CustomTextView) views[11];
        tvIncentives = (CustomTextView) views[15];
        tvLegal = (CustomTextView) views[23];
        tvNotifications = (CustomTextView) views[17];
        tvRatings = (CustomTextView) views[19];
        tvSettings = (CustomTextView) views[20];
        tvSignOut = (CustomTextView) views[22];
        tvSubscription = (CustomTextView) views[13];
        tvSummary = (CustomTextView) views[18];
        tvUpcoming = (CustomTextView) views[12];
        tvUserRating = (CustomTextView) views[3];
        tvUsername = (CustomTextView) views[4];
        tvVersion = (CustomTextView) views[24];
        tvWallet = (CustomTextView) views[16];
        // ivProfile is the same view as ivProfilePicture (slot 2), and ivCar is the same as
        // ivVehicle (slot 7). Setting an image through either name changes that one view.
        ivProfile = (ImageView) views[2];
        ivCar = (ImageView) views[7];
        setRootTag(view);
        // Overwrites the initial -1L with 0x1L and schedules a pass. The flags stay nonzero until
        // executeBindings() runs.
        markBindingDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero flags mean a pass is still pending, and the initial -1L counts as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Consumes all pending flags at once. After it returns, hasPendingBindings() is false until
     * markBindingDirty() runs again.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Replaces any earlier bits with 0x1L rather than combining them, then calls requestRebind().
     */
    public void markBindingDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // This has the same effect as markBindingDirty(), since the binding keeps a single flag
        // value for all its state.
        markBindingDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        // No variable ids are declared, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }
}
