/*
 * Holds the wallet screen's views: an included toolbar in slot 1, a low-balance row with its
 * message, the balance and withdraw texts, a list, an empty-state block with an image and text,
 * and a progress bar. All sit under a LinearLayout root and are mapped once into eleven slots. The
 * dirty flag is set by flagAllDirty and cleared by executeBindings under the binding's monitor.
 * Both steps also reach the included toolbar binding, and hasPendingBindings reports pending while
 * either this binding or the toolbar has work.
 */
package com.solrivel.driver.binding;

public class WalletBinding extends android.databinding.ViewDataBinding {

    /**
     * Sized 11: the root, the include and nine id slots.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(11);

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The root in slot 0 includes layout_toolbar_with_elevation, and that binding goes to slot
        // 1.
        sIncludes.setIncludes(0, new String[]{"layout_toolbar_with_elevation"},
                new int[]{1}, new int[]{com.solrivel.driver.R.layout.layout_toolbar_with_elevation});

        // Slots 2 to 10 in this order. A new id would need slot 11 and a count of 12.
        sViewsWithIds.put(com.solrivel.driver.R.id.linLowBalance, 2);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvLowBalanceMessage, 3);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvWalletBalance, 4);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvWithdrawMoney, 5);
        sViewsWithIds.put(com.solrivel.driver.R.id.recycler, 6);
        sViewsWithIds.put(com.solrivel.driver.R.id.rlNoTrips, 7);
        sViewsWithIds.put(com.solrivel.driver.R.id.ivNoTrips, 8);
        sViewsWithIds.put(com.solrivel.driver.R.id.tvNoItemsFound, 9);
        sViewsWithIds.put(com.solrivel.driver.R.id.pbProgress, 10);
    }

    public final android.widget.ImageView ivNoTrips;

    public final android.widget.LinearLayout linLowBalance;

    public final android.widget.ProgressBar pbProgress;

    public final android.support.v7.widget.RecyclerView recycler;

    public final android.widget.RelativeLayout rlNoTrips;

    public final com.common.widget.CustomTextView tvLowBalanceMessage;

    public final com.common.widget.CustomTextView tvNoItemsFound;

    public final com.common.widget.CustomTextView tvWalletBalance;

    public final com.common.widget.CustomTextView tvWithdrawMoney;

    /**
     * Cast from slot 1 as a CardToolbarBinding, so the include must produce a binding of that
     * type.
     */
    public final com.solrivel.driver.binding.CardToolbarBinding toolbar;

    private final android.widget.LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public WalletBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the local field count given to the base class.
        super(bindingComponent, root, 1);
        // Slots whose ids are missing stay null, and a view of another type fails at its cast
        // below.
        final Object[] views = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.ivNoTrips = (android.widget.ImageView) views[8];
        this.linLowBalance = (android.widget.LinearLayout) views[2];
        this.rootLayout = (android.widget.LinearLayout) views[0];
        // Clears the root's plain tag after mapping. setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        this.pbProgress = (android.widget.ProgressBar) views[10];
        this.recycler = (android.support.v7.widget.RecyclerView) views[6];
        this.rlNoTrips = (android.widget.RelativeLayout) views[7];
        this.tvLowBalanceMessage = (com.common.widget.CustomTextView) views[3];
        this.tvNoItemsFound = (com.common.widget.CustomTextView) views[9];
        this.tvWalletBalance = (com.common.widget.CustomTextView) views[4];
        this.tvWithdrawMoney = (com.common.widget.CustomTextView) views[5];
        this.toolbar = (com.solrivel.driver.binding.CardToolbarBinding) views[1];
        // Registered before flagAllDirty, which marks this toolbar as dirty.
        setContainedBinding(this.toolbar);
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
        // Only the toolbar has bindings to run.
        executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock. It keeps this method true while the toolbar has work after
        // this binding's own flag is cleared.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void flagAllDirty() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true until executeBindings zeroes it.
            mDirtyFlags = 2;
        }
        // The toolbar is marked here too, since executeBindings and hasPendingBindings both
        // consult it.
        toolbar.markBindingDirty();
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        // Delegates, so both entry points leave the same state.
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
