/*
 * Binds a subscription screen: an included title toolbar, a main container, plan name, price,
 * duration and ride-count texts, an expiry row with remaining-duration and remaining-ride texts,
 * an extra-rides message, a not-subscribed text and a renew button. One 13-slot mapBindings pass
 * fills every field at construction. A second set of public fields points at views already held,
 * so one view object can be reached under two names. The toolbar binding is a contained child, and
 * the invalidate, pending-check and execute steps forward to it after handling this class's one
 * dirty flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solrivel.driver.R;

public class SubscriptionBinding extends ViewDataBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 13 covers root slot 0, toolbar slot 1 and the eleven ids mapped to slots 2 to
        // 12.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[] {"layout_toolbar"},
                        new int[] {1},
                        new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        // Slot order follows the layout. linMain at 2 through btnSubscriptionRenew at 12 must stay
        // in step with the casts in the constructor.
        sViewsWithIds.put(R.id.linMain, 2);
        sViewsWithIds.put(R.id.tvSubscriptionName, 3);
        sViewsWithIds.put(R.id.tvSubscriptionPrice, 4);
        sViewsWithIds.put(R.id.tvSubscriptionDuration, 5);
        sViewsWithIds.put(R.id.tvSubscriptionNoOfRides, 6);
        sViewsWithIds.put(R.id.relExpiresOn, 7);
        sViewsWithIds.put(R.id.tvSubscriptionDurationRemaining, 8);
        sViewsWithIds.put(R.id.tvSubscriptionNoOfRidesRemaining, 9);
        sViewsWithIds.put(R.id.tvExtraRidesMessage, 10);
        sViewsWithIds.put(R.id.tvNotSubscribe, 11);
        sViewsWithIds.put(R.id.btnSubscriptionRenew, 12);
    }
    // views
    public final com.common.widget.CustomButton btnSubscriptionRenew;
    public final TitleToolbarBinding toolbar;
    public final android.widget.LinearLayout linMain;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.RelativeLayout relExpiresOn;
    public final com.common.widget.CustomTextView tvExtraRidesMessage;
    public final com.common.widget.CustomTextView tvNotSubscribe;
    public final com.common.widget.CustomTextView tvSubscriptionDuration;
    public final com.common.widget.CustomTextView tvSubscriptionDurationRemaining;
    public final com.common.widget.CustomTextView tvSubscriptionName;
    public final com.common.widget.CustomTextView tvSubscriptionNoOfRides;
    public final com.common.widget.CustomTextView tvSubscriptionNoOfRidesRemaining;
    public final com.common.widget.CustomTextView tvSubscriptionPrice;
    // The names the screens read for views declared above, assigned from the same slots.
    public final com.common.widget.CustomTextView layoutNoSubscription;
    /**
     * The same object as tvSubscriptionDuration (slot 5). Text set through either field shows on
     * one view.
     */
    public final com.common.widget.CustomTextView tvDays;
    public final com.common.widget.CustomTextView tvRides;
    public final com.common.widget.CustomTextView tvRemainingRides;
    public final com.common.widget.CustomTextView tvExtraMessage;
    /**
     * The same TitleToolbarBinding instance as toolbar, so it is covered by every forwarding step
     * that uses toolbar.
     */
    public final TitleToolbarBinding toolbarLayout;

    public SubscriptionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Each slot is read once per field. Slots 1, 5, 6, 9, 10 and 11 are each cast twice below,
        // and both casts must name the same type.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.btnSubscriptionRenew = (com.common.widget.CustomButton) bindings[12];
        this.toolbar = (TitleToolbarBinding) bindings[1];
        // Registers the toolbar as a contained child only once. toolbarLayout, assigned later from
        // the same slot, needs no second call.
        setContainedBinding(this.toolbar);
        this.linMain = (android.widget.LinearLayout) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.relExpiresOn = (android.widget.RelativeLayout) bindings[7];
        this.tvExtraRidesMessage = (com.common.widget.CustomTextView) bindings[10];
        this.tvNotSubscribe = (com.common.widget.CustomTextView) bindings[11];
        this.tvSubscriptionDuration = (com.common.widget.CustomTextView) bindings[5];
        this.tvSubscriptionDurationRemaining = (com.common.widget.CustomTextView) bindings[8];
        this.tvSubscriptionName = (com.common.widget.CustomTextView) bindings[3];
        this.tvSubscriptionNoOfRides = (com.common.widget.CustomTextView) bindings[6];
        this.tvSubscriptionNoOfRidesRemaining = (com.common.widget.CustomTextView) bindings[9];
        this.tvSubscriptionPrice = (com.common.widget.CustomTextView) bindings[4];
        // Slot 11 is the R.id.tvNotSubscribe view, so layoutNoSubscription is a text view, not a
        // container. Hiding it hides tvNotSubscribe.
        this.layoutNoSubscription = (com.common.widget.CustomTextView) bindings[11];
        this.tvDays = (com.common.widget.CustomTextView) bindings[5];
        // tvRides shares slot 6 with tvSubscriptionNoOfRides, and tvRemainingRides shares slot 9
        // with tvSubscriptionNoOfRidesRemaining.
        this.tvRides = (com.common.widget.CustomTextView) bindings[6];
        this.tvRemainingRides = (com.common.widget.CustomTextView) bindings[9];
        this.tvExtraMessage = (com.common.widget.CustomTextView) bindings[10];
        // If the toolbar's slot ever changes, this line and the toolbar assignment above must
        // change together, or the two names would refer to different objects.
        this.toolbarLayout = (TitleToolbarBinding) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar's pending work counts here, and through the shared instance this covers
        // toolbarLayout too.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets the bit with value 2, then invalidates the toolbar so both rebind on the next
            // pass.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flag under the lock keeps a concurrent invalidateAll for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings as part of this pass.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is reported as not handled.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
