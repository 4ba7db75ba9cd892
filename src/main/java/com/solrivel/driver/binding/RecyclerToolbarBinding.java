/*
 * Binds a linear layout holding an included toolbar and one recycler view. Slot 0 is the root,
 * slot 1 the toolbar include and slot 2 the view with id recycler. The constructor stores the
 * recycler under two names, adopts the toolbar as a child and invalidates everything. Later passes
 * zero this binding's flags and run the toolbar's bindings.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solrivel.driver.R;

public class RecyclerToolbarBinding extends ViewDataBinding {
    private static final IncludedLayouts includes = new IncludedLayouts(3);
    private static final SparseIntArray viewIdsMap;
    public final RecyclerView recyclerView;
    public final TitleToolbarBinding toolbar;
    // The names the screens read for views declared above, assigned from the same slots.
    public final RecyclerView recycler;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        // Only the root, at slot 0, has an include; its one toolbar goes to slot 1.
        includes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        viewIdsMap = new SparseIntArray();
        viewIdsMap.put(R.id.recycler, 2);
    }

    public RecyclerToolbarBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 3, includes, viewIdsMap);
        this.toolbar = (TitleToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        // Same view as recyclerView; both fields always point to one RecyclerView.
        this.recycler = (RecyclerView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Reads and zeroes the flags as one step under the lock.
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
        // Falls through to the toolbar only after this binding's own flags are zero.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-invalidate value; the toolbar is invalidated before the single
            // requestRebind.
            this.dirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no cases, every id returns false.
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
