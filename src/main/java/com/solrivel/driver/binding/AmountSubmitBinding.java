/*
 * Holds typed references to the views of a smaller amount screen: a LinearLayout root, an included
 * toolbar layout in slot 1, and four views found by id in slots 2 to 5. The constructor maps the
 * tree once into a six-slot array and casts each field from its slot. The dirty flag is set by
 * flagAllDirty and cleared by executeBindings under the binding's monitor. Both steps also reach
 * the included toolbar binding, whose pending state hasPendingBindings folds into its own answer.
 */
package com.solrivel.driver.binding;

public class AmountSubmitBinding extends android.databinding.ViewDataBinding {

    /**
     * Sized 6: the root, the toolbar include and the four id slots.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(6);

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The root in slot 0 includes layout_toolbar, and its binding goes to slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"},
                new int[]{1}, new int[]{com.solrivel.driver.R.layout.layout_toolbar});

        sViewsWithIds.put(com.solrivel.driver.R.id.tilAmount, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.etAmount, 3);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvCurrency, 4);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnSubmit, 5);
    }

    public final com.common.widget.CustomButton btnSubmit;

    public final com.common.widget.CustomEditText etAmount;

    public final com.solrivel.driver.binding.TitleToolbarBinding toolbar;

    private final android.widget.LinearLayout rootLayout;

    public final com.solrivel.driver.widgets.CustomTextInputLayout tilAmount;

    public final com.common.widget.CustomTextView tvCurrency;

    private long mDirtyFlags = -1;

    public AmountSubmitBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the local field count given to the base class.
        super(bindingComponent, root, 1);
        // Slots whose ids are missing from the inflated layout stay null, and a wrong view type
        // fails at the casts below.
        final Object[] views = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnSubmit = (com.common.widget.CustomButton) views[5];
        this.etAmount = (com.common.widget.CustomEditText) views[3];
        this.toolbar = (com.solrivel.driver.binding.TitleToolbarBinding) views[1];
        // Registered right after the cast and before flagAllDirty runs, because flagAllDirty marks
        // this toolbar as dirty.
        setContainedBinding(this.toolbar);
        this.rootLayout = (android.widget.LinearLayout) views[0];
        this.rootLayout.setTag(null);
        this.tilAmount = (com.solrivel.driver.widgets.CustomTextInputLayout) views[2];
        this.tvCurrency = (com.common.widget.CustomTextView) views[4];
        setRootTag(root);
        // Replaces the initial -1 and schedules the first rebind.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flag is read and reset under one lock, so a concurrent flagAllDirty is kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the included toolbar has bindings to run.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true while the toolbar has work, even when this binding's flag is 0.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings() true until executeBindings() runs.
            mDirtyFlags = 2;
        }
        // The toolbar is marked as well, because executeBindings and hasPendingBindings both
        // consult it.
        toolbar.markBindingDirty();
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates, so both entry points set the same state.
        flagAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is reported as not handled.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
