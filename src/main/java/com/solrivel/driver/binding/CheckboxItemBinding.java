/*
 * Holds a reference to a single checkbox inside a LinearLayout root and tracks whether a rebind is
 * pending. The constructor maps the view tree into a 2-slot array, casts slot 1 to the checkbox
 * and slot 0 to the root, then calls invalidateAll(). Nothing is bound to data, so
 * executeBindings() only zeroes the flag that hasPendingBindings() reports on.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solrivel.driver.R;

public class CheckboxItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The view with id checkbox fills slot 1; slot 0 is the root.
        viewsWithIds.put(R.id.checkbox, 1);
    }

    public final AppCompatCheckBox checkbox;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public CheckboxItemBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 2 covers slot 0 and slot 1, the only ones read below.
        final Object[] bindings = mapBindings(bindingComponent, view, 2, includes, viewsWithIds);
        this.checkbox = (AppCompatCheckBox) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the binding tag that marked the root for mapBindings().
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing here makes hasPendingBindings() false until the next invalidateAll().
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means invalidateAll() has run since the last executeBindings(), or it is
            // still the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Moves dirtyFlags from -1 to 1. Either value keeps hasPendingBindings() true until
            // executeBindings() runs.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id falls through to return false.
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
