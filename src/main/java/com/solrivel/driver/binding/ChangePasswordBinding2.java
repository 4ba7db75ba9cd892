/*
 * Wraps a password-change form: an included toolbar layout, a notice text, three labelled input
 * fields and a button. The included toolbar gets its own TitleToolbarBinding, which this binding
 * owns and drives. The constructor registers it as contained, hasPendingBindings() also asks it
 * and executeBindings() runs its pass. The form fields carry no data bindings; screens read them
 * through the public fields.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomEditText;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ChangePasswordBinding2 extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The include sits under the root (index 0) and lands in slot 1. The base class inflates
        // it as the given toolbar layout and stores its binding, not a plain view, in that slot.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        // The form views use slots 2 to 9, after the include's slot 1. The field order below
        // follows names, not slots.
        sViewsWithIds.put(R.id.tvPasswordNotice, 2);
        sViewsWithIds.put(R.id.tilOldPassword, 3);
        sViewsWithIds.put(R.id.etOldPassword, 4);
        sViewsWithIds.put(R.id.tilNewPassword, 5);
        sViewsWithIds.put(R.id.etNewPassword, 6);
        sViewsWithIds.put(R.id.tilConfirmPassword, 7);
        sViewsWithIds.put(R.id.etConfirmPassword, 8);
        sViewsWithIds.put(R.id.btnGo, 9);
    }

    public final CustomButton btnGo;
    public final CustomEditText etConfirmPassword;
    public final CustomEditText etNewPassword;
    public final CustomEditText etOldPassword;
    public final TitleToolbarBinding layoutToolbar;
    public final TextInputLayout tilConfirmPassword;
    public final TextInputLayout tilNewPassword;
    public final TextInputLayout tilOldPassword;
    public final CustomTextView tvPasswordNotice;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

      public ChangePasswordBinding2(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        // Ten slots cover the root at 0, the included toolbar at 1 and the form views at 2 to 9.
        Object[] views = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
        btnGo = (CustomButton) views[9];
        etConfirmPassword = (CustomEditText) views[8];
        etNewPassword = (CustomEditText) views[6];
        etOldPassword = (CustomEditText) views[4];
        // Slot 1 holds the binding object created for the include, so the cast is to
        // TitleToolbarBinding rather than to a view.
        layoutToolbar = (TitleToolbarBinding) views[1];
        // Registering the toolbar as contained makes its rebind requests go through this binding
        // instead of being scheduled on their own.
        setContainedBinding(layoutToolbar);
        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        tilConfirmPassword = (TextInputLayout) views[7];
        tilNewPassword = (TextInputLayout) views[5];
        tilOldPassword = (TextInputLayout) views[3];
        tvPasswordNotice = (CustomTextView) views[2];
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
        // When this binding's own flags are zero, pending work can still come from the included
        // toolbar, so a caller checking this binding also sees the toolbar's state.
        return layoutToolbar.hasPendingBindings();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Clearing only this binding's flags would leave the toolbar dirty. This call runs the
        // toolbar's own pass so both end clean.
        executeBindingsOn(layoutToolbar);
    }

    public void markBindingDirty() {
        synchronized (this) {
            // Uses 0x2L where the other bindings use 0x1L. Either value is nonzero, so
            // hasPendingBindings() sees pending work.
            mDirtyFlags = 0x2L;
        }
        // Marks the included toolbar too, before requestRebind(), so both bindings report dirty.
        layoutToolbar.markBindingDirty();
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
