/*
 * Holds typed references to an issue row with a text view and a done icon, and tracks whether a
 * rebind is pending. The constructor maps the view tree into 3 slots, casts slot 1 to tvIssue,
 * slot 2 to ivDone and slot 0 to the root, then calls invalidateAll(). No data is bound, so
 * executeBindings() only resets the flag that hasPendingBindings() reads.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class IssueItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // tvIssue fills slot 1 and ivDone slot 2; the root is slot 0.
        viewsWithIds.put(R.id.tvIssue, 1);
        viewsWithIds.put(R.id.ivDone, 2);
    }

    public final ImageView ivDone;
    public final CustomTextView tvIssue;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public IssueItemBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 3 is one past the highest slot read, 2.
        final Object[] bindings = mapBindings(bindingComponent, view, 3, includes, viewsWithIds);
        this.ivDone = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the binding tag left on the root.
        this.rootLayout.setTag(null);
        this.tvIssue = (CustomTextView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and cleared under one lock, so hasPendingBindings() sees either the old flags or
            // zero.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, the initial -1 or 1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock before requestRebind(), so hasPendingBindings() already sees
            // it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, and the method returns false.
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
