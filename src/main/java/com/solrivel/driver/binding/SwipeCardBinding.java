/*
 * Holds typed references to a swipeable card row: a delete area, the card body, card number and
 * date labels and a done icon, with a SwipeLayout as the root. The constructor maps 6 slots from
 * the view tree, casts them into fields and calls invalidateAll(), which sets the pending flag and
 * requests a rebind. No data is bound, so executeBindings() only clears the flag that
 * hasPendingBindings() checks.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.daimajia.swipe.SwipeLayout;
import com.solrivel.driver.R;

public class SwipeCardBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        // Each id maps to a fixed slot: llDelete 1, linCard 2, tvCardNo 3, tvDate 4, ivDone 5.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.llDelete, 1);
        viewsWithIds.put(R.id.linCard, 2);
        viewsWithIds.put(R.id.tvCardNo, 3);
        viewsWithIds.put(R.id.tvDate, 4);
        viewsWithIds.put(R.id.ivDone, 5);
    }

    public final ImageView ivDone;
    public final LinearLayout linCard;
    public final LinearLayout llDelete;
    public final SwipeLayout swipeLayout;
    public final CustomTextView tvCardNo;
    public final CustomTextView tvDate;
    private long dirtyFlags = -1L;

    public SwipeCardBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Six slots, 0 for the root and 1 to 5 for the mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, view, 6, includes, viewsWithIds);
        this.ivDone = (ImageView) bindings[5];
        this.linCard = (LinearLayout) bindings[2];
        this.llDelete = (LinearLayout) bindings[1];
        // The root is kept as the public swipeLayout field, so callers reach the swipe container
        // directly.
        this.swipeLayout = (SwipeLayout) bindings[0];
        // Clears the binding tag on the root after it is matched.
        this.swipeLayout.setTag(null);
        this.tvCardNo = (CustomTextView) bindings[3];
        this.tvDate = (CustomTextView) bindings[4];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroed in the same lock as the read, so no flag set meanwhile is lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true for the initial -1 as well as for 1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() true until executeBindings() zeroes it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected.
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
