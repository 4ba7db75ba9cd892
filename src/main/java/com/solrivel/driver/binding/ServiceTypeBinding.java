/*
 * Holds typed references to a service-type row with a label and a switch inside a FrameLayout
 * root, and tracks a pending-rebind flag. The constructor maps 3 slots from the view tree, casts
 * them into fields and calls invalidateAll(). With no variables bound, executeBindings() only
 * resets the flag that hasPendingBindings() reads.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ServiceTypeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    public final SwitchCompat swServiceType;
    public final CustomTextView tvServiceType;
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    public ServiceTypeBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // The static block that fills viewsWithIds sits below, but class initialization finishes
        // before any constructor runs, so the map is already filled here.
        final Object[] bindings = mapBindings(bindingComponent, view, 3, includes, viewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's binding tag once it has been matched.
        this.rootLayout.setTag(null);
        this.swServiceType = (SwitchCompat) bindings[2];
        this.tvServiceType = (CustomTextView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvServiceType, 1);
        viewsWithIds.put(R.id.swServiceType, 2);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is copied and zeroed under the lock, so hasPendingBindings() reads false
            // afterwards.
            long dataBindingVersion = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Nonzero until the next executeBindings(); requestRebind() is then called outside the
            // lock.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No cases, so every variable id returns false.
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
