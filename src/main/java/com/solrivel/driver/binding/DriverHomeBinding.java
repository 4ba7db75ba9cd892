/*
 * Wraps the views of the driver home layout in typed fields: an availability switch, a status
 * text, user and car images, and a series of texts. The constructor passes the static id-to-slot
 * table to mapBindings, casts each of the fourteen slots to its field, attaches itself to the root
 * and marks itself dirty. The binding has no variables and no observed fields, so executeBindings
 * writes nothing to the views. It only resets mDirtyFlags, which hasPendingBindings reads.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class DriverHomeBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 13 go to the thirteen ids below. Slot 0 is kept for the root, which is why
     * mapBindings is asked for 14 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final SwitchCompat availabilitySwitch;
    public final CustomTextView aboutText;
    public final ImageView carImageView;
    public final CustomTextView carNameText;
    public final CustomTextView driverStatusText;
    public final CustomTextView helpText;
    public final CustomTextView nameText;
    public final CustomTextView notificationsText;
    public final CustomTextView plateNumberText;
    public final CustomTextView settingsText;
    public final CustomTextView signOutText;
    public final CustomTextView upcomingText;
    public final ImageView userImageView;
    private long mDirtyFlags = -1;
    /**
     * Private, so callers reach the root LinearLayout through getRoot() rather than through a
     * field.
     */
    private final LinearLayout rootLayout;

    static {
        DriverHomeBinding.sViewsWithIds.put(R.id.tvDriverStatus, 1);
        DriverHomeBinding.sViewsWithIds.put(R.id.sw_availability, 2);
        DriverHomeBinding.sViewsWithIds.put(R.id.ivUserImage, 3);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvName, 4);
        DriverHomeBinding.sViewsWithIds.put(R.id.ivCarImage, 5);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvCarName, 6);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvPlateNumber, 7);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvUpcoming, 8);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvHelp, 9);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvNotifications, 10);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvSettings, 11);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvAbout, 12);
        DriverHomeBinding.sViewsWithIds.put(R.id.tvSignOut, 13);
    }

    public DriverHomeBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Each id's view ends up at its slot. For example, R.id.tvSignOut was put at 13, so
        // views[13] is cast to signOutText.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 14, DriverHomeBinding.sIncludes, DriverHomeBinding.sViewsWithIds);
        this.carImageView = (ImageView)views[5];
        this.userImageView = (ImageView)views[3];
        this.rootLayout = (LinearLayout)views[0];
        // Clears the root's tag from the layout before setRootTag links this binding to the root
        // view.
        this.rootLayout.setTag((Object)null);
        this.availabilitySwitch = (SwitchCompat)views[2];
        this.aboutText = (CustomTextView)views[12];
        this.carNameText = (CustomTextView)views[6];
        this.driverStatusText = (CustomTextView)views[1];
        this.helpText = (CustomTextView)views[9];
        this.nameText = (CustomTextView)views[4];
        this.notificationsText = (CustomTextView)views[10];
        this.plateNumberText = (CustomTextView)views[7];
        this.settingsText = (CustomTextView)views[11];
        this.signOutText = (CustomTextView)views[13];
        this.upcomingText = (CustomTextView)views[8];
        this.setRootTag(root);
        // Sets the pending flag and asks for a rebind, so hasPendingBindings is true right after
        // construction.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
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
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The switch is empty, so every variable id gets false.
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
