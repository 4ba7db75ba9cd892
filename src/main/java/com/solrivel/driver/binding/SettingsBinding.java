/*
 * Binds a linear root with an included elevated toolbar, a language row with its text, and text
 * items for change password, service type, terms, privacy policy and about us. Slot 0 is the root,
 * slot 1 the toolbar include and slots 2 to 8 the views found by id. Four slots are each stored
 * under two field names, so each pair always refers to one object. The constructor adopts the
 * toolbar as a child, and each pass clears this binding's flags and then runs the toolbar's
 * bindings.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class SettingsBinding extends ViewDataBinding {
    private static final IncludedLayouts includes = new IncludedLayouts(9);
    private static final SparseIntArray viewIdsMap;
    public final CustomTextView aboutUsText;
    public final CustomTextView changePasswordText;
    public final RelativeLayout languageLayout;
    public final CustomTextView languageText;
    public final CustomTextView privacyPolicyText;
    public final CardToolbarBinding toolbar;
    public final CustomTextView serviceTypeText;
    public final CustomTextView termsText;
    // The names the screens read for views declared above, assigned from the same slots.
    public final RelativeLayout relLanguage;
    /**
     * Same slot as languageText, so both names reference one view.
     */
    public final CustomTextView tvLanguage;
    /**
     * Same slot as changePasswordText.
     */
    public final CustomTextView tvChangePassword;
    /**
     * Same slot as toolbar; only toolbar is passed to setContainedBinding, yet both names reach
     * that one child.
     */
    public final CardToolbarBinding toolbarLayout;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"}, new int[]{1}, new int[]{R.layout.layout_toolbar_with_elevation});
        viewIdsMap = new SparseIntArray();
        // relLanguage takes slot 2, which is read as both languageLayout and relLanguage.
        viewIdsMap.put(R.id.relLanguage, 2);
        viewIdsMap.put(R.id.tvLanguage, 3);
        viewIdsMap.put(R.id.tvChangePassword, 4);
        viewIdsMap.put(R.id.tvServiceType, 5);
        viewIdsMap.put(R.id.tvTermsAndConditions, 6);
        viewIdsMap.put(R.id.tvPrivacyPolicies, 7);
        viewIdsMap.put(R.id.tvAboutUs, 8);
    }

    public SettingsBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 9, includes, viewIdsMap);
        this.toolbar = (CardToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.languageLayout = (RelativeLayout) bindings[2];
        this.aboutUsText = (CustomTextView) bindings[8];
        this.changePasswordText = (CustomTextView) bindings[4];
        this.languageText = (CustomTextView) bindings[3];
        this.privacyPolicyText = (CustomTextView) bindings[7];
        this.serviceTypeText = (CustomTextView) bindings[5];
        this.termsText = (CustomTextView) bindings[6];
        this.relLanguage = (RelativeLayout) bindings[2];
        this.tvLanguage = (CustomTextView) bindings[3];
        this.tvChangePassword = (CustomTextView) bindings[4];
        // Assigned after setContainedBinding has already registered the same object under toolbar.
        this.toolbarLayout = (CardToolbarBinding) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are read and zeroed together under the lock.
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
        // The toolbar is consulted only after this binding's own flags are zero.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is the full-invalidate value; the toolbar is invalidated too before a single
            // rebind request.
            this.dirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field id, since none are observed.
        switch (localFieldId) {
        }
        return false;
    }
}
