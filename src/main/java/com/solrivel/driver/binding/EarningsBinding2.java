/*
 * Binds an earnings screen layout to typed fields through a 19-slot array that mapBindings fills
 * from the root view. Slots 0 to 2 are containers found by tag, slots 3 and 4 hold the bindings of
 * two included layouts, and slots 5 to 18 are views found by the ids in viewsWithIds. The
 * constructor casts each slot into a field, and some slots into two fields. It then registers the
 * two child bindings and invalidates, which schedules a first pass. Later passes only clear the
 * dirty bits and forward to both children, because setVariable and onFieldChange take nothing.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatSpinner;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;

public class EarningsBinding2 extends ViewDataBinding {
    /**
     * Sized to the 19 slots that mapBindings fills below. Each setIncludes call gives the parent
     * slot, the slot the child binding lands in, and the layout resource inflated for it.
     */
    private static final IncludedLayouts includes =
            new IncludedLayouts(19);
    private static final SparseIntArray viewsWithIds;

    static {
        // The bottom layout is included inside the container at slot 1, which the constructor
        // reads as rootPayment. Its binding is stored at slot 4 and read as earningsBottomLayout.
        includes.setIncludes(
                1,
                new String[]{"layout_earnings_bottom"},
                new int[]{4},
                new int[]{com.solrivel.driver.R.layout.layout_earnings_bottom});
        // The received-payment layout sits inside the container at slot 2 (rootWeek). Its binding
        // goes to slot 3 and is read as receivedPaymentLayout.
        includes.setIncludes(
                2,
                new String[]{"layout_earnings_received_payment"},
                new int[]{3},
                new int[]{com.solrivel.driver.R.layout.layout_earnings_received_payment});
        // Maps each view id to its slot in the bindings array. A slot whose id has no matching
        // view in the inflated layout stays null, and so does the field cast from it.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.solrivel.driver.R.id.spinnerWeeks, 5);
        viewsWithIds.put(com.solrivel.driver.R.id.ivWeekPrev, 6);
        viewsWithIds.put(com.solrivel.driver.R.id.tvWeek, 7);
        viewsWithIds.put(com.solrivel.driver.R.id.ivWeekNext, 8);
        viewsWithIds.put(com.solrivel.driver.R.id.barChart, 9);
        viewsWithIds.put(com.solrivel.driver.R.id.tvTotal, 10);
        viewsWithIds.put(com.solrivel.driver.R.id.tvName, 11);
        viewsWithIds.put(com.solrivel.driver.R.id.linLeft, 12);
        viewsWithIds.put(com.solrivel.driver.R.id.tvOnlineTime, 13);
        viewsWithIds.put(com.solrivel.driver.R.id.linMiddle, 14);
        viewsWithIds.put(com.solrivel.driver.R.id.tvTotalCashCollected, 15);
        viewsWithIds.put(com.solrivel.driver.R.id.linRight, 16);
        viewsWithIds.put(com.solrivel.driver.R.id.tvTotalTrips, 17);
        viewsWithIds.put(com.solrivel.driver.R.id.tvTotalFare, 18);
    }

    // views
    public final com.github.mikephil.charting.charts.BarChart barChart;
    public final FareDetailsBinding earningsBottomLayout;
    public final PaymentTypeBinding receivedPaymentLayout;
    public final ImageView ivWeekNext;
    public final ImageView ivWeekPrev;
    public final LinearLayout linLeft;
    public final LinearLayout linMiddle;
    public final LinearLayout linRight;
    public final AppCompatSpinner spinnerWeeks;
    public final CustomTextView tvName;
    public final CustomTextView tvOnlineTime;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTotalCashCollected;
    public final CustomTextView tvTotalFare;
    public final CustomTextView tvTotalTrips;
    public final CustomTextView tvWeek;
    // The names the screens read for views declared above, assigned from the same slots.
    public final FareDetailsBinding layoutEarningDetails;
    public final PaymentTypeBinding layoutPayment;
    public final CustomTextView tvWeekRange;
    public final CustomTextView tvEarningTitle;
    // status bit field
    private long mDirtyFlags = -1L;
    private final LinearLayout rootBottom;
    private final LinearLayout rootPayment;
    private final LinearLayout rootWeek;

    public EarningsBinding2(DataBindingComponent bindingComponent, View root) {
        // The 2 passed to super reserves two observable-field slots, which are bits 0 and 1 of the
        // dirty flags. That is why invalidateAll uses bit 2, the value 4.
        super(bindingComponent, root, 2);
        // Returns 19 entries: views for the tagged and id-mapped slots, and ViewDataBinding
        // objects for the include slots 3 and 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, includes, viewsWithIds);
        this.barChart =
                (com.github.mikephil.charting.charts.BarChart) bindings[9];
        this.earningsBottomLayout =
                (FareDetailsBinding) bindings[4];
        // Makes this binding the container of the child, so a rebind the child requests is routed
        // through this binding's pass.
        setContainedBinding(this.earningsBottomLayout);
        this.receivedPaymentLayout =
                (PaymentTypeBinding) bindings[3];
        setContainedBinding(this.receivedPaymentLayout);
        this.ivWeekNext =
                (ImageView) bindings[8];
        this.ivWeekPrev =
                (ImageView) bindings[6];
        this.linLeft =
                (LinearLayout) bindings[12];
        this.linMiddle =
                (LinearLayout) bindings[14];
        this.linRight =
                (LinearLayout) bindings[16];
        this.rootBottom =
                (LinearLayout) bindings[0];
        // Clears the tag that marked this container for its slot, once mapping has read it. The
        // same is done for slots 1 and 2 below.
        this.rootBottom.setTag(null);
        this.rootPayment =
                (LinearLayout) bindings[1];
        this.rootPayment.setTag(null);
        this.rootWeek =
                (LinearLayout) bindings[2];
        this.rootWeek.setTag(null);
        this.spinnerWeeks =
                (AppCompatSpinner) bindings[5];
        this.tvName =
                (CustomTextView) bindings[11];
        this.tvOnlineTime =
                (CustomTextView) bindings[13];
        this.tvTotal =
                (CustomTextView) bindings[10];
        this.tvTotalCashCollected =
                (CustomTextView) bindings[15];
        this.tvTotalFare =
                (CustomTextView) bindings[18];
        this.tvTotalTrips =
                (CustomTextView) bindings[17];
        this.tvWeek =
                (CustomTextView) bindings[7];
        // Same object as earningsBottomLayout at slot 4. It is already registered as a contained
        // binding, so it needs no second setContainedBinding call.
        this.layoutEarningDetails = (FareDetailsBinding) bindings[4];
        this.layoutPayment = (PaymentTypeBinding) bindings[3];
        // tvWeekRange and tvWeek are the one view at slot 7, and tvEarningTitle and tvName are the
        // one view at slot 11. A change made through either name shows on the same view.
        this.tvWeekRange = (CustomTextView) bindings[7];
        this.tvEarningTitle = (CustomTextView) bindings[11];
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Must stay after every field assignment. invalidateAll calls invalidateAll on both child
        // bindings and would throw NullPointerException if either were still unassigned.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the bits under the same lock that invalidateAll and hasPendingBindings
        // take. A bit set after this block survives for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the payment child (slot 3) before the bottom child (slot 4).
        executeBindingsOn(this.receivedPaymentLayout);
        executeBindingsOn(this.earningsBottomLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, such as the 4 left by the constructor, means a pass is due. Only when
            // no bit is set are the children asked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are checked after this lock is released, so their own locking never nests
        // inside it.
        if (receivedPaymentLayout.hasPendingBindings()) {
            return true;
        }
        if (earningsBottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 4. This loses nothing, because no other bit is ever set in
            // this class.
            mDirtyFlags = 4;
        }
        // Both children are invalidated as well, so the scheduled pass redraws them even if their
        // own state has not changed.
        receivedPaymentLayout.invalidateAll();
        earningsBottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no case in the switch, every variable id falls through to false, which tells the
        // caller this binding took no variable.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field id, so no observable change ever marks this binding dirty.
        switch (localFieldId) {
        }
        return false;
    }
}
