/*
 * Binds a linear layout holding an included elevated toolbar and a recycler view. Slot 0 is the
 * root, slot 1 the included toolbar, bound as a CardToolbarBinding, and slot 2 the recycler found
 * by id, for three slots in all. The constructor adopts the toolbar as a child and invalidates
 * both. Each pass clears this binding's flags before running the toolbar's bindings.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solrivel.driver.R;

public class IssueListBinding extends ViewDataBinding {
    /**
     * Three slots: root, toolbar include and the recycler.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(3);
    private static final SparseIntArray viewIdsMap;
    public final RecyclerView issuesList;
    public final CardToolbarBinding toolbar;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        viewIdsMap = new SparseIntArray();
        viewIdsMap.put(R.id.rvIssue, 2);
    }

    public IssueListBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 3, includes, viewIdsMap);
        // The include uses the elevated toolbar layout, so this slot holds a CardToolbarBinding.
        this.toolbar = (CardToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared once its slot is filled.
        this.rootLayout.setTag(null);
        this.issuesList = (RecyclerView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Read and zeroed as one step under the lock, so flags raised by another thread are
            // not lost between the read and the reset.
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
            this.dirtyFlags = 2;
        }
        // Sets 2, invalidates the toolbar, then schedules one rebind that covers both.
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
        // No fields are observed, so any change notice is reported as no change.
        switch (localFieldId) {
        }
        return false;
    }
}
