/*
 * Binds the card entry form. mapBindings fills 15 slots: slot 0 is the root, slot 1 the inner
 * LinearLayout, slot 2 the included toolbar binding inside it, and slots 3 to 14 the inputs, the
 * card-type image and the save button. The toolbar is a nested binding, so each dirty-tracking
 * method here also handles it: markAllDirty marks it, hasPendingBindings asks it, and
 * executeBindings runs it after clearing this binding's own flags. Alias fields give second names
 * to the save button, the holder and CVV fields, and the toolbar.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomEditText;
import com.solrivel.driver.R;

public class CardInputBinding extends ViewDataBinding {
    @SuppressWarnings("FieldCanBeLocal")
    private final LinearLayout mboundView1;
    private long mDirtyFlags;
    public final CustomButton btnSave;
    public final CustomEditText etCVV;
    public final CustomEditText etCardHolder;
    public final CustomEditText etCardNumber;
    public final CustomEditText etExpiryMonth;
    public final CustomEditText etExpiryYear;
    private final LinearLayout mboundView0;
    public final TitleToolbarBinding toolbar;
    public final ImageView ivCardType;
    public final TextInputLayout tiCVV;
    public final TextInputLayout tiCardHolder;
    public final TextInputLayout tiCardNumber;
    public final TextInputLayout tiExpiryMonth;
    public final TextInputLayout tiExpiryYear;
    // The names the screens read for views declared above, assigned from the same slots.
    public final CustomButton btnAddCard;
    public final CustomEditText etCardName;
    public final CustomEditText etCvc;
    public final TitleToolbarBinding toolbarLayout;
    /**
     * Sized 15 to match the slot count passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(15);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The include tagged layout_toolbar sits inside the view at slot 1, and its binding,
        // inflated from R.layout.layout_toolbar, is stored at slot 2.
        sIncludes.setIncludes(1, new String[]{"layout_toolbar"}, new int[]{2}, new int[]{R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tiCardNumber, 3);
        sViewsWithIds.put(R.id.etCardNumber, 4);
        sViewsWithIds.put(R.id.ivCardType, 5);
        sViewsWithIds.put(R.id.tiCardHolder, 6);
        sViewsWithIds.put(R.id.etCardHolder, 7);
        sViewsWithIds.put(R.id.tiExpiryMonth, 8);
        sViewsWithIds.put(R.id.etExpiryMonth, 9);
        sViewsWithIds.put(R.id.tiExpiryYear, 10);
        sViewsWithIds.put(R.id.etExpiryYear, 11);
        sViewsWithIds.put(R.id.tiCVV, 12);
        sViewsWithIds.put(R.id.etCVV, 13);
        sViewsWithIds.put(R.id.btnSave, 14);
    }

    public CardInputBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // A missing id leaves its slot null, and a view of another type makes its cast throw
        // ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.btnSave = (CustomButton) bindings[14];
        this.etCVV = (CustomEditText) bindings[13];
        this.etCardHolder = (CustomEditText) bindings[7];
        this.etCardNumber = (CustomEditText) bindings[4];
        this.etExpiryMonth = (CustomEditText) bindings[9];
        this.etExpiryYear = (CustomEditText) bindings[11];
        this.toolbar = (TitleToolbarBinding) bindings[2];
        // Registers the toolbar as a child, so a rebind it requests is routed through this
        // binding.
        setContainedBinding(this.toolbar);
        this.ivCardType = (ImageView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.tiCVV = (TextInputLayout) bindings[12];
        this.tiCardHolder = (TextInputLayout) bindings[6];
        this.tiCardNumber = (TextInputLayout) bindings[3];
        this.tiExpiryMonth = (TextInputLayout) bindings[8];
        this.tiExpiryYear = (TextInputLayout) bindings[10];
        // Aliases read the same slots as above: btnAddCard is btnSave (14), etCardName is
        // etCardHolder (7), etCvc is etCVV (13) and toolbarLayout is toolbar (2).
        this.btnAddCard = (CustomButton) bindings[14];
        this.etCardName = (CustomEditText) bindings[7];
        this.etCvc = (CustomEditText) bindings[13];
        this.toolbarLayout = (TitleToolbarBinding) bindings[2];
        setRootTag(root);
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Work counts as pending if either this binding or the toolbar is dirty, since
        // executeBindings runs both.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Marks the toolbar before requestRebind, so the single scheduled pass also rebinds it.
        this.toolbar.markBindingDirty();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // This binding's flags are cleared first under the lock; the toolbar's pass runs outside
        // it.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because no variable is handled.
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
