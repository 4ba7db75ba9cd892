/*
 * Binds a linear layout holding an included toolbar, a tab layout and a view pager, exposing them
 * as public final fields. Slot 0 is the root, slot 1 the toolbar include, and slots 2 and 3 the
 * tab layout and pager found by id. The constructor adopts the toolbar as a child and marks
 * everything dirty. executeBindings clears this binding's flags and forwards to the toolbar, and
 * hasPendingBindings reports pending if either side still has work.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solrivel.driver.R;

public class EarningsBinding extends ViewDataBinding {
    private static final IncludedLayouts includes = new IncludedLayouts(4);
    private static final SparseIntArray viewIdsMap;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final TitleToolbarBinding toolbar;
    // The names the screens read for views declared above, assigned from the same slots.
    public final TitleToolbarBinding toolbarLayout;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includes.setIncludes(0, new String[]{"layout_toolbar"}, new int[]{1}, new int[]{R.layout.layout_toolbar});
        viewIdsMap = new SparseIntArray();
        viewIdsMap.put(R.id.tabsEarnings, 2);
        viewIdsMap.put(R.id.vpEarnings, 3);
    }

    public EarningsBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIdsMap);
        this.toolbar = (TitleToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tabLayout = (TabLayout) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        // Same object as toolbar; only that field was registered as the child, so both names reach
        // one binding.
        this.toolbarLayout = (TitleToolbarBinding) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Cleared under the lock so a concurrent invalidateAll either lands before this read
            // or leaves a nonzero value for the next pass.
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
        // The child is checked outside the lock, and only after this binding's own flags were
        // found zero.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets 2 for this binding, then the toolbar is invalidated too, then a rebind is
            // requested.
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
        switch (localFieldId) {
        }
        return false;
    }
}
