/*
 * Binds a row showing a ride time, a payment mode, a manual entry and a total under a root
 * RelativeLayout. The constructor finds these four texts by id once and exposes them as fields.
 * The layout declares no variables, so invalidateAll, hasPendingBindings and executeBindings only
 * set, test and clear one flag word under the instance lock.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * 탑승시간 및 결제수단
 * */
public class TimePaymentManualTotalBinding extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The time is slot 1, the payment mode 2, the manual entry 3 and the total 4.
        viewsWithIds.put(R.id.tvTime, 1);
        viewsWithIds.put(R.id.tvPaymentMode, 2);
        viewsWithIds.put(R.id.tvManual, 3);
        viewsWithIds.put(R.id.tvTotal, 4);
    }
    // views
    private final RelativeLayout rootLayout;
    public final CustomTextView tvManual;
    public final CustomTextView tvPaymentMode;
    public final CustomTextView tvTime;
    public final CustomTextView tvTotal;
    private long mDirtyFlags = -1;

    public TimePaymentManualTotalBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 and the four texts.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // With the root located, its tag is cleared.
        this.rootLayout.setTag(null);
        // The casts use the same slot numbers as viewsWithIds. If one changes without the other, a
        // different view lands in the field, or the cast fails.
        this.tvManual = (CustomTextView) bindings[3];
        this.tvPaymentMode = (CustomTextView) bindings[2];
        this.tvTime = (CustomTextView) bindings[1];
        this.tvTotal = (CustomTextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; 1 is the value used here.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the reset share one lock, so no invalidateAll is lost between them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id returns false because there are no variables.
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
