/*
 * Holds typed references to 31 views of one form layout: a Toolbar, a ViewSwitcher, eight text
 * inputs, each wrapped in a TextInputLayout, image views, containers, a RecyclerView and two
 * buttons. It has no included layouts and no bound variables. The constructor maps a 32-slot array
 * by view id, casts each slot to its field type, attaches the binding to the root, and marks it
 * dirty. The dirty flags, guarded by this object's lock, are the only state the binding methods
 * share. executeBindings clears them without touching any view, so callers read and write the
 * public fields directly.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.common.widget.CustomButton;
import com.common.widget.CustomEditText;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ProfileEditBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    public final CustomButton btnNext;
    public final CustomButton btnRegister;
    public final CustomEditText etAccountName;
    public final CustomEditText etAccountNumber;
    public final CustomEditText etAddress;
    public final CustomEditText etBankName;
    public final CustomEditText etEmail;
    public final CustomEditText etFirstName;
    public final CustomEditText etLastName;
    /**
     * A plain EditText, unlike the CustomEditText inputs above. Each cast in the constructor must
     * match the view type in the layout, or construction throws ClassCastException.
     */
    public final EditText etPhone;

    public final FrameLayout flUserImage;
    public final ImageView ivFlag;
    public final ImageView ivLicenceFront;
    public final ImageView ivUserImage;
    public final LinearLayout llCodePicker;
    public final LinearLayout llInfo;
    public final LinearLayout llLicenceFront;
    /**
     * Private root of the tree that all the public view fields point into.
     */
    private final RelativeLayout rootLayout;
    public final RecyclerView recycler;
    public final TextInputLayout tilAccountName;
    public final TextInputLayout tilAccountNumber;
    public final TextInputLayout tilAddress;
    public final TextInputLayout tilBankName;
    public final TextInputLayout tilEmail;
    public final TextInputLayout tilFirstName;
    public final TextInputLayout tilLastName;
    public final TextInputLayout tilPhone;
    /**
     * A plain Toolbar found by id at slot 1, not an included layout with its own binding.
     */
    public final Toolbar toolbar;
    public final TextView tvCode;
    public final CustomTextView tvTerms;
    public final CustomTextView tvTitle;
    /**
     * Found by id at slot 3. Its children are not listed separately unless they have their own ids
     * in sViewsWithIds.
     */
    public final ViewSwitcher vs;
    private long mDirtyFlags;

    public ProfileEditBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument, 0, tells the base class there are no observable local fields to
        // track.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 32 slots: the root at 0 and the 31 views at 1 through 31 found by id; sIncludes is null,
        // so no slot holds a child binding.
        Object[] bindings = mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds);
        this.btnNext = (CustomButton) bindings[26];
        this.btnRegister = (CustomButton) bindings[30];
        this.etAccountName = (CustomEditText) bindings[21];
        this.etAccountNumber = (CustomEditText) bindings[23];
        this.etAddress = (CustomEditText) bindings[19];
        this.etBankName = (CustomEditText) bindings[25];
        this.etEmail = (CustomEditText) bindings[11];
        this.etFirstName = (CustomEditText) bindings[7];
        this.etLastName = (CustomEditText) bindings[9];
        this.etPhone = (EditText) bindings[17];
        this.flUserImage = (FrameLayout) bindings[4];
        this.ivFlag = (ImageView) bindings[14];
        this.ivLicenceFront = (ImageView) bindings[27];
        this.ivUserImage = (ImageView) bindings[5];
        this.llCodePicker = (LinearLayout) bindings[13];
        this.llInfo = (LinearLayout) bindings[12];
        this.llLicenceFront = (LinearLayout) bindings[28];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag once mapping has used it.
        this.rootLayout.setTag(null);
        this.recycler = (RecyclerView) bindings[29];
        this.tilAccountName = (TextInputLayout) bindings[20];
        this.tilAccountNumber = (TextInputLayout) bindings[22];
        this.tilAddress = (TextInputLayout) bindings[18];
        this.tilBankName = (TextInputLayout) bindings[24];
        this.tilEmail = (TextInputLayout) bindings[10];
        this.tilFirstName = (TextInputLayout) bindings[6];
        this.tilLastName = (TextInputLayout) bindings[8];
        this.tilPhone = (TextInputLayout) bindings[16];
        this.toolbar = (Toolbar) bindings[1];
        this.tvCode = (TextView) bindings[15];
        this.tvTerms = (CustomTextView) bindings[31];
        this.tvTitle = (CustomTextView) bindings[2];
        this.vs = (ViewSwitcher) bindings[3];
        // Attaches this binding to the root view so it can be fetched again from that view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Zeroes the flags under the lock; no view is written here.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Reports only this binding's flags, since there is no contained child binding.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * 1 is the only flag value this class sets, and any nonzero value reads as pending.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    static {
        // Each TextInputLayout takes the slot just before its edit field, for example tilFirstName
        // at 6 and etFirstName at 7. Adding a view means a new slot here, a matching cast in the
        // constructor, and a larger count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        ProfileEditBinding.sViewsWithIds.put(R.id.toolbar, 1);
        ProfileEditBinding.sViewsWithIds.put(R.id.tvTitle, 2);
        ProfileEditBinding.sViewsWithIds.put(R.id.vs, 3);
        ProfileEditBinding.sViewsWithIds.put(R.id.flUserImage, 4);
        ProfileEditBinding.sViewsWithIds.put(R.id.ivUserImage, 5);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilFirstName, 6);
        ProfileEditBinding.sViewsWithIds.put(R.id.etFirstName, 7);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilLastName, 8);
        ProfileEditBinding.sViewsWithIds.put(R.id.etLastName, 9);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilEmail, 10);
        ProfileEditBinding.sViewsWithIds.put(R.id.etEmail, 11);
        ProfileEditBinding.sViewsWithIds.put(R.id.llInfo, 12);
        ProfileEditBinding.sViewsWithIds.put(R.id.llCodePicker, 13);
        ProfileEditBinding.sViewsWithIds.put(R.id.ivFlag, 14);
        ProfileEditBinding.sViewsWithIds.put(R.id.tvCode, 15);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilPhone, 16);
        ProfileEditBinding.sViewsWithIds.put(R.id.etPhone, 17);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilAddress, 18);
        ProfileEditBinding.sViewsWithIds.put(R.id.etAddress, 19);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilAccountName, 20);
        ProfileEditBinding.sViewsWithIds.put(R.id.etAccountName, 21);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilAccountNumber, 22);
        ProfileEditBinding.sViewsWithIds.put(R.id.etAccountNumber, 23);
        ProfileEditBinding.sViewsWithIds.put(R.id.tilBankName, 24);
        ProfileEditBinding.sViewsWithIds.put(R.id.etBankName, 25);
        ProfileEditBinding.sViewsWithIds.put(R.id.btnNext, 26);
        ProfileEditBinding.sViewsWithIds.put(R.id.ivLicenceFront, 27);
        ProfileEditBinding.sViewsWithIds.put(R.id.llLicenceFront, 28);
        ProfileEditBinding.sViewsWithIds.put(R.id.recycler, 29);
        ProfileEditBinding.sViewsWithIds.put(R.id.btnRegister, 30);
        ProfileEditBinding.sViewsWithIds.put(R.id.tvTerms, 31);
    }

    /**
     * The switch has no cases, so every variable id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return false;
    }

    /**
     * Nothing is observed, so this never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
