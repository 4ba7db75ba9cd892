/*
 * Wraps a two-option payment layout with cash and credit text views under a linear root. The
 * constructor maps and casts them, stores the binding on the root and marks it dirty. The
 * remaining methods only manage mDirtyFlags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class PaymentTypeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvCash, 1);
        sViewsWithIds.put(R.id.tvCredit, 2);
    }

    public final CustomTextView tvCash;
    public final CustomTextView tvCredit;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public PaymentTypeBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 3 holds the root at slot 0, tvCash at 1 and tvCredit at 2.
        Object[] views = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        tvCash = (CustomTextView) views[1];
        tvCredit = (CustomTextView) views[2];
        setRootTag(view);
        // This runs last, after every field is assigned, so the rebind it schedules sees a fully
        // built binding.
        markBindingDirty();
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clears the flags, so hasPendingBindings() returns false until the next mark.
            mDirtyFlags = 0;
        }
    }

    public void markBindingDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markBindingDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        // The empty switch means no variable id is accepted, and callers get false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
