/*
 * Holds typed references to the views of a date-picker layout. A static table maps each layout id
 * to a slot number. The constructor has the base class gather the views into an array indexed by
 * those slots and casts each slot to its field. mDirtyFlags tracks whether a rebind is pending;
 * invalidateAll, hasPendingBindings and executeBindings all share it, and each access takes the
 * lock on this.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class DatePickerBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot table for mapBindings. Slot 0 is the root, so the seven ids fill slots 1 to 7 and
     * the array size is 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final CalendarView calendarView;
    public final ImageView closeImage;
    public final CustomTextView endDateText;
    public final CustomTextView startDateText;
    public final CustomButton okayButton;
    public final RelativeLayout rootLayout;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    /**
     * Starts at -1 so the binding counts as pending from creation; invalidateAll sets it to 1 and
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1;

    static {
        DatePickerBinding.sViewsWithIds.put(R.id.ivClose, 1);
        DatePickerBinding.sViewsWithIds.put(R.id.tvStartDate, 2);
        DatePickerBinding.sViewsWithIds.put(R.id.tvEndDate, 3);
        DatePickerBinding.sViewsWithIds.put(R.id.tabDatePicker, 4);
        DatePickerBinding.sViewsWithIds.put(R.id.viewPagerDatePicker, 5);
        DatePickerBinding.sViewsWithIds.put(R.id.calendarView, 6);
        DatePickerBinding.sViewsWithIds.put(R.id.btnOkay, 7);
    }

    public DatePickerBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // Must run before the casts. R.id.ivClose was put at 1, so the view with that id lands in
        // views[1] and becomes closeImage.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, root, 8, DatePickerBinding.sIncludes, DatePickerBinding.sViewsWithIds);
        this.okayButton = (CustomButton)views[7];
        this.calendarView = (CalendarView)views[6];
        this.closeImage = (ImageView)views[1];
        this.rootLayout = (RelativeLayout)views[0];
        this.rootLayout.setTag((Object)null);
        this.tabLayout = (TabLayout)views[4];
        this.endDateText = (CustomTextView)views[3];
        this.startDateText = (CustomTextView)views[2];
        this.viewPager = (ViewPager)views[5];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock makes hasPendingBindings return false until the next
            // invalidateAll.
            this.mDirtyFlags = 0L;
        }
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
