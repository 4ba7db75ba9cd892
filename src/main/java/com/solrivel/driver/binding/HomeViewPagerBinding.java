/*
 * Binds a home screen that pairs a map with a view pager and its indicator. It uses 12 slots: slot
 * 0 is the root frame found by tag, and slots 1 to 11 are found by view id. No layouts are
 * included. The constructor casts each slot into a field and invalidates once. Passes only clear
 * the single dirty bit, because this binding has no variables, observable fields or child
 * bindings.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.android.gms.maps.MapView;
import com.solrivel.driver.R;
import com.solrivel.driver.widgets.WrapContentViewPager;

public class HomeViewPagerBinding extends ViewDataBinding {
    /**
     * Null, because the layout has no included layouts to inflate into slots.
     */
    private static final IncludedLayouts includes =
            null;
    private static final SparseIntArray viewsWithIds;

    static {
        // Ids fill slots 1 to 11; slot 0 is the tagged root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.mapView, 1);
        viewsWithIds.put(R.id.viewPager, 2);
        viewsWithIds.put(R.id.view_pager_indicator, 3);
        viewsWithIds.put(R.id.ivAddManualRide, 4);
        viewsWithIds.put(R.id.linLocHome, 5);
        viewsWithIds.put(R.id.ivCurrentLoc, 6);
        viewsWithIds.put(R.id.flAutoReject, 7);
        viewsWithIds.put(R.id.btnGoOnline, 8);
        viewsWithIds.put(R.id.ivMenu, 9);
        viewsWithIds.put(R.id.tvDriverStatus, 10);
        viewsWithIds.put(R.id.sw_availability, 11);
    }

    // views
    public final CustomButton btnGoOnline;
    public final FrameLayout flAutoReject;
    public final ImageView ivAddManualRide;
    public final FloatingActionButton ivCurrentLoc;
    public final ImageView ivMenu;
    /**
     * Read from slot 5, the id linLocHome. That view must be a FloatingActionButton, or the cast
     * in the constructor throws ClassCastException.
     */
    public final FloatingActionButton fabLocHome;
    public final MapView mapView;
    private final FrameLayout rootLayout;
    public final SwitchCompat swAvailability;
    public final CustomTextView tvDriverStatus;
    /**
     * Slot 2 is cast to the app's own WrapContentViewPager; this binding adds nothing beyond the
     * reference.
     */
    public final WrapContentViewPager viewPager;
    public final ViewPagerIndicator viewPagerIndicator;
    // status bit field
    private long mDirtyFlags = -1L;

    public HomeViewPagerBinding(DataBindingComponent bindingComponent, View root) {
        // No observable-field slots, so the invalidate bit is bit 0, the value 1.
        super(bindingComponent, root, 0);
        // Twelve entries, and every one is a view.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, includes, viewsWithIds);
        this.btnGoOnline =
                (CustomButton) bindings[8];
        this.flAutoReject =
                (FrameLayout) bindings[7];
        this.ivAddManualRide =
                (ImageView) bindings[4];
        this.ivCurrentLoc =
                (FloatingActionButton) bindings[6];
        this.ivMenu =
                (ImageView) bindings[9];
        this.fabLocHome =
                (FloatingActionButton) bindings[5];
        this.mapView =
                (MapView) bindings[1];
        this.rootLayout =
                (FrameLayout) bindings[0];
        // Clears the root's slot tag once mapping has read it.
        this.rootLayout.setTag(null);
        this.swAvailability =
                (SwitchCompat) bindings[11];
        this.tvDriverStatus =
                (CustomTextView) bindings[10];
        this.viewPager =
                (WrapContentViewPager) bindings[2];
        this.viewPagerIndicator =
                (ViewPagerIndicator) bindings[3];
        setRootTag(root);
        // Swaps the initial -1 for 1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the bit under the lock shared with invalidateAll and hasPendingBindings, so a bit
        // set after this point survives for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this binding's own bit decides the result, since there is no child to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No case exists, so every variable id yields false.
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
