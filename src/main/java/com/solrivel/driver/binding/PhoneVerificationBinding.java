/*
 * Gives typed access to a phone-entry layout under a public LinearLayout root. It holds two
 * TextInputLayouts, the CustomEditTexts for country code and phone, and the linTryEmail
 * LinearLayout. The static table assigns five ids to slots 1 to 5, and mapBindings gathers them
 * into a six-entry array. The constructor casts them, attaches itself to the root and queues a
 * rebind. executeBindings sets no view values; it only clears mDirtyFlags.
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

public class PhoneVerificationBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CustomEditText countryCodeEditText;
    public final CustomEditText phoneEditText;
    /**
     * Starts at -1, so the binding is pending before invalidateAll runs; every access locks on
     * this.
     */
    private long mDirtyFlags = -1;
    public final LinearLayout rootLayout;
    public final LinearLayout tryEmailLayout;
    public final TextInputLayout countryCodeLayout;
    public final TextInputLayout phoneLayout;

    static {
        PhoneVerificationBinding.sViewsWithIds.put(R.id.tilCountryCode, 1);
        PhoneVerificationBinding.sViewsWithIds.put(R.id.etCountryCode, 2);
        PhoneVerificationBinding.sViewsWithIds.put(R.id.tilPhone, 3);
        PhoneVerificationBinding.sViewsWithIds.put(R.id.etPhone, 4);
        PhoneVerificationBinding.sViewsWithIds.put(R.id.linTryEmail, 5);
    }

    public PhoneVerificationBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // For example, R.id.etPhone was put at 4, so views[4] is cast to CustomEditText as
        // phoneEditText. R.id.tilPhone at 3 gives phoneLayout.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 6, PhoneVerificationBinding.sIncludes, PhoneVerificationBinding.sViewsWithIds);
        this.countryCodeEditText = (CustomEditText)views[2];
        this.phoneEditText = (CustomEditText)views[4];
        this.rootLayout = (LinearLayout)views[0];
        this.rootLayout.setTag((Object)null);
        this.tryEmailLayout = (LinearLayout)views[5];
        this.countryCodeLayout = (TextInputLayout)views[1];
        this.phoneLayout = (TextInputLayout)views[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // Schedules executeBindings through the base class after the flag is set.
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        // The empty switch means every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
