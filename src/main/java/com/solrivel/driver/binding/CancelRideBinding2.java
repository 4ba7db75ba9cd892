/*
 * Holds typed references to the views of a ride-cancellation layout and tracks whether a rebind is
 * pending. The constructor has mapBindings() fill a 13-slot array from the view tree, casts each
 * slot into a field, then calls invalidateAll(), which sets dirtyFlags and asks the library to
 * schedule executeBindings(). No variables or observed fields are bound, so executeBindings() only
 * takes and clears the flags, and hasPendingBindings() reports whether that has happened since the
 * last invalidation.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomEditText;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class CancelRideBinding2 extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps a view id to its slot in the bindings array; for example the view with id tvName lands
     * in bindings[3] and is cast into the tvName field. Slots 0 and 1 are not listed because
     * mapBindings() fills them from the layout's binding tags.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.included_address_bar, 2);
        viewsWithIds.put(R.id.tvName, 3);
        viewsWithIds.put(R.id.tvDateTime, 4);
        viewsWithIds.put(R.id.tvAmount, 5);
        viewsWithIds.put(R.id.tvTripId, 6);
        viewsWithIds.put(R.id.tilSourceLocation, 7);
        viewsWithIds.put(R.id.tvPickUpLocation, 8);
        viewsWithIds.put(R.id.tilDropOffLocation, 9);
        viewsWithIds.put(R.id.tvDropOffLocation, 10);
        viewsWithIds.put(R.id.btnCancelRide, 11);
        viewsWithIds.put(R.id.btnEditTime, 12);
    }

    public final CustomButton btnCancelRide;
    public final CustomButton btnEditTime;
    public final View includedAddressBar;
    public final LinearLayout rootLayout;
    public final TextInputLayout tilDropOffLocation;
    public final TextInputLayout tilSourceLocation;
    public final CustomTextView tvAmount;
    public final CustomTextView tvDateTime;
    public final CustomEditText tvDropOffLocation;
    public final CustomTextView tvName;
    public final CustomEditText tvPickUpLocation;
    public final CustomTextView tvTripId;
    private final LinearLayout llOuter;
    private long dirtyFlags = -1L;

    public CancelRideBinding2(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // The size, 13, must exceed the highest slot read below, 12, or those reads throw
        // ArrayIndexOutOfBoundsException.
        final Object[] bindings = mapBindings(bindingComponent, view, 13, includes, viewsWithIds);
        this.btnCancelRide = (CustomButton) bindings[11];
        this.btnEditTime = (CustomButton) bindings[12];
        this.includedAddressBar = (View) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings() matched, leaving the view's tag free.
        this.rootLayout.setTag(null);
        this.llOuter = (LinearLayout) bindings[1];
        this.llOuter.setTag(null);
        this.tilDropOffLocation = (TextInputLayout) bindings[9];
        this.tilSourceLocation = (TextInputLayout) bindings[7];
        this.tvAmount = (CustomTextView) bindings[5];
        this.tvDateTime = (CustomTextView) bindings[4];
        this.tvDropOffLocation = (CustomEditText) bindings[10];
        this.tvName = (CustomTextView) bindings[3];
        this.tvPickUpLocation = (CustomEditText) bindings[8];
        this.tvTripId = (CustomTextView) bindings[6];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag this binding uses. Any nonzero value makes hasPendingBindings()
            // true until executeBindings() clears it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No cases, so every variable id is rejected with false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every change reports false.
        switch (localFieldId) {
        }
        return false;
    }
}
