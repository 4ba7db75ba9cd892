/*
 * Binds a program item card. A CardView root holds a main RelativeLayout with a header (title,
 * description), a type area (price) and a body (number of rides, duration, an extra-rides
 * message), plus a selected marker. The constructor maps twelve slots once and exposes eleven
 * nested views as public fields, keeping the card private. No variables are declared, so the flag
 * word only marks that a rebind is pending.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ProgramItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Slot numbers follow the entries here: 1 is the main layout, 2 the header, 5 the type
        // area, 7 the body and 11 the selected text.
        viewsWithIds.put(R.id.relMain, 1);
        viewsWithIds.put(R.id.row_program_item_relHeader, 2);
        viewsWithIds.put(R.id.tvTitle, 3);
        viewsWithIds.put(R.id.tvDescription, 4);
        viewsWithIds.put(R.id.row_program_item_relType, 5);
        viewsWithIds.put(R.id.tvPrice, 6);
        viewsWithIds.put(R.id.row_program_item_linBody, 7);
        viewsWithIds.put(R.id.tvNoOfRides, 8);
        viewsWithIds.put(R.id.tvDuration, 9);
        viewsWithIds.put(R.id.tvExtraRidesMessage, 10);
        viewsWithIds.put(R.id.tvSelected, 11);
    }

    // views
    public final RelativeLayout relMain;
    public final LinearLayout linBody;
    public final RelativeLayout relHeader;
    public final RelativeLayout relType;
    public final CustomTextView tvDescription;
    public final CustomTextView tvDuration;
    public final CustomTextView tvExtraRidesMessage;
    public final CustomTextView tvNoOfRides;
    public final CustomTextView tvPrice;
    public final CustomTextView tvSelected;
    public final CustomTextView tvTitle;
    private final CardView cardRoot;
    private long mDirtyFlags = -1;

    public ProgramItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the card root at 0 and eleven id views at 1 to 11.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, includes, viewsWithIds);
        this.cardRoot = (CardView) bindings[0];
        // The card has been located, so its tag is cleared.
        this.cardRoot.setTag(null);
        this.relMain = (RelativeLayout) bindings[1];
        // The fields are assigned out of slot order; for example, the body comes from slot 7
        // before the header from slot 2. Only the index has to match the entry in viewsWithIds.
        this.linBody = (LinearLayout) bindings[7];
        this.relHeader = (RelativeLayout) bindings[2];
        this.relType = (RelativeLayout) bindings[5];
        this.tvDescription = (CustomTextView) bindings[4];
        this.tvDuration = (CustomTextView) bindings[9];
        this.tvExtraRidesMessage = (CustomTextView) bindings[10];
        this.tvNoOfRides = (CustomTextView) bindings[8];
        this.tvPrice = (CustomTextView) bindings[6];
        this.tvSelected = (CustomTextView) bindings[11];
        this.tvTitle = (CustomTextView) bindings[3];
        setRootTag(root);
        // Sets the flag to 1 so that a first rebind is pending after construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flag is read and cleared together under the lock.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change leads to a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
