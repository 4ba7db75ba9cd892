/*
 * Holds typed references to the views of an amount entry screen: a LinearLayout root, an included
 * toolbar layout and eight views found by id. The constructor walks the inflated tree once through
 * mapBindings, which fills a slot array, and then casts each field from its slot. One dirty flag,
 * guarded by the binding's own monitor, is set by flagAllDirty and cleared by executeBindings.
 * Each of those steps also reaches the included toolbar binding, and hasPendingBindings checks it
 * too, so the two report and run their pending work together.
 */
package com.solrivel.driver.binding;

public class AmountEntryBinding extends android.databinding.ViewDataBinding {

    /**
     * Sized 10 to match the slot count given to mapBindings: the root, the toolbar include and
     * eight id slots.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(10);

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The root in slot 0 includes layout_toolbar, and that layout's binding is placed in slot
        // 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar"},
                new int[]{1}, new int[]{com.solrivel.driver.R.layout.layout_toolbar});

        // Each id names its slot in the array mapBindings returns. Slots 2 to 9 follow the root
        // and the include, and a new id needs slot 10 and a count of 11.
        sViewsWithIds.put(com.solrivel.driver.R.id.tilAmount, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.etAmount, 3);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvCurrency, 4);
        sViewsWithIds.put(com.solrivel.driver.R.id.llCash, 5);
        sViewsWithIds.put(com.solrivel.driver.R.id.ivDone, 6);
        sViewsWithIds.put(com.solrivel.driver.R.id.recycler, 7);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvAddPaymentMethod, 8);
        sViewsWithIds.put(com.solrivel.driver.R.id.btnSubmit, 9);
    }

    public final com.common.widget.CustomButton btnSubmit;

    public final com.common.widget.CustomEditText etAmount;

    public final android.widget.ImageView ivDone;

    public final android.widget.LinearLayout llCash;

    public final android.support.v7.widget.RecyclerView recycler;

    public final com.solrivel.driver.widgets.CustomTextInputLayout tilAmount;

    public final com.common.widget.CustomTextView tvAddPaymentMethod;

    public final com.common.widget.CustomTextView tvCurrency;

    public final com.solrivel.driver.binding.TitleToolbarBinding toolbar;
    // The names the screens read for views declared above, assigned from the same slots.
    public final com.solrivel.driver.binding.TitleToolbarBinding layoutToolbar;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public AmountEntryBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the local field count handed to the base class.
        super(bindingComponent, root, 1);
        // A slot whose id is absent from the inflated layout stays null. A view of a different
        // type than its cast below makes construction fail with ClassCastException.
        final Object[] views = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnSubmit = (com.common.widget.CustomButton) views[9];
        this.etAmount = (com.common.widget.CustomEditText) views[3];
        this.ivDone = (android.widget.ImageView) views[6];
        this.llCash = (android.widget.LinearLayout) views[5];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag once mapping is done. setRootTag then attaches this binding
        // to the root so it can be found from the view.
        this.rootLayout.setTag(null);
        this.recycler = (android.support.v7.widget.RecyclerView) views[7];
        this.tilAmount = (com.solrivel.driver.widgets.CustomTextInputLayout) views[2];
        this.tvAddPaymentMethod = (com.common.widget.CustomTextView) views[8];
        this.tvCurrency = (com.common.widget.CustomTextView) views[4];
        this.toolbar = (com.solrivel.driver.binding.TitleToolbarBinding) views[1];
        this.layoutToolbar = (com.solrivel.driver.binding.TitleToolbarBinding) views[1];
        // Ties the toolbar binding to this one as its container. Only this name is registered,
        // which is enough because layoutToolbar holds the same object.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Replaces the initial -1 with this binding's own flag value and schedules the first
        // rebind.
        flagAllDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flag in one locked step means a flagAllDirty on another
            // thread after this point stays set for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Nothing of this layout is bound from data, so the only work left is running the
        // toolbar's pending bindings.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock. The toolbar can still have work after this binding's own flag
        // is cleared, and then this method still returns true.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void flagAllDirty() {
        // Any non-zero value makes hasPendingBindings() report pending until the next
        // executeBindings() clears it. The toolbar is marked separately below.
        synchronized (this) {
            mDirtyFlags = 2;
        }
        toolbar.markBindingDirty();
        // Asks the base class to schedule a rebind. executeBindings runs later, not inside this
        // call.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates, so both public entry points leave the same state.
        flagAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id falls through and false tells the caller it was not
        // handled.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
