/*
 * Binds a language-selection layout. The root linear container at slot 0 directly includes a
 * toolbar layout, whose binding lands at slot 1. A footer, a list and a continue button come from
 * view ids at slots 2 to 4. The toolbar binding is the only child, and invalidating, checking or
 * running a pass here reaches it too.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.widget.CustomButton;
import com.solrivel.driver.R;

public class LanguageBinding extends ViewDataBinding {
    private static final IncludedLayouts includes =
            new IncludedLayouts(5);
    private static final SparseIntArray viewsWithIds;

    static {
        // Parent slot 0 is the root itself, so the toolbar is a direct child of linRoot.
        includes.setIncludes(
                0,
                new String[]{"layout_toolbar"},
                new int[]{1},
                new int[]{R.layout.layout_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.linFooter, 2);
        viewsWithIds.put(R.id.rvLanguage, 3);
        viewsWithIds.put(R.id.btnContinue, 4);
    }

    // views
    public final CustomButton btnContinue;
    public final TitleToolbarBinding layoutToolbar;
    /**
     * Cast to RelativeLayout, so the layout's view with id linFooter must be a RelativeLayout or
     * the constructor throws ClassCastException.
     */
    public final RelativeLayout linFooter;
    private final LinearLayout linRoot;
    public final RecyclerView rvLanguage;
    // status bit field
    private long mDirtyFlags = -1L;

    public LanguageBinding(DataBindingComponent bindingComponent, View root) {
        // One field slot, so invalidateAll uses bit 1, the value 2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.btnContinue =
                (CustomButton) bindings[4];
        this.layoutToolbar =
                (TitleToolbarBinding) bindings[1];
        // Makes this binding the toolbar's container, so the toolbar's rebind requests are routed
        // here.
        setContainedBinding(this.layoutToolbar);
        this.linFooter =
                (RelativeLayout) bindings[2];
        this.linRoot =
                (LinearLayout) bindings[0];
        this.linRoot.setTag(null);
        this.rvLanguage =
                (RecyclerView) bindings[3];
        setRootTag(root);
        // Must come after layoutToolbar is assigned, because invalidateAll dereferences it.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Forwards the pass to the toolbar, the only binding with work to do.
        executeBindingsOn(this.layoutToolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 is 1 << 1, the bit after the one field slot.
            mDirtyFlags = 2;
        }
        layoutToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id returns false, since the switch has no case.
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
