/*
 * Wraps a view tree of two text views and a button under a linear layout and exposes them as
 * public final fields for callers to fill and wire up. The constructor maps them by id, clears the
 * root's binding tag and marks the binding dirty so a rebind is requested. That rebind only resets
 * the flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * Holds the payment success views. No variables are bound, so executeBindings() changes no view.
 */
public class PaymentSuccessBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Three ids at slots 1–3. Slot 0 is the root, so mapBindings gets a count of 4.
        sViewsWithIds.put(R.id.tvPaymentSuccess, 1);
        sViewsWithIds.put(R.id.tvPaymentSuccessMessage, 2);
        sViewsWithIds.put(R.id.btnDone, 3);
    }
    // views
    public final CustomButton btnDone;
    public final CustomTextView tvPaymentSuccess;
    public final CustomTextView tvPaymentSuccessMessage;
    private final LinearLayout rootLayout;

    public PaymentSuccessBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnDone = (CustomButton) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvPaymentSuccess = (CustomTextView) bindings[1];
        this.tvPaymentSuccessMessage = (CustomTextView) bindings[2];
        setRootTag(root);
        markAllDirty();
    }
    private long dirtyFlags = -1;

    /**
     * The flag is written under the lock so hasPendingBindings sees the new value. requestRebind
     * is called after the lock is released.
     */
    public void markAllDirty() {
        synchronized(this) {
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
        // Read and cleared together under the lock, so hasPendingBindings() then returns false.
        synchronized(this) {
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
        // Every id returns false because the switch is empty.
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
