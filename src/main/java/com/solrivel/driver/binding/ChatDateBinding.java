/*
 * Holds typed references to a chat row that shows a date, a message and a time, and tracks a
 * pending-rebind flag. The constructor maps the view tree into a 4-slot array, casts the slots
 * into fields and calls invalidateAll(). The layout binds no variables, so executeBindings() only
 * clears the flag that hasPendingBindings() reads.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivel.driver.R;

public class ChatDateBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The row_chat_tvDate view fills slot 1, which becomes tvDate; the LinearLayout root takes
        // slot 0 from its tag.
        viewsWithIds.put(R.id.row_chat_tvDate, 1);
        viewsWithIds.put(R.id.row_chat_tvMessage, 2);
        viewsWithIds.put(R.id.row_chat_tvTime, 3);
    }

    public final TextView tvDate;
    public final TextView tvMessage;
    public final TextView tvTime;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public ChatDateBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Slot count 4 covers the root at 0 and the three mapped ids at 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the binding tag on the root so the view's tag is free.
        this.rootLayout.setTag(null);
        this.tvDate = (TextView) bindings[1];
        this.tvMessage = (TextView) bindings[2];
        this.tvTime = (TextView) bindings[3];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taken and reset together under the same lock that hasPendingBindings() uses.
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
            // A nonzero value keeps hasPendingBindings() true until executeBindings() clears it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so setVariable() always returns false.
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
