/*
 * Gives a layout's progress bar, RecyclerView and two buttons typed fields, mapped by id in the
 * constructor. The binding holds no variables. markAllDirty sets a flag and requests a rebind,
 * hasPendingBindings reports that flag, and executeBindings clears it.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.common.widget.CustomButton;
import com.solrivel.driver.R;

/**
 * Holds direct references to the dialog's views. No variables are bound, so executeBindings()
 * writes nothing to these views.
 */
public class ProgressRecyclerDialogBinding2 extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1–4 in this table must match the bindings[] indices cast in the constructor.
        sViewsWithIds.put(R.id.pbProgress, 1);
        sViewsWithIds.put(R.id.recycler, 2);
        sViewsWithIds.put(R.id.btnCancel, 3);
        sViewsWithIds.put(R.id.btnOk, 4);
    }
    // views
    public final CustomButton btnCancel;
    public final CustomButton btnOk;
    public final ProgressBar pbProgress;
    public final RecyclerView recycler;
    private final LinearLayout rootLayout;

    public ProgressRecyclerDialogBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots including the root. An id missing from the inflated layout leaves its field
        // null.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnCancel = (CustomButton) bindings[3];
        this.btnOk = (CustomButton) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pbProgress = (ProgressBar) bindings[1];
        this.recycler = (RecyclerView) bindings[2];
        setRootTag(root);
        markAllDirty();
    }
    /**
     * markAllDirty overwrites this -1 before the constructor returns.
     */
    private long dirtyFlags = -1;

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
        // Because the read and the reset happen under one lock, a markAllDirty call either lands
        // before and is consumed by this pass, or lands after and stays pending.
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
        // All ids return false.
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
