/*
 * Binds the fare breakdown layout: trip fare, fee, service tax and total texts plus a collect
 * button, all under a root LinearLayout. The constructor fills six slots from mapBindings and
 * casts each one to its field. Each view's id decides its slot, so each cast must match the
 * numbering in viewsWithIds. No variables are declared, so the dirty flag only marks that a rebind
 * was requested, and executeBindings just clears it.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

/**
 * 운임 및 내역
 * */
public class FareBreakdownBinding2 extends android.databinding.ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 is reserved for the root.
        viewsWithIds.put(R.id.tvTripFare, 1);
        viewsWithIds.put(R.id.tvFee, 2);
        viewsWithIds.put(R.id.tvServiceTax, 3);
        viewsWithIds.put(R.id.tvTotal, 4);
        viewsWithIds.put(R.id.btnCollect, 5);
    }
    // views
    public final com.common.widget.CustomButton btnCollect;
    private final LinearLayout rootLayout;
    public final CustomTextView tvFee;
    public final CustomTextView tvServiceTax;
    public final CustomTextView tvTotal;
    public final CustomTextView tvTripFare;
    private long mDirtyFlags = -1;

    public FareBreakdownBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five id views. A slot with no matching id entry stays null
        // in the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.btnCollect = (com.common.widget.CustomButton) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvFee = (CustomTextView) bindings[2];
        this.tvServiceTax = (CustomTextView) bindings[3];
        this.tvTotal = (CustomTextView) bindings[4];
        this.tvTripFare = (CustomTextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is set to 1 under the lock before requestRebind, so hasPendingBindings is already
     * true when the rebind is scheduled.
     */
    public void invalidateAll() {
        synchronized(this) {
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
            // The flag is read and cleared together, so a later hasPendingBindings reports false
            // until the next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused with false.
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
