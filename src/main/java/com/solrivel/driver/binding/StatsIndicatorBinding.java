/*
 * Wraps a card holding a stats row: three wave progress views (acceptance, ratings, cancellation)
 * plus earning and incentive texts, all inside one linear container. The constructor casts the six
 * mapped slots into public fields under the card root and marks the binding dirty. The other
 * methods only track mDirtyFlags.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

import me.itangqi.waveloadingview.WaveLoadingView;

public class StatsIndicatorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The container takes slot 1, the three wave views slots 2 to 4, and the texts slots 5 and
        // 6. Slot 0 is the card itself.
        sViewsWithIds.put(R.id.llStatsIndicator, 1);
        sViewsWithIds.put(R.id.waveLoadingAcceptance, 2);
        sViewsWithIds.put(R.id.waveLoadingRatings, 3);
        sViewsWithIds.put(R.id.waveLoadingCancellation, 4);
        sViewsWithIds.put(R.id.tvEarning, 5);
        sViewsWithIds.put(R.id.tvIncentives, 6);
    }

    public final LinearLayout llStatsIndicator;
    public final CustomTextView tvEarning;
    public final CustomTextView tvIncentives;
    public final WaveLoadingView waveLoadingAcceptance;
    public final WaveLoadingView waveLoadingCancellation;
    public final WaveLoadingView waveLoadingRatings;
    /**
     * This field is private, unlike the others; the base class still exposes the root view through
     * getRoot().
     */
    private final CardView cardRoot;
    /**
     * All bits are set, so hasPendingBindings() reports pending work from construction until the
     * first executeBindings().
     */
    private long mDirtyFlags = -1L;

      public StatsIndicatorBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Size 7 covers the card at slot 0 and slots 1 to 6.
        Object[] views = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
        llStatsIndicator = (LinearLayout) views[1];
        cardRoot = (CardView) views[0];
        cardRoot.setTag(null);
        tvEarning = (CustomTextView) views[5];
        tvIncentives = (CustomTextView) views[6];
        // These casts need a WaveLoadingView at each of these ids; any other view type there
        // throws ClassCastException.
        waveLoadingAcceptance = (WaveLoadingView) views[2];
        waveLoadingCancellation = (WaveLoadingView) views[4];
        waveLoadingRatings = (WaveLoadingView) views[3];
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
            // Replaces the initial -1L with 0x1L. Both values are nonzero, so the binding reports
            // pending work until executeBindings() runs.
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
