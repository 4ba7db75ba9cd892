/*
 * Exposes the two LinearLayout entries of a layout, each under two field names that point at the
 * same view. mapBindings fills slot 0 with the FrameLayout root and slots 1 and 2 from the ids in
 * the static table. The constructor then assigns slot 1 to both googleMapLayout and btnGoogleMaps,
 * and slot 2 to both wazeLayout and btnWaze. Only mDirtyFlags changes after construction.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solrivel.driver.R;

public class NavigationAppsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout googleMapLayout;
    public final LinearLayout wazeLayout;
    // The names the screens read for views declared above, assigned from the same slots.
    public final LinearLayout btnGoogleMaps;
    /**
     * Same object as wazeLayout, so a listener set through either name acts on the one view.
     */
    public final LinearLayout btnWaze;
    private long mDirtyFlags = -1;
    private final FrameLayout rootLayout;

    static {
        NavigationAppsBinding.sViewsWithIds.put(R.id.tvGoogleMap, 1);
        NavigationAppsBinding.sViewsWithIds.put(R.id.tvWaze, 2);
    }

    public NavigationAppsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Size 3 covers the root and the two table slots.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 3, NavigationAppsBinding.sIncludes, NavigationAppsBinding.sViewsWithIds);
        this.rootLayout = (FrameLayout)views[0];
        this.rootLayout.setTag((Object)null);
        this.googleMapLayout = (LinearLayout)views[1];
        this.wazeLayout = (LinearLayout)views[2];
        this.btnGoogleMaps = (LinearLayout) views[1];
        // Each pair must read the same slot index; changing one number would split the pair onto
        // different views.
        this.btnWaze = (LinearLayout) views[2];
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
