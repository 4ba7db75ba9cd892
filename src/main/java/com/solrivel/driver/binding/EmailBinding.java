/*
 * Binds an email-entry layout of four slots: the root container at slot 0, found by its tag, and
 * three views found by id. No layouts are included, so includes is null. The constructor casts
 * each slot into a field and invalidates once. A pass only clears the single dirty bit, because no
 * variables or observable fields are taken.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomEditText;
import com.solrivel.driver.R;

public class EmailBinding extends ViewDataBinding {
    private static final IncludedLayouts includes =
            null;
    private static final SparseIntArray viewsWithIds;

    static {
        // Ids fill slots 1 to 3; slot 0 belongs to the tagged root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.solrivel.driver.R.id.tilEmail, 1);
        viewsWithIds.put(com.solrivel.driver.R.id.etEmail, 2);
        viewsWithIds.put(R.id.linTryPhone, 3);
    }

    // views
    public final CustomEditText etEmail;
    public final LinearLayout linRoot;
    public final LinearLayout linTryPhone;
    // status bit field
    private long mDirtyFlags = -1L;
    public final TextInputLayout tilEmail;

    public EmailBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable-field slots, so the invalidate bit is bit 0 and invalidateAll sets the
        // value 1.
        super(bindingComponent, root, 0);
        // Fills four entries, and every entry is a view because no include is registered.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.etEmail =
                (CustomEditText) bindings[2];
        this.linRoot =
                (LinearLayout) bindings[0];
        // Clears the slot tag from the root container after mapping has read it.
        this.linRoot.setTag(null);
        this.linTryPhone =
                (LinearLayout) bindings[3];
        this.tilEmail =
                (TextInputLayout) bindings[1];
        setRootTag(root);
        // Replaces the -1 from the field initializer with 1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bit under the lock shared with invalidateAll and
        // hasPendingBindings, so a bit set after this block is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id returns false, since the switch has no case.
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
