/*
 * Binds a notifications screen made of an included title toolbar, a RecyclerView and an error text
 * view, all found at construction through one 4-slot mapBindings pass. The toolbar's binding is
 * held as a contained child. The invalidate, pending-check and execute steps are each forwarded to
 * it, so the toolbar is rebound together with this layout.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solrivel.driver.R;

public class NotificationsBinding2 extends ViewDataBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The include's parent is slot 0, the root LinearLayout, and its binding goes into slot 1.
        // That leaves slots 2 and 3 for rvNotifications and tvError.
        sIncludes.setIncludes(0, new String[] {"layout_toolbar"},
                        new int[] {1},
                        new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rvNotifications, 2);
        sViewsWithIds.put(R.id.tvError, 3);
    }
    // views
    public final TitleToolbarBinding toolbar;
    private final android.widget.LinearLayout rootLayout;
    public final android.support.v7.widget.RecyclerView rvNotifications;
    public final com.common.widget.CustomTextView tvError;

    public NotificationsBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.toolbar = (TitleToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.rvNotifications = (android.support.v7.widget.RecyclerView) bindings[2];
        this.tvError = (com.common.widget.CustomTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar binding counts as pending here, even when this flag is 0.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Value 2 marks this binding dirty; the toolbar is invalidated separately on the next
            // line.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flag under the lock keeps a concurrent invalidateAll from
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Executes the toolbar's pending bindings as part of this pass.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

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
