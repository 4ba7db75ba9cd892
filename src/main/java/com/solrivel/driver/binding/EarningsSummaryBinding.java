/*
 * Binds a vertical summary layout that embeds two included layouts, each with its own child
 * binding, alongside directly mapped text views and linear layouts. The static table tells
 * mapBindings which layout goes into which container and slot. The constructor then registers each
 * child as contained, so invalidating, checking and executing this binding reach both children.
 * markAllDirty invalidates the children, hasPendingBindings checks them after its own flag, and
 * executeBindings runs them after clearing its own flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class EarningsSummaryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots, matching the count passed to mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Container slot 1 receives layout_earnings_bottom, whose binding lands in slot 4.
        // Container slot 2 receives layout_earnings_received_payment at slot 3.
        sIncludes.setIncludes(1, new String[]{"layout_earnings_bottom"}, new int[]{4}, new int[]{R.layout.layout_earnings_bottom});
        sIncludes.setIncludes(2, new String[]{"layout_earnings_received_payment"}, new int[]{3}, new int[]{R.layout.layout_earnings_received_payment});
        // Id entries start at 5 because slots 0–4 hold the root, the two containers and the two
        // included bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTotal, 5);
        sViewsWithIds.put(R.id.tvDate, 6);
        sViewsWithIds.put(R.id.linLeft, 7);
        sViewsWithIds.put(R.id.tvOnlineTime, 8);
        sViewsWithIds.put(R.id.linMiddle, 9);
        sViewsWithIds.put(R.id.tvTotalCashCollected, 10);
        sViewsWithIds.put(R.id.linRight, 11);
        sViewsWithIds.put(R.id.tvTotalTrips, 12);
        sViewsWithIds.put(R.id.tvTotalFare, 13);
    }
    // views
    public final FareDetailsBinding earningsBottomLayout;
    public final PaymentTypeBinding earningsReceivedPaymentLayout;
    public final LinearLayout linLeft;
    public final LinearLayout linMiddle;
    public final LinearLayout linRight;
    public final CustomTextView tvDate;
    public final CustomTextView tvOnlineTime;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTotalCashCollected;
    public final CustomTextView tvTotalFare;
    public final CustomTextView tvTotalTrips;
    private final LinearLayout linContainerBottom;
    private final LinearLayout linContainerTop;
    private final LinearLayout rootLayout;

    public EarningsSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Passes 2 to the base constructor, where the other bindings in this package pass 0.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.earningsBottomLayout = (FareDetailsBinding) bindings[4];
        // Links the child to this binding, so the base class routes the child's rebind requests
        // through this one.
        setContainedBinding(this.earningsBottomLayout);
        this.earningsReceivedPaymentLayout = (PaymentTypeBinding) bindings[3];
        setContainedBinding(this.earningsReceivedPaymentLayout);
        this.linLeft = (LinearLayout) bindings[7];
        this.linMiddle = (LinearLayout) bindings[9];
        this.linRight = (LinearLayout) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slots 1 and 2 have no id entry. mapBindings fills them from the containers' binding
        // tags, which these setTag(null) calls clear.
        this.linContainerTop = (LinearLayout) bindings[1];
        this.linContainerTop.setTag(null);
        this.linContainerBottom = (LinearLayout) bindings[2];
        this.linContainerBottom.setTag(null);
        this.tvDate = (CustomTextView) bindings[6];
        this.tvOnlineTime = (CustomTextView) bindings[8];
        this.tvTotal = (CustomTextView) bindings[5];
        this.tvTotalCashCollected = (CustomTextView) bindings[10];
        this.tvTotalFare = (CustomTextView) bindings[13];
        this.tvTotalTrips = (CustomTextView) bindings[12];
        setRootTag(root);
        markAllDirty();
    }
    private long dirtyFlags = -1;

    public void markAllDirty() {
        synchronized(this) {
            // Sets only 0x4. hasPendingBindings() treats any nonzero value as pending, so the exact
            // bit does not change its result.
            dirtyFlags = 0x4L;
        }
        // The children are invalidated before this binding's rebind is requested, so the next
        // executeBindings finds them pending as well.
        earningsReceivedPaymentLayout.invalidateAll();
        earningsBottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A child that is still pending makes the whole binding report true, even when this
        // binding's own flag is 0.
        if (earningsReceivedPaymentLayout.hasPendingBindings()) {
            return true;
        }
        if (earningsBottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // run the pending bindings of both included layouts
        executeBindingsOn(earningsReceivedPaymentLayout);
        executeBindingsOn(earningsBottomLayout);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
