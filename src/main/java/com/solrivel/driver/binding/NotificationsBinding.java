/*
 * Binds the notifications screen. Slot 0 is the root LinearLayout, which directly contains the
 * included elevated toolbar binding at slot 1; the list is at slot 2 and an error text at slot 3.
 * Dirty tracking covers this binding and the toolbar together, and toolbarLayout is a second name
 * for the same toolbar binding.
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

public class NotificationsBinding extends ViewDataBinding {
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public final CardToolbarBinding toolbar;
    public final RecyclerView rvNotifications;

    public final CustomTextView tvError;
    // The names the screens read for views declared above, assigned from the same slots.
    public final CardToolbarBinding toolbarLayout;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Include index 0 means the toolbar is a direct child of the root; its binding lands in
        // slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvNotifications, 2);
        sViewsWithIds.put(R.id.tvError, 3);
    }

    public NotificationsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // 4 slots: the root, the toolbar and the two views with ids.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.toolbar = (CardToolbarBinding) bindings[1];
        // Routes rebinds that the toolbar requests through this binding.
        setContainedBinding(this.toolbar);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvNotifications = (RecyclerView) bindings[2];
        this.tvError = (CustomTextView) bindings[3];
        this.toolbarLayout = (CardToolbarBinding) bindings[1];
        setRootTag(root);
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Also reports pending work for the toolbar, since executeBindings runs it too.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.toolbar.markBindingDirty();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Runs the toolbar's bindings after this binding's flags are cleared.
        executeBindingsOn(this.toolbar);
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
