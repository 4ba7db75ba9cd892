/*
 * Wraps a toolbar layout whose root is the toolbar and whose only child with an id is the title
 * text. ChangePasswordBinding2 includes this layout and drives its flags and passes. The
 * constructor assigns slot 0 to two toolbar fields and slot 1 to four title fields, then marks
 * itself dirty.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class TitleToolbarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
    }

    public final Toolbar toolbar;
    public final CustomTextView tvTitle;
    // The names the screens read for views declared above, assigned from the same slots.
    public final CustomTextView titleText;
    public final CustomTextView title;
    public final CustomTextView tvToolbarTitle;
    public final Toolbar toolbarView;
    private long mDirtyFlags = -1L;

      public TitleToolbarBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 2 holds the toolbar root at slot 0 and the title at slot 1.
        Object[] views = mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds);
        toolbar = (Toolbar) views[0];
        toolbar.setTag(null);
        tvTitle = (CustomTextView) views[1];
        titleText = (CustomTextView) views[1];
        title = (CustomTextView) views[1];
        tvToolbarTitle = (CustomTextView) views[1];
        // This reads slot 0 again, so toolbarView and toolbar are the same Toolbar. Likewise, the
        // four title fields all refer to the view in slot 1.
        toolbarView = (Toolbar) views[0];
        setRootTag(view);
        markBindingDirty();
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


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public void markBindingDirty() {
        synchronized (this) {
            // The flag is set here both on this binding's own calls and when a containing binding
            // marks itself dirty, so the toolbar reports pending work from either path.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markBindingDirty();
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
