/*
 * Holds typed references to a chat row with a message and a time inside a RelativeLayout root. The
 * constructor fills a 3-slot array through mapBindings(), casts slot 0 to the root and slots 1 and
 * 2 to the text views, then calls invalidateAll() so a rebind is requested. With no variables or
 * observed fields, executeBindings() only resets dirtyFlags, which hasPendingBindings() checks.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrivel.driver.R;

public class ChatMessageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Ids map to slots 1 and 2; slot 0 is the root, found by its tag rather than through this
        // map.
        viewsWithIds.put(R.id.row_chat_tvMessage, 1);
        viewsWithIds.put(R.id.row_chat_tvTime, 2);
    }

    public final TextView tvMessage;
    public final TextView tvTime;
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    public ChatMessageBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // The size 3 is one more than the highest slot read below.
        final Object[] bindings = mapBindings(bindingComponent, view, 3, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the binding tag so the root's tag is left unset.
        this.rootLayout.setTag(null);
        this.tvMessage = (TextView) bindings[1];
        this.tvTime = (TextView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taken and zeroed together under the lock, so no flag from a concurrent
            // invalidateAll() is lost.
            dirtyFlags = this.dirtyFlags;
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
            // Set under the lock, then requestRebind() is called outside it.
            this.dirtyFlags = 1;
        }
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
        // No cases, so no field change ever triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
