/*
 * Binds a rating entry: a rating bar, a rating text, a date-time text and a comment under a root
 * RelativeLayout. The constructor resolves the four views by id once and exposes them as fields.
 * With no variables, the remaining methods only keep one flag word that marks a pending rebind.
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

public class RatingBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The rating bar is slot 1, followed by the rating text at 2, the date-time at 3 and the
        // comment at 4.
        viewsWithIds.put(R.id.ratings, 1);
        viewsWithIds.put(R.id.tvRating, 2);
        viewsWithIds.put(R.id.tvDateTime, 3);
        viewsWithIds.put(R.id.tvComment, 4);
    }

    // views
    public final AppCompatRatingBar ratings;
    public final CustomTextView tvComment;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvRating;
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1;

    public RatingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus four id views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root has been found, so its tag is cleared.
        this.rootLayout.setTag(null);
        this.ratings = (AppCompatRatingBar) bindings[1];
        this.tvComment = (CustomTextView) bindings[4];
        this.tvDateTime = (CustomTextView) bindings[3];
        this.tvRating = (CustomTextView) bindings[2];
        setRootTag(root);
        // Makes a rebind pending from the start, so hasPendingBindings is true until the first
        // executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Written under the lock, the same lock executeBindings uses to read and clear it.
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
            // The flag is read and then zeroed, so only an invalidateAll after this point makes
            // the binding pending again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so false is returned for every id.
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
