/*
 * Holds typed references to a login layout's root and the thirteen views listed in sViewsWithIds,
 * all found in one pass over the view tree at construction. The constructor has mapBindings fill a
 * 14-slot array, with sViewsWithIds choosing each view's slot, and then casts each slot into its
 * field. No variables or observed fields are declared, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear one dirty flag and touch no view.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solrivel.driver.R;

public class LoginBinding extends ViewDataBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.relHeader, 1);
        sViewsWithIds.put(R.id.ivLogo, 2);
        sViewsWithIds.put(R.id.vsUserSelection, 3);
        sViewsWithIds.put(R.id.tilEmail, 4);
        sViewsWithIds.put(R.id.etEmail, 5);
        sViewsWithIds.put(R.id.lblHint, 6);
        sViewsWithIds.put(R.id.country_code_picker_user_selection, 7);
        sViewsWithIds.put(R.id.tilPhone, 8);
        sViewsWithIds.put(R.id.etPhone, 9);
        sViewsWithIds.put(R.id.tilPassword, 10);
        sViewsWithIds.put(R.id.etPassword, 11);
        sViewsWithIds.put(R.id.tvForgot, 12);
        sViewsWithIds.put(R.id.btnGo, 13);
    }
    // views
    public final com.common.widget.CustomButton btnGo;
    /**
     * Filled from slot 7, which is keyed under R.id.country_code_picker_user_selection, so the
     * field name and the layout id differ.
     */
    public final com.hbb20.CountryCodePicker countryCodePicker;
    public final com.common.widget.CustomEditText etEmail;
    public final com.common.widget.CustomEditText etPassword;
    public final com.common.widget.CustomEditText etPhone;
    public final android.widget.ImageView ivLogo;
    public final com.common.widget.CustomTextView lblHint;
    public final android.widget.RelativeLayout relHeader;
    private final android.widget.RelativeLayout rootLayout;
    public final android.support.design.widget.TextInputLayout tilEmail;
    public final android.support.design.widget.TextInputLayout tilPassword;
    public final android.support.design.widget.TextInputLayout tilPhone;
    public final com.common.widget.CustomTextView tvForgot;
    public final android.widget.ViewSwitcher vsUserSelection;

    public LoginBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observed local fields, which matches onFieldChange handling none.
        super(bindingComponent, root, 0);
        // Each cast below must match the view type in the layout, or construction throws
        // ClassCastException. For example, R.id.btnGo maps to 13, so bindings[13] must be a
        // CustomButton.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.btnGo = (com.common.widget.CustomButton) bindings[13];
        this.countryCodePicker = (com.hbb20.CountryCodePicker) bindings[7];
        this.etEmail = (com.common.widget.CustomEditText) bindings[5];
        this.etPassword = (com.common.widget.CustomEditText) bindings[11];
        this.etPhone = (com.common.widget.CustomEditText) bindings[9];
        this.ivLogo = (android.widget.ImageView) bindings[2];
        this.lblHint = (com.common.widget.CustomTextView) bindings[6];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root view's plain tag; setRootTag then records this binding on the root so it
        // can be looked up from the view.
        this.rootLayout.setTag(null);
        this.relHeader = (android.widget.RelativeLayout) bindings[1];
        this.tilEmail = (android.support.design.widget.TextInputLayout) bindings[4];
        this.tilPassword = (android.support.design.widget.TextInputLayout) bindings[10];
        this.tilPhone = (android.support.design.widget.TextInputLayout) bindings[8];
        this.tvForgot = (com.common.widget.CustomTextView) bindings[12];
        this.vsUserSelection = (android.widget.ViewSwitcher) bindings[3];
        setRootTag(root);
        // Narrows the all-ones initial flag to 1 and schedules a rebind, so a first pass is
        // pending from construction.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, so this is true after construction or invalidateAll
            // and false once executeBindings has zeroed the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flag under the same lock invalidateAll takes, so an invalidation
        // that arrives after this point stays set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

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
