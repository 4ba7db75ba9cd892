/*
 * Wraps a card layout that holds a toolbar and a title text view, so screens get typed fields
 * instead of looking views up. The constructor maps the inflated tree into slots, casts each slot
 * to its field and then marks itself dirty. markBindingDirty() and invalidateAll() set the shared
 * mDirtyFlags, hasPendingBindings() reads it and executeBindings() clears it. No variables or
 * observed fields exist, so a binding pass only resets the flags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class CardToolbarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are the array indexes the constructor reads. Slot 0 belongs to the root
        // card, so these start at 1.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
    }

    private final CardView rootCard;
    public final Toolbar toolbar;
    public final CustomTextView tvTitle;
    // The names the screens read for views declared above, assigned from the same slots.
    public final CustomTextView titleText;
    private long mDirtyFlags = -1L;

      public CardToolbarBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // The size 3 must exceed the highest slot, 2, or the slot writes would fall outside the
        // array.
        Object[] views = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        rootCard = (CardView) views[0];
        rootCard.setTag(null);
        toolbar = (Toolbar) views[1];
        tvTitle = (CustomTextView) views[2];
        // This reads slot 2, the same as tvTitle, so both fields refer to one view object.
        titleText = (CustomTextView) views[2];
        setRootTag(view);
        markBindingDirty();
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public void markBindingDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markBindingDirty();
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
