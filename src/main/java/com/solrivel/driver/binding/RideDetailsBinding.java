/*
 * Holds typed references for a layout made of an image, text views, two input layouts, two
 * editable text fields, a button and a view kept as a plain View. Two linear layouts, the root and
 * an inner container, are mapped without id entries and stay private. Nothing is bound, so the
 * dirty flag only tells the framework whether a rebind pass is due, and that pass just clears it.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomEditText;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * Holds the ride detail views. No variables are bound, so executeBindings() leaves them untouched.
 */
public class RideDetailsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Numbering starts at 2 because slot 0 is the root and slot 1 the inner container, both
        // found through binding tags. included_address_bar is mapped by id as a plain view with no
        // entry in sIncludes, so no child binding is created for it.
        sViewsWithIds.put(R.id.included_address_bar, 2);
        sViewsWithIds.put(R.id.imageView, 3);
        sViewsWithIds.put(R.id.tvDateTime, 4);
        sViewsWithIds.put(R.id.tvName, 5);
        sViewsWithIds.put(R.id.tvAmount, 6);
        sViewsWithIds.put(R.id.tvTripId, 7);
        sViewsWithIds.put(R.id.tilSourceLocation, 8);
        sViewsWithIds.put(R.id.tvPickUpLocation, 9);
        sViewsWithIds.put(R.id.tilDropOffLocation, 10);
        sViewsWithIds.put(R.id.tvDropOffLocation, 11);
        sViewsWithIds.put(R.id.btnDone, 12);
    }
    // views
    public final CustomButton btnDone;
    public final ImageView imageView;
    public final TextInputLayout tilDropOffLocation;
    public final TextInputLayout tilSourceLocation;
    public final CustomTextView tvAmount;
    public final CustomTextView tvDateTime;
    /**
     * Typed as CustomEditText, and the cast in the constructor must use the same type.
     */
    public final CustomEditText tvDropOffLocation;
    public final CustomTextView tvName;
    public final CustomEditText tvPickUpLocation;
    public final CustomTextView tvTripId;
    private final LinearLayout rootLayout;
    private final LinearLayout contentLayout;
    public final View includedAddressBar;

    public RideDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root, the container and eleven ids at 2–12.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.btnDone = (CustomButton) bindings[12];
        this.imageView = (ImageView) bindings[3];
        this.includedAddressBar = (View) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 has no id entry. mapBindings finds the container by its binding tag, which this
        // call then clears.
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.tilDropOffLocation = (TextInputLayout) bindings[10];
        this.tilSourceLocation = (TextInputLayout) bindings[8];
        this.tvAmount = (CustomTextView) bindings[6];
        this.tvDateTime = (CustomTextView) bindings[4];
        this.tvDropOffLocation = (CustomEditText) bindings[11];
        this.tvName = (CustomTextView) bindings[5];
        this.tvPickUpLocation = (CustomEditText) bindings[9];
        this.tvTripId = (CustomTextView) bindings[7];
        setRootTag(root);
        markAllDirty();
    }
    /**
     * The constructor's markAllDirty replaces this -1 with 0x1.
     */
    private long dirtyFlags = -1;

    public void markAllDirty() {
        synchronized(this) {
            // Any nonzero value counts as pending.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags together under the lock consumes any mark made before
            // this point.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables, so all ids return false.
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
