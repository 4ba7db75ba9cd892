/*
 * Binds a layout built from two linear layouts and a coordinator layout, with an included
 * transparent toolbar, an included address bottom sheet, an address bar view, a card with source
 * and destination edit texts, a progress bar and a done button. The two includes sit under
 * different parents: the root owns the toolbar, placed in slot 4, and the coordinator layout in
 * slot 2 owns the sheet, placed in slot 5. The constructor adopts both as children, so
 * executeBindings, hasPendingBindings and invalidateAll each act on both in turn. Eleven slots are
 * used in all.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.common.widget.CustomButton;
import com.solrivel.driver.R;

public class RideRequestBinding extends ViewDataBinding {
    private static final IncludedLayouts includes = new IncludedLayouts(11);
    private static final SparseIntArray viewIdsMap;
    public final CustomButton doneButton;
    public final EditText sourceLocation;
    public final EditText destinationLocation;
    public final ProgressBar progressBar;
    public final ToolbarBinding transparentToolbar;
    public final ListErrorBinding addressSheet;
    public final View addressBar;
    public final CardView whereToCard;
    private final CoordinatorLayout coordinatorLayout;
    private long dirtyFlags = -1L;
    private final LinearLayout firstLayout;
    private final LinearLayout secondLayout;

    static {
        // The first argument is the slot of the parent that holds the include: 0 for the root
        // here, 2 for the coordinator layout on the next line.
        includes.setIncludes(0, new String[]{"transparnt_toolbar_for_back"}, new int[]{4}, new int[]{R.layout.transparnt_toolbar_for_back});
        includes.setIncludes(2, new String[]{"layout_bottom_sheet_address"}, new int[]{5}, new int[]{R.layout.layout_bottom_sheet_address});
        viewIdsMap = new SparseIntArray();
        // included_address_bar is found by id and kept as a plain View in slot 3, not as a child
        // binding.
        viewIdsMap.put(R.id.included_address_bar, 3);
        viewIdsMap.put(R.id.cardWhereTo, 6);
        viewIdsMap.put(R.id.etSourceLocation, 7);
        viewIdsMap.put(R.id.etDestinationLocation, 8);
        viewIdsMap.put(R.id.pbProgress, 9);
        viewIdsMap.put(R.id.btnDone, 10);
    }

    public RideRequestBinding(DataBindingComponent bindingComponent, View view) {
        // The count passed here is 2, the same as the number of included bindings adopted below.
        super(bindingComponent, view, 2);
        Object[] bindings = mapBindings(bindingComponent, view, 11, includes, viewIdsMap);
        this.doneButton = (CustomButton) bindings[10];
        this.whereToCard = (CardView) bindings[6];
        this.destinationLocation = (EditText) bindings[8];
        this.sourceLocation = (EditText) bindings[7];
        this.transparentToolbar = (ToolbarBinding) bindings[4];
        // Adopted as a child so its pending work is seen through this binding.
        setContainedBinding(this.transparentToolbar);
        this.addressBar = (View) bindings[3];
        this.addressSheet = (ListErrorBinding) bindings[5];
        setContainedBinding(this.addressSheet);
        this.firstLayout = (LinearLayout) bindings[0];
        // Slots 0, 1 and 2 are the three layouts not in viewIdsMap; each tag is cleared after
        // mapping.
        this.firstLayout.setTag(null);
        this.secondLayout = (LinearLayout) bindings[1];
        this.secondLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[2];
        this.coordinatorLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[9];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and zeroed together under the lock.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The toolbar runs first, then the sheet; both run in the same pass.
        executeBindingsOn(this.transparentToolbar);
        executeBindingsOn(this.addressSheet);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // True if either child has pending work, even when this binding's own flags are zero.
        if (this.transparentToolbar.hasPendingBindings() || this.addressSheet.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 4 is this class's full-invalidate value; it is set before both children are
            // invalidated and a single rebind is requested.
            this.dirtyFlags = 4;
        }
        this.transparentToolbar.invalidateAll();
        this.addressSheet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist, so every call returns false.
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
