/*
 * Binds a linear layout holding an included toolbar, a notice text, two text input layouts with
 * their edit texts and a button, handing each view to a public final field. The static block fixes
 * the slot plan: slot 0 is the root, slot 1 the included toolbar, and slots 2 to 7 the views found
 * by id. The constructor maps the view tree once, adopts the toolbar as a child binding and calls
 * invalidateAll, which marks this binding dirty and schedules a rebind. executeBindings later
 * clears that mark and runs the toolbar's own bindings. No variables or observed fields are
 * declared.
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

public class ChangePasswordBinding extends ViewDataBinding {
    /**
     * Sized 8 to match the slot count passed to mapBindings; the root in slot 0 owns one include,
     * which is placed in slot 1.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(8);
    private static final SparseIntArray viewIdsMap;
    public final CustomButton goButton;
    public final CustomTextView noticeText;
    public final CustomEditText confirmPasswordEdit;
    public final TextInputLayout confirmPasswordLayout;
    public final CustomEditText newPasswordEdit;
    public final TextInputLayout newPasswordLayout;
    public final TitleToolbarBinding toolbar;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        viewIdsMap = new SparseIntArray();
        // Each entry pairs a view id with its slot, e.g. btnGo goes to slot 7, which the
        // constructor then reads as goButton.
        viewIdsMap.put(R.id.tvPasswordNotice, 2);
        viewIdsMap.put(R.id.tilNewPassword, 3);
        viewIdsMap.put(R.id.etNewPassword, 4);
        viewIdsMap.put(R.id.tilConfirmPassword, 5);
        viewIdsMap.put(R.id.etConfirmPassword, 6);
        viewIdsMap.put(R.id.btnGo, 7);
    }

    public ChangePasswordBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 8, includes, viewIdsMap);
        this.goButton = (CustomButton) bindings[7];
        this.confirmPasswordEdit = (CustomEditText) bindings[6];
        this.newPasswordEdit = (CustomEditText) bindings[4];
        this.toolbar = (TitleToolbarBinding) bindings[1];
        // Registers the toolbar as a child so this binding's pending checks and rebinds reach it.
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root view.
        this.rootLayout.setTag(null);
        this.confirmPasswordLayout = (TextInputLayout) bindings[5];
        this.newPasswordLayout = (TextInputLayout) bindings[3];
        this.noticeText = (CustomTextView) bindings[2];
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag word is read and zeroed under the lock, so a concurrent invalidateAll
            // either lands before this read or leaves a fresh nonzero value for the next pass.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means pending; 2 is this class's full-invalidate value, and it is
            // set before requestRebind so the scheduled pass finds work.
            this.dirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are handled, so every call returns false.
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
