/*
 * Wraps an inflated view tree that holds one button and gives callers a typed reference to it,
 * found by id. The constructor maps the views, marks the binding dirty and asks for a rebind.
 * executeBindings later only clears that flag, since there are no variables or observed fields to
 * write to the views.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.solrivel.driver.R;

public class DoneButtonBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 1 of the mapped array, because slot 0 is kept for the root view.
        sViewsWithIds.put(R.id.btnDone, 1);
    }
    // views
    public final CustomButton btnDone;
    private final LinearLayout rootLayout;

    public DoneButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Builds a two-element array: index 0 holds the root and index 1 the view whose id maps to
        // 1 above. An id the layout lacks leaves its slot null.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.btnDone = (CustomButton) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }
    /**
     * Field initializers run before the constructor body, so this -1 is replaced by markAllDirty's
     * 0x1 before construction ends.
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
