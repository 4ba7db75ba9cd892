/*
 * Holds typed references to the views of one layout: a circular progress view and its frame, a
 * rating bar, three text views, a TabLayout, a ViewPager, and an included toolbar layout with its
 * own binding. The constructor fills a 10-slot array from the inflated tree and registers the
 * toolbar binding as a child. The dirty flags, guarded by this object's lock, are shared by
 * invalidateAll, executeBindings and hasPendingBindings, and each of those also passes the call on
 * to the toolbar binding. No variables or observed fields are handled.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import at.grabner.circleprogress.CircleProgressView;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class RatingsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CircleProgressView circleView;
    public final FrameLayout flCircle;
    /**
     * A binding object for the included toolbar layout, not a View; it keeps its own flags and
     * views.
     */
    public final CardToolbarBinding toolbarLayout;
    public final AppCompatRatingBar ratings;
    public final TabLayout tabsRatings;
    public final CustomTextView tvRatedTrips;
    public final CustomTextView tvRatings;
    public final CustomTextView tvTotalTrips;
    public final ViewPager vpRatings;
    private long mDirtyFlags;
    private final LinearLayout rootLayout;

    public RatingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // 10 slots: the root at 0, the toolbar include at 1, and the views found by id at 2
        // through 9.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.circleView = (CircleProgressView) bindings[4];
        this.flCircle = (FrameLayout) bindings[3];
        this.toolbarLayout = (CardToolbarBinding) bindings[1];
        // Registers the toolbar binding as a child, so executeBindingsOn below can run its pending
        // work.
        this.setContainedBinding(this.toolbarLayout);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once mapping is done.
        this.rootLayout.setTag(null);
        this.ratings = (AppCompatRatingBar) bindings[6];
        this.tabsRatings = (TabLayout) bindings[8];
        this.tvRatedTrips = (CustomTextView) bindings[7];
        this.tvRatings = (CustomTextView) bindings[5];
        this.tvTotalTrips = (CustomTextView) bindings[2];
        this.vpRatings = (ViewPager) bindings[9];
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Clears this binding's flags under the lock, then runs the toolbar binding's pending
     * bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        executeBindingsOn(this.toolbarLayout);
    }

    /**
     * True if this binding's flags are nonzero, otherwise whatever the toolbar binding reports.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Writes 2, invalidates the toolbar binding too, then schedules one rebind pass for both.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.toolbarLayout.invalidateAll();
        this.requestRebind();
    }

    static {
        sIncludes = new IncludedLayouts(10);
        // The include sits in the root at slot 0. The layout named layout_toolbar_with_elevation,
        // matched by its resource id, fills slot 1.
        sIncludes
                .setIncludes(
                        0,
                        new String[]{"layout_toolbar_with_elevation"},
                        new int[]{1},
                        new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        RatingsBinding.sViewsWithIds.put(R.id.tvTotalTrips, 2);
        RatingsBinding.sViewsWithIds.put(R.id.flCircle, 3);
        RatingsBinding.sViewsWithIds.put(R.id.circleView, 4);
        RatingsBinding.sViewsWithIds.put(R.id.tvRatings, 5);
        RatingsBinding.sViewsWithIds.put(R.id.ratings, 6);
        RatingsBinding.sViewsWithIds.put(R.id.tvRatedTrips, 7);
        RatingsBinding.sViewsWithIds.put(R.id.tabsRatings, 8);
        RatingsBinding.sViewsWithIds.put(R.id.vpRatings, 9);
    }

    /**
     * The switch is empty, so every variable id is refused with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        return false;
    }

    /**
     * No local field is observed, so this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
