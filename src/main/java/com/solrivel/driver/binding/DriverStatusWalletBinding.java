/*
 * Gives typed access to a status text view, a switch, a tab layout and a view pager inside a
 * relative layout, each found by id when the binding is built. No variables are bound. The only
 * state is the dirty flag, which markAllDirty sets, hasPendingBindings reports and executeBindings
 * clears.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class DriverStatusWalletBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each value is the index mapBindings fills for that id. The constructor's casts read the
        // same indices, so the two must change together.
        sViewsWithIds.put(R.id.tvDriverStatus, 1);
        sViewsWithIds.put(R.id.sw_availability, 2);
        sViewsWithIds.put(R.id.tabsWallet, 3);
        sViewsWithIds.put(R.id.vpWallet, 4);
    }
    // views
    public final SwitchCompat swAvailability;
    public final TabLayout tabsWallet;
    public final CustomTextView tvDriverStatus;
    public final ViewPager vpWallet;
    private final RelativeLayout rootLayout;

    public DriverStatusWalletBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 and ids 1–4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag the data binding system put on the root for mapping. setRootTag then
        // associates the root with this binding.
        this.rootLayout.setTag(null);
        this.swAvailability = (SwitchCompat) bindings[2];
        this.tabsWallet = (TabLayout) bindings[3];
        this.tvDriverStatus = (CustomTextView) bindings[1];
        this.vpWallet = (ViewPager) bindings[4];
        setRootTag(root);
        markAllDirty();
    }
    private long dirtyFlags = -1;

    /**
     * The flag is written under the lock and requestRebind is called after the lock is released.
     * hasPendingBindings reports true from here until executeBindings runs.
     */
    public void markAllDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reset under the lock, so hasPendingBindings() returns false until the next
        // markAllDirty().
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The switch has no cases, so every variable id falls through to false, meaning this
        // layout declares no such variable.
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
