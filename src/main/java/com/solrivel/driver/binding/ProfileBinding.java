/*
 * Binds a driver profile screen: an included title toolbar, a driver image, and ten text views for
 * name, rating, contact and car details. A single 12-slot mapBindings pass at construction finds
 * them, and each slot is cast into its public field. No binding expression writes to these views,
 * so screen code sets their content through the fields. The toolbar binding is a contained child,
 * and invalidateAll, hasPendingBindings and executeBindings forward to it after handling this
 * class's one flag.
 */
package com.solrivel.driver.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solrivel.driver.R;

public class ProfileBinding extends ViewDataBinding {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 12 covers the root at slot 0, the toolbar binding at slot 1, and the ten ids
        // mapped to slots 2 to 11 below.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, new String[] {"layout_toolbar"},
                        new int[] {1},
                        new int[] {R.layout.layout_toolbar});
        // Slot numbers follow layout order, so ivDriverImage is 2 and tvLTFRBNo is 11; any new
        // view needs a new slot and a larger array size.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivDriverImage, 2);
        sViewsWithIds.put(R.id.tvDriverName, 3);
        sViewsWithIds.put(R.id.tvRating, 4);
        sViewsWithIds.put(R.id.tvEmail, 5);
        sViewsWithIds.put(R.id.tvDialCode, 6);
        sViewsWithIds.put(R.id.tvPhone, 7);
        sViewsWithIds.put(R.id.tvCarName, 8);
        sViewsWithIds.put(R.id.tvCarColor, 9);
        sViewsWithIds.put(R.id.tvCarNo, 10);
        sViewsWithIds.put(R.id.tvLTFRBNo, 11);
    }
    // views
    public final TitleToolbarBinding toolbar;
    public final android.widget.ImageView ivDriverImage;
    private final android.widget.LinearLayout rootLayout;
    public final com.common.widget.CustomTextView tvCarColor;
    public final com.common.widget.CustomTextView tvCarName;
    public final com.common.widget.CustomTextView tvCarNo;
    public final com.common.widget.CustomTextView tvDialCode;
    public final com.common.widget.CustomTextView tvDriverName;
    public final com.common.widget.CustomTextView tvEmail;
    public final com.common.widget.CustomTextView tvLTFRBNo;
    public final com.common.widget.CustomTextView tvPhone;
    public final com.common.widget.CustomTextView tvRating;

    public ProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Each cast must match the layout's view type. For example, bindings[11] under
        // R.id.tvLTFRBNo must be a CustomTextView, or construction throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.toolbar = (TitleToolbarBinding) bindings[1];
        // Makes the toolbar binding a child of this one.
        setContainedBinding(this.toolbar);
        this.ivDriverImage = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.tvCarColor = (com.common.widget.CustomTextView) bindings[9];
        this.tvCarName = (com.common.widget.CustomTextView) bindings[8];
        this.tvCarNo = (com.common.widget.CustomTextView) bindings[10];
        this.tvDialCode = (com.common.widget.CustomTextView) bindings[6];
        this.tvDriverName = (com.common.widget.CustomTextView) bindings[3];
        this.tvEmail = (com.common.widget.CustomTextView) bindings[5];
        this.tvLTFRBNo = (com.common.widget.CustomTextView) bindings[11];
        this.tvPhone = (com.common.widget.CustomTextView) bindings[7];
        this.tvRating = (com.common.widget.CustomTextView) bindings[4];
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
        // The toolbar's pending work counts as pending here, even when this flag is 0.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets the bit with value 2, then invalidates the toolbar so both rebind on the next
            // pass.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroed under the lock, so an invalidateAll that races with this pass is kept for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar's bindings as part of this binding's pass.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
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
