/*
 * Builds a phone-entry binding on top of PhoneEntryBaseBinding. One 11-slot mapBindings pass finds
 * the root and ten id-bearing views, which are cast and handed to the base constructor in a fixed
 * order. The class has no variables and no included layouts, so its own invalidateAll,
 * hasPendingBindings and executeBindings just set, test and clear one flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solrivel.driver.R;

public class PhoneEntryBinding2 extends PhoneEntryBaseBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.llphone, 1);
        sViewsWithIds.put(R.id.tvMoving, 2);
        sViewsWithIds.put(R.id.llInfo, 3);
        sViewsWithIds.put(R.id.ivFlag, 4);
        sViewsWithIds.put(R.id.tvCode, 5);
        sViewsWithIds.put(R.id.tilPhoneNo, 6);
        sViewsWithIds.put(R.id.etPhoneNo, 7);
        sViewsWithIds.put(R.id.btnGo, 8);
        sViewsWithIds.put(R.id.tvRegister, 9);
        sViewsWithIds.put(R.id.ivback, 10);
    }

    public PhoneEntryBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Maps the views first and then delegates, because the call to super must be the first
        // statement and cannot follow a local variable that holds the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments are positional, so each slot must reach the parameter of matching type and
     * meaning: slot 8 (btnGo) comes first and slot 9 (tvRegister) last. Two same-typed views
     * swapped here, such as slots 3 and 1, would still compile but bind the wrong views.
     */
    private PhoneEntryBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.common.widget.CustomButton) bindings[8]
                , (android.widget.EditText) bindings[7]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.FrameLayout) bindings[0]
                , (android.support.design.widget.TextInputLayout) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (com.common.widget.CustomTextView) bindings[9]
                );
        // rootLayout is reached through the base type. Its plain tag is cleared before setRootTag
        // links this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Narrows the all-ones initial value to 1 and schedules a pass.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flag under the lock keeps an invalidateAll that arrives later
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id is reported as not handled.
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
