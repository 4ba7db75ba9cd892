/*
 * Holds a list screen that has an included toolbar in slot 1, an error text in slot 2 and a
 * RecyclerView in slot 3, under a LinearLayout root. The tree is mapped once into four slots. The
 * dirty flag is set by flagAllDirty and cleared by executeBindings under the binding's monitor.
 * Each of these steps, and hasPendingBindings, also reaches the included toolbar binding.
 */
package com.solrivel.driver.binding;

public class RecyclerErrorBinding extends android.databinding.ViewDataBinding {

    /**
     * Sized 4: the root, the include and two id slots.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The root in slot 0 includes layout_toolbar, and that binding is placed in slot 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"},
                new int[]{1}, new int[]{com.solrivel.driver.R.layout.layout_toolbar});

        // The tvError id fills slot 2, which the constructor reads into errorText.
        sViewsWithIds.put(com.solrivel.driver.R.id.tvError, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.recycler, 3);
    }

    public final com.common.widget.CustomTextView errorText;

    public final android.support.v7.widget.RecyclerView recycler;

    public final com.solrivel.driver.binding.TitleToolbarBinding toolbar;

    private final android.widget.LinearLayout contentLayout;

    private long mDirtyFlags = -1;

    public RecyclerErrorBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the local field count given to the base class.
        super(bindingComponent, root, 1);
        // Slots whose ids are missing stay null, and a view of another type fails at its cast.
        final Object[] views = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.contentLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping, before setRootTag attaches this binding.
        this.contentLayout.setTag(null);
        this.recycler = (android.support.v7.widget.RecyclerView) views[3];
        this.toolbar = (com.solrivel.driver.binding.TitleToolbarBinding) views[1];
        // Registered before flagAllDirty runs, because flagAllDirty marks this toolbar as dirty.
        setContainedBinding(this.toolbar);
        this.errorText = (com.common.widget.CustomTextView) views[2];
        setRootTag(root);
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and reset under one lock, so a concurrent flagAllDirty waits for the next pass.
            mDirtyFlags = 0;
        }
        // Only the toolbar has bindings to run.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true while the toolbar has work, even when this binding's own flag is 0.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Marks the toolbar too, because executeBindings and hasPendingBindings both consult it.
        toolbar.markBindingDirty();
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates to flagAllDirty.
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
        // No observed fields, so no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
