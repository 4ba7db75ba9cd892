/*
 * Binds one payment history entry: date, title, payment type, status, amount and description texts
 * under a root LinearLayout. mapBindings walks the root once and returns seven slots, which the
 * constructor casts into the six public text fields. With no variables, the flag word only records
 * whether a rebind is pending between invalidateAll and executeBindings.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class PaymentHistoryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slots run from 1 to 6 in this order, and the constructor indexes by the same numbers;
        // for example, the amount is 5 and the description is 6.
        viewsWithIds.put(R.id.tvDate, 1);
        viewsWithIds.put(R.id.tvTitle, 2);
        viewsWithIds.put(R.id.tvPaymentType, 3);
        viewsWithIds.put(R.id.tvStatus, 4);
        viewsWithIds.put(R.id.tvAmount, 5);
        viewsWithIds.put(R.id.tvDescription, 6);
    }

    // views
    public final CustomTextView tvAmount;
    public final CustomTextView tvDate;
    public final CustomTextView tvDescription;
    public final CustomTextView tvPaymentType;
    public final CustomTextView tvStatus;
    public final CustomTextView tvTitle;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public PaymentHistoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus the six texts. The count must stay one above the highest slot
        // number used.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // With the root found, its tag is cleared.
        this.rootLayout.setTag(null);
        this.tvAmount = (CustomTextView) bindings[5];
        this.tvDate = (CustomTextView) bindings[1];
        this.tvDescription = (CustomTextView) bindings[6];
        this.tvPaymentType = (CustomTextView) bindings[3];
        this.tvStatus = (CustomTextView) bindings[4];
        this.tvTitle = (CustomTextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets the flag under the lock and then schedules the rebind, which the base class
            // runs through executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // After this clear, hasPendingBindings returns false until invalidateAll is called
            // again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables, so any id yields false.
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
