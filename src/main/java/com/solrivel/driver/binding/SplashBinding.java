/*
 * Binds a frame layout holding one image view, found by id into slot 1, with the root in slot 0.
 * It has no includes, child bindings, variables or observed fields. So executeBindings only clears
 * the flags, and invalidateAll only sets them and asks for a rebind.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrivel.driver.R;

public class SplashBinding extends ViewDataBinding {
    /**
     * Null because no layout is included; mapBindings receives null for the include plan.
     */
    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIdsMap;
    public final ImageView splashImage;
    private long dirtyFlags = -1;
    private final FrameLayout rootLayout;

    static {
        viewIdsMap = new SparseIntArray();
        viewIdsMap.put(R.id.iv_Splash, 1);
    }

    public SplashBinding(DataBindingComponent bindingComponent, View view) {
        // Zero local fields, in line with the empty switches below.
        super(bindingComponent, view, 0);
        Object[] bindings = mapBindings(bindingComponent, view, 2, includes, viewIdsMap);
        this.splashImage = (ImageView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // With no children, the answer depends only on this binding's flags, checked under the
        // lock.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1 marks pending; no child is invalidated because none exists.
            this.dirtyFlags = 1;
        }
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
