/*
 * Binds a linear root holding an included toolbar, a recycler view and an error text view, each
 * held in a public final field. mapBindings fills a four-slot array: root, toolbar, recycler,
 * error text. The toolbar is adopted as a child binding and invalidateAll schedules the first
 * pass. Each later pass zeroes this binding's flags and forwards to the toolbar.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ErrorRecyclerBinding extends ViewDataBinding {
    private static final IncludedLayouts includes = new IncludedLayouts(4);
    private static final SparseIntArray viewIdsMap;
    public final CustomTextView errorText;
    public final RecyclerView recyclerView;
    public final TitleToolbarBinding toolbar;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        viewIdsMap = new SparseIntArray();
        viewIdsMap.put(R.id.recycler, 2);
        // tvError lands in slot 3, which the constructor casts to the errorText field.
        viewIdsMap.put(R.id.tvError, 3);
    }

    public ErrorRecyclerBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIdsMap);
        this.toolbar = (TitleToolbarBinding) bindings[1];
        // Adopts the toolbar as a child so this binding's pending checks and rebinds extend to it.
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.errorText = (CustomTextView) bindings[3];
        // Lets the root view map back to this binding.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings in this same pass.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // True when the toolbar has its own pending work, even if this binding's flags are zero.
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
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id falls through to false.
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
