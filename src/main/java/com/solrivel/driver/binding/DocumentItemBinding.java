/*
 * Holds typed references to a document row with a title, an image and an inner LinearLayout, plus
 * a pending-rebind flag. The constructor maps the view tree into 4 slots, casts them into fields
 * and calls invalidateAll(), which sets the flag and requests a rebind. Since no variables are
 * bound, executeBindings() only clears the flag that hasPendingBindings() checks.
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

public class DocumentItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slots follow this order: tvTitle at 1, ivDocument at 2 and llDocument at 3; the root
        // takes slot 0 from its tag.
        viewsWithIds.put(R.id.tvTitle, 1);
        viewsWithIds.put(R.id.ivDocument, 2);
        viewsWithIds.put(R.id.llDocument, 3);
    }

    public final ImageView ivDocument;
    public final LinearLayout llDocument;
    public final CustomTextView tvTitle;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public DocumentItemBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // A size of 4 matches slots 0 through 3.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewsWithIds);
        this.ivDocument = (ImageView) bindings[2];
        this.llDocument = (LinearLayout) bindings[3];
        // rootLayout and llDocument are separate views, slot 0 and slot 3, both LinearLayouts.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings() used to find the root.
        this.rootLayout.setTag(null);
        this.tvTitle = (CustomTextView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and cleared in one locked step.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true for any nonzero value, whether -1 or 1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps hasPendingBindings() true until executeBindings() zeroes it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is rejected.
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
