/*
 * Holds the views of a dialog with a progress bar, a list and cancel and OK buttons, under a
 * LinearLayout root with no includes. The constructor maps the tree once into five slots. Slots 1
 * and 2 are each read into two public fields, so both names refer to one view. One dirty flag is
 * set by flagAllDirty, cleared by executeBindings and read by hasPendingBindings, all under the
 * binding's monitor.
 */
package com.solrivel.driver.binding;

public class ProgressRecyclerDialogBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 to 4 follow the root. The two alias fields reuse slots 1 and 2 and take no slots
        // of their own.
        sViewsWithIds.put(com.solrivel.driver.R.id.pbProgress, 1);
        sViewsWithIds.put(com.solrivel.driver.R.id.recycler, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnCancel, 3);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnOk, 4);
    }

    public final com.common.widget.CustomButton btnCancel;

    public final com.common.widget.CustomButton btnOk;

    public final android.widget.ProgressBar pbProgress;

    public final android.support.v7.widget.RecyclerView recycler;
    // The names the screens read for views declared above, assigned from the same slots.
    public final android.widget.ProgressBar progressBar;
    /**
     * Same RecyclerView object as recycler.
     */
    public final android.support.v7.widget.RecyclerView recyclerView;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public ProgressRecyclerDialogBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Five slots. Ids missing from the layout leave their fields null.
        final Object[] views = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnCancel = (com.common.widget.CustomButton) views[3];
        this.btnOk = (com.common.widget.CustomButton) views[4];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping, before setRootTag attaches this binding to
        // it.
        this.rootLayout.setTag(null);
        this.pbProgress = (android.widget.ProgressBar) views[1];
        this.recycler = (android.support.v7.widget.RecyclerView) views[2];
        // Reads slot 1 just as pbProgress does. If that id's slot changes, both assignments must
        // change with it.
        this.progressBar = (android.widget.ProgressBar) views[1];
        // Reads slot 2 just as recycler does, so both fields hold the same list.
        this.recyclerView = (android.support.v7.widget.RecyclerView) views[2];
        setRootTag(root);
        // Replaces the initial -1 and schedules the first rebind.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and zeroed under one lock, so a concurrent flagAllDirty is not lost.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true until the next executeBindings.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates to flagAllDirty.
        flagAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
