/*
 * Binds the pickup-location search layout. Slot 0 is the root, and slots 1 to 5 hold the back
 * image, the input layout, the location text field, the result list and the error text. Each slot
 * maps to exactly one field, with no aliases or includes. The dirty-flag methods only set and
 * clear a flag, since there is nothing to bind.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomEditText;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class PickupLocationBinding extends ViewDataBinding {
    @SuppressWarnings("FieldCanBeLocal")
    private final LinearLayout mboundView0;
    private long mDirtyFlags;
    public final CustomEditText etLocation;
    public final ImageView ivBack;
    /**
     * Null because no other binding is included.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    public final RecyclerView recycler;

    public final TextInputLayout tilSourceLocation;

    public final CustomTextView tvError;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.tilSourceLocation, 2);
        sViewsWithIds.put(R.id.etLocation, 3);
        sViewsWithIds.put(R.id.recycler, 4);
        sViewsWithIds.put(R.id.tvError, 5);
    }

    public PickupLocationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // 6 is one more than 5, the highest slot index in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.etLocation = (CustomEditText) bindings[3];
        this.ivBack = (ImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the root's marker tag before setRootTag ties this binding to the root.
        this.mboundView0.setTag(null);
        this.recycler = (RecyclerView) bindings[4];
        this.tilSourceLocation = (TextInputLayout) bindings[2];
        this.tvError = (CustomTextView) bindings[5];
        setRootTag(root);
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void markAllDirty() {
        synchronized (this) {
            // Any non-zero value reads as pending in hasPendingBindings, and requestRebind
            // schedules the executeBindings pass that resets it to 0.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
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
