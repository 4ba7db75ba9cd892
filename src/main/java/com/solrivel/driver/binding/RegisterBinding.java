/*
 * Binds a linear layout holding an included toolbar, a description text, a recycler view, an error
 * text and a register button. The slot plan is 0 root, 1 toolbar include, then 2 description, 3
 * recycler, 4 error text and 5 button, six slots in all. The constructor reads each slot into its
 * field, adopts the toolbar as a child and invalidates. Each pass clears this binding's flags and
 * runs the toolbar's bindings, and hasPendingBindings looks at both.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class RegisterBinding extends ViewDataBinding {
    /**
     * Six slots, the same count given to mapBindings in the constructor.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(6);
    private static final SparseIntArray viewIdsMap;
    public final CustomButton registerButton;
    public final CustomTextView descriptionText;
    public final CustomTextView errorText;
    public final RecyclerView recyclerView;
    public final TitleToolbarBinding toolbar;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        viewIdsMap = new SparseIntArray();
        // Slot order follows this map, not the field order: tvDescription is 2 while btnRegister
        // is 5.
        viewIdsMap.put(R.id.tvDescription, 2);
        viewIdsMap.put(R.id.recycler, 3);
        viewIdsMap.put(R.id.tvError, 4);
        viewIdsMap.put(R.id.btnRegister, 5);
    }

    public RegisterBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 6, includes, viewIdsMap);
        // Fields may be assigned in any order; what matters is that each reads the slot its id was
        // mapped to.
        this.registerButton = (CustomButton) bindings[5];
        this.toolbar = (TitleToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that located the root.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.descriptionText = (CustomTextView) bindings[2];
        this.errorText = (CustomTextView) bindings[4];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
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
        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets 2 for this binding, then the toolbar is invalidated, then a rebind is
            // requested.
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
        // Returns false for any field id.
        switch (localFieldId) {
        }
        return false;
    }
}
