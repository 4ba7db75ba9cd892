/*
 * Binds a code-verification screen: an included transparent toolbar, a mobile-number text with an
 * edit icon, a code-entry view, a timer, a resend row and a next control. One 9-slot mapBindings
 * pass at construction fills every field. sViewsWithIds chooses the slot for each view id, and
 * sIncludes places the toolbar binding at slot 1. The toolbar binding is a contained child, and
 * invalidateAll, hasPendingBindings and executeBindings each forward to it after handling this
 * class's single dirty flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solrivel.driver.R;

public class OtpVerifyBinding extends ViewDataBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 9 matches the bindings array: slot 0 is the root, slot 1 the toolbar, and slots
        // 2 to 8 the seven id-bearing views.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[] {"layout_transparent_toolbar"},
                        new int[] {1},
                        new int[] {R.layout.layout_transparent_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMobileNumber, 2);
        sViewsWithIds.put(R.id.ivEdit, 3);
        sViewsWithIds.put(R.id.otp_view, 4);
        sViewsWithIds.put(R.id.tvTimer, 5);
        sViewsWithIds.put(R.id.llResend, 6);
        sViewsWithIds.put(R.id.tvResend, 7);
        sViewsWithIds.put(R.id.btn_next, 8);
    }
    // views
    public final com.common.widget.CustomTextView btnNext;
    public final android.widget.ImageView ivEdit;
    public final android.widget.LinearLayout llResend;
    private final android.widget.LinearLayout rootLayout;
    /**
     * Binding of the included layout_transparent_toolbar, held as a ToolbarOnlyBinding. The
     * toolbar's views are reached through this object, not as fields here.
     */
    public final ToolbarOnlyBinding transparentToolbar;
    public final com.solrivel.driver.widgets.OtpView otpView;
    public final com.common.widget.CustomTextView tvMobileNumber;
    public final com.common.widget.CustomTextView tvResend;
    public final com.common.widget.CustomTextView tvTimer;

    public OtpVerifyBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnNext = (com.common.widget.CustomTextView) bindings[8];
        this.transparentToolbar = (ToolbarOnlyBinding) bindings[1];
        setContainedBinding(this.transparentToolbar);
        this.ivEdit = (android.widget.ImageView) bindings[3];
        this.llResend = (android.widget.LinearLayout) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.otpView = (com.solrivel.driver.widgets.OtpView) bindings[4];
        this.tvMobileNumber = (com.common.widget.CustomTextView) bindings[2];
        this.tvResend = (com.common.widget.CustomTextView) bindings[7];
        this.tvTimer = (com.common.widget.CustomTextView) bindings[5];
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
        // The toolbar's pending work keeps this true after this class's own flag has been cleared.
        if (transparentToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Marks this binding dirty with value 2; the next line invalidates the toolbar so both
            // rebind together.
            mDirtyFlags = 0x2L;
        }
        transparentToolbar.invalidateAll();
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings after the flag here is taken and zeroed.
        executeBindingsOn(transparentToolbar);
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
