/*
 * Holds typed references to a rating row with a comment, a rating bar, a rating label and a
 * date-time label inside a RelativeLayout root. The constructor maps the view tree into 5 slots,
 * casts each into its field and calls invalidateAll() to set the pending flag and request a
 * rebind. Because nothing is bound to data, executeBindings() only clears the flag, and
 * hasPendingBindings() reports whether it is still set.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class RatingItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        // Slots are assigned in this order: tvComment 1, ratings 2, tvRating 3, tvDateTime 4; slot
        // 0 is the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvComment, 1);
        viewsWithIds.put(R.id.ratings, 2);
        viewsWithIds.put(R.id.tvRating, 3);
        viewsWithIds.put(R.id.tvDateTime, 4);
    }

    public final AppCompatRatingBar ratings;
    public final CustomTextView tvComment;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvRating;
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    public RatingItemBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Five slots, 0 to 4, matching the reads below.
        final Object[] bindings = mapBindings(bindingComponent, view, 5, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings() matched on the root.
        this.rootLayout.setTag(null);
        this.ratings = (AppCompatRatingBar) bindings[2];
        this.tvComment = (CustomTextView) bindings[1];
        this.tvDateTime = (CustomTextView) bindings[4];
        this.tvRating = (CustomTextView) bindings[3];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and zeroed in one lock, so a flag set by a concurrent invalidateAll() is never
        // cleared unseen.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True for the initial -1 and for 1 after invalidateAll().
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only this one flag value is set, and requestRebind() follows outside the lock.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id falls through to false.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change ever asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }
}
