/*
 * Holds typed references to the views of one inflated layout: a RecyclerView, two CustomTextViews,
 * a CustomButton and an included toolbar layout with its own binding. The constructor fills a slot
 * array from the view tree using the static include and id tables, then casts each slot into a
 * field. A dirty-flag word guarded by this object's lock tracks pending work. invalidateAll sets
 * it and schedules a rebind, executeBindings clears it and drives the toolbar binding, and
 * hasPendingBindings reports work here or in the toolbar.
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

public class DescriptionListBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CustomButton btnRegister;
    public final RecyclerView recycler;
    public final CustomTextView tvDescription;
    public final CustomTextView tvError;
    private final LinearLayout rootLayout;
    public final TitleToolbarBinding toolbarLayout;
    /**
     * Nonzero means bindings are pending; it is only read or written inside synchronized (this).
     */
    private long mDirtyFlags;

    public DescriptionListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Six slots: the root at 0, the included toolbar at 1, and the four views found by id at 2
        // through 5, as listed in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnRegister = (CustomButton) bindings[5];
        this.toolbarLayout = (TitleToolbarBinding) bindings[1];
        // Marks this binding as the toolbar's container, so the toolbar is rebound through
        // executeBindingsOn below.
        this.setContainedBinding(this.toolbarLayout);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag is only needed for mapping, so it is cleared once mapBindings has
        // run.
        this.rootLayout.setTag(null);
        this.recycler = (RecyclerView) bindings[3];
        this.tvDescription = (CustomTextView) bindings[2];
        this.tvError = (CustomTextView) bindings[4];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        executeBindingsOn(this.toolbarLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The flag is set before requestRebind so the scheduled executeBindings sees work, and
     * hasPendingBindings returns true until that pass runs.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.toolbarLayout.invalidateAll();
        this.requestRebind();
    }

    static {
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvDescription, 2);
        sViewsWithIds.put(R.id.recycler, 3);
        sViewsWithIds.put(R.id.tvError, 4);
        sViewsWithIds.put(R.id.btnRegister, 5);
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
