/*
 * Binds a drawer layout whose content frame hosts an included slide-menu layout, and keeps typed
 * references to the drawer root, that frame, a navigation frame and the included layout's own
 * binding. The included binding is registered as a contained child. Each rebind step is passed on
 * to it: invalidateAll invalidates it, hasPendingBindings reports its pending work, and
 * executeBindings runs it after clearing this class's flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solrivel.driver.R;

public class MainDrawerBinding extends ViewDataBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The include sits inside the view at slot 1 (contentFrame). Its binding, inflated from
        // layout_slide_menu, is stored in slot 2, so slot 3 is free for
        // frameLayoutNavigationScreen.
        sIncludes.setIncludes(1, new String[] {"layout_slide_menu"},
                        new int[] {2},
                        new int[] {R.layout.layout_slide_menu});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frameLayoutNavigationScreen, 3);
    }
    // views
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    public final android.widget.FrameLayout frameLayoutNavigationScreen;
    public final NavigationDrawerBinding slideMenu;
    private final android.widget.FrameLayout contentFrame;

    public MainDrawerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Passes 1 rather than the 0 of the views-only layouts, while onFieldChange still handles
        // no field.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.drawerLayout = (android.support.v4.widget.DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.frameLayoutNavigationScreen = (android.widget.FrameLayout) bindings[3];
        this.slideMenu = (NavigationDrawerBinding) bindings[2];
        // Links slideMenu to this binding as its parent.
        setContainedBinding(this.slideMenu);
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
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
        // Even when this class's flag is 0, pending work in the included menu makes this return
        // true.
        if (slideMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets only the bit with value 2, then invalidates the child before scheduling the
            // rebind, so both are pending on the next pass.
            mDirtyFlags = 0x2L;
        }
        slideMenu.invalidateAll();
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included menu's pending bindings after this class's flag has been cleared.
        executeBindingsOn(slideMenu);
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
