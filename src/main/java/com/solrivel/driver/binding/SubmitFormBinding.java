/*
 * Binds a linear layout holding an included toolbar and a submit button. Slot 0 is the root, slot
 * 1 the toolbar include and slot 2 the button with id btnSubmit. The constructor adopts the
 * toolbar as a child and invalidates. Later passes zero this binding's flags and run the toolbar's
 * bindings.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.solrivel.driver.R;

public class SubmitFormBinding extends ViewDataBinding {
    /**
     * Three slots: root, toolbar and button.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(3);
    private static final SparseIntArray viewIdsMap;
    public final CustomButton submitButton;
    public final TitleToolbarBinding toolbar;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        viewIdsMap = new SparseIntArray();
        viewIdsMap.put(R.id.btnSubmit, 2);
    }

    public SubmitFormBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 3, includes, viewIdsMap);
        // btnSubmit was mapped to slot 2 in the static block.
        this.submitButton = (CustomButton) bindings[2];
        this.toolbar = (TitleToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Associates this binding with the root view for later lookup.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Zeroed under the lock so the read and the reset happen as one step.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // True when the toolbar still has work, even if this binding's own flags are zero.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 marks a full invalidate; the toolbar is invalidated before the rebind request.
            this.dirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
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
