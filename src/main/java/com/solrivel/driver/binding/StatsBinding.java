/*
 * Binds a driver statistics card of 15 slots: the root CardView at slot 0, found by tag, and 14
 * views found by id. Among them are three CircleProgressView rings, each in the slot just before
 * its rate text. No layouts are included and nothing is bound to variables. The binding only hands
 * out typed references and keeps a single dirty bit that every pass clears.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class StatsBinding extends ViewDataBinding {
    /**
     * Null, because no included layout needs a child binding.
     */
    private static final IncludedLayouts includes =
            null;
    private static final SparseIntArray viewsWithIds;

    static {
        // Ids fill slots 1 to 14 in layout order; slot 0 is the tagged root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.linMain, 1);
        viewsWithIds.put(R.id.llStatsIndicator, 2);
        viewsWithIds.put(R.id.circleViewAcceptance, 3);
        viewsWithIds.put(R.id.tvAcceptanceRate, 4);
        viewsWithIds.put(R.id.circleViewRatings, 5);
        viewsWithIds.put(R.id.tvRatingRate, 6);
        viewsWithIds.put(R.id.circleViewCancellation, 7);
        viewsWithIds.put(R.id.tvCancellationRate, 8);
        viewsWithIds.put(R.id.linLastTrip, 9);
        viewsWithIds.put(R.id.tvLastTripTime, 10);
        viewsWithIds.put(R.id.tvLastTripFare, 11);
        viewsWithIds.put(R.id.linTodayTrip, 12);
        viewsWithIds.put(R.id.tvTodayTotalTrip, 13);
        viewsWithIds.put(R.id.tvTodayTotalFare, 14);
    }

    // views
    public final CircleProgressView circleViewAcceptance;
    public final CircleProgressView circleViewCancellation;
    public final CircleProgressView circleViewRatings;
    public final LinearLayout linLastTrip;
    public final LinearLayout linMain;
    public final LinearLayout linTodayTrip;
    public final LinearLayout llStatsIndicator;
    private final CardView rootCard;
    public final CustomTextView tvAcceptanceRate;
    public final CustomTextView tvCancellationRate;
    public final CustomTextView tvLastTripFare;
    public final CustomTextView tvLastTripTime;
    public final CustomTextView tvRatingRate;
    public final CustomTextView tvTodayTotalFare;
    public final CustomTextView tvTodayTotalTrip;
    // status bit field
    private long mDirtyFlags = -1L;

    public StatsBinding(DataBindingComponent bindingComponent, View root) {
        // No observable-field slots, so the invalidate bit is bit 0, the value 1.
        super(bindingComponent, root, 0);
        // Fills 15 entries. A view whose id is missing from the layout leaves its slot null.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includes, viewsWithIds);
        this.circleViewAcceptance =
                (CircleProgressView) bindings[3];
        this.circleViewCancellation =
                (CircleProgressView) bindings[7];
        this.circleViewRatings =
                (CircleProgressView) bindings[5];
        this.linLastTrip =
                (LinearLayout) bindings[9];
        this.linMain =
                (LinearLayout) bindings[1];
        this.linTodayTrip =
                (LinearLayout) bindings[12];
        this.llStatsIndicator =
                (LinearLayout) bindings[2];
        this.rootCard =
                (CardView) bindings[0];
        // Clears the CardView's slot tag after mapping has read it.
        this.rootCard.setTag(null);
        this.tvAcceptanceRate =
                (CustomTextView) bindings[4];
        this.tvCancellationRate =
                (CustomTextView) bindings[8];
        this.tvLastTripFare =
                (CustomTextView) bindings[11];
        this.tvLastTripTime =
                (CustomTextView) bindings[10];
        this.tvRatingRate =
                (CustomTextView) bindings[6];
        this.tvTodayTotalFare =
                (CustomTextView) bindings[14];
        this.tvTodayTotalTrip =
                (CustomTextView) bindings[13];
        setRootTag(root);
        // Runs last, after every field is set, and replaces the -1 with 1 before scheduling the
        // first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the bit under the lock that invalidateAll and hasPendingBindings
            // share, so a bit set later survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this binding's own bit matters, since there are no child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id returns false, since the switch has no case.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every field id returns false, so no observable change marks this binding dirty.
        switch (localFieldId) {
        }
        return false;
    }
}
