/*
 * Holds typed references to the views of a trip screen and to the bindings of the two layouts
 * included inside its second view. The static block tells mapBindings which view id or include
 * goes into which array slot. The constructor reads each slot into a field, registers both
 * included bindings as children and calls invalidateAll() to schedule the first pass.
 * executeBindings(), hasPendingBindings() and invalidateAll() share dirtyFlags under the object
 * lock, and each passes the call on to both includes, since this binding sets no values of its
 * own.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;
import com.solrivel.driver.R;

public class ActiveTripBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(17);
  private static final SparseIntArray viewIds;

  static {
    // Slot 1 is the parent of both includes: the map_layout binding lands in slot 2 and the
    // transparnt_toolbar_for_back binding in slot 3, so the casts in the constructor have to match
    // those layouts' binding classes or construction throws ClassCastException.
    includes.setIncludes(1, new String[] {"map_layout", "transparnt_toolbar_for_back"}, new int[] {2, 3}, new int[] {R.layout.map_layout, R.layout.transparnt_toolbar_for_back});
    // View ids and their slots in the bindings array
    viewIds = new SparseIntArray();
    viewIds.put(R.id.ivNavigation, 4);
    viewIds.put(R.id.ivToll, 5);
    viewIds.put(R.id.tvTimeAway, 6);
    viewIds.put(R.id.ivUserImage, 7);
    viewIds.put(R.id.tvName, 8);
    viewIds.put(R.id.tvTripType, 9);
    viewIds.put(R.id.tvRatings, 10);
    viewIds.put(R.id.linDropOff, 11);
    viewIds.put(R.id.iv_pickup, 12);
    viewIds.put(R.id.tvDropOffLocation, 13);
    viewIds.put(R.id.ivDirectionPickup, 14);
    viewIds.put(R.id.btnCompleteTrip, 15);
    viewIds.put(R.id.btnCall, 16);
    // Views the screens read that the first layout lacked.
    viewIds.put(R.id.progressView, 17);
  }

  public final CustomButton callButton;
  public final CustomButton completeTripButton;
  /**
   * Cast from slot 3, which the static block fills with the transparnt_toolbar_for_back include,
   * not map_layout.
   */
  public final ToolbarBinding mapLayout;
  public final ImageView directionPickupImage;
  public final ImageView navigationImage;
  public final AppCompatImageView pickupImage;
  public final FloatingActionButton tollButton;
  public final ImageView userImage;
  public final LinearLayout dropOffLayout;
  private final LinearLayout rootLayout;
  private final FrameLayout toolbarFrame;
  /**
   * Cast from slot 2, the map_layout include.
   */
  private final MapViewBinding backToolbar;
  public final CustomTextView dropOffText;
  public final CustomTextView nameText;
  public final CustomTextView ratingsText;
  public final CustomTextView timeAwayText;
  public final CustomTextView tripTypeText;
  // The names the screens read for views declared above, assigned from the same slots.
  public final CustomButton btnCall;
  public final CustomButton btnCompleteTrip;
  public final ToolbarBinding toolbarLayout;
  public final LinearLayout linDropOff;
  public final CustomTextView tvDropLocation;
  /**
   * tvDropLocation, tvDropOff and dropOffText all hold the one view from slot 13.
   */
  public final CustomTextView tvDropOff;
  public final CustomTextView tvEta;
  public final CustomTextView tvPassengerName;
  /**
   * tvEta, tvTime and timeAwayText all hold the one view from slot 6.
   */
  public final CustomTextView tvTime;
  public final CustomTextView tvTripType;
  public final android.widget.ProgressBar progressView;
  /**
   * Starts at -1 with every bit set, so hasPendingBindings() reports pending work until
   * executeBindings() first clears it.
   */
  private long dirtyFlags = -1;

  public ActiveTripBinding(DataBindingComponent bindingComponent, View view) {
    super(bindingComponent, view, 1);
    // The size 18 must stay one above the highest slot (17), or the lookups run past the end of
    // the array.
    final Object[] bindings = mapBindings(bindingComponent, view, 18, includes, viewIds);
    this.callButton = (CustomButton) bindings[16];
    this.completeTripButton = (CustomButton) bindings[15];
    this.mapLayout = (ToolbarBinding) bindings[3];
    // As a child, the include sends its rebind requests through this binding instead of scheduling
    // its own.
    setContainedBinding(this.mapLayout);
    this.directionPickupImage = (ImageView) bindings[14];
    this.navigationImage = (ImageView) bindings[4];
    this.pickupImage = (AppCompatImageView) bindings[12];
    this.tollButton = (FloatingActionButton) bindings[5];
    this.userImage = (ImageView) bindings[7];
    this.dropOffLayout = (LinearLayout) bindings[11];
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tag mapBindings used to find this view, leaving the tag free for app code.
    this.rootLayout.setTag(null);
    this.toolbarFrame = (FrameLayout) bindings[1];
    this.toolbarFrame.setTag(null);
    this.backToolbar = (MapViewBinding) bindings[2];
    setContainedBinding(this.backToolbar);
    this.dropOffText = (CustomTextView) bindings[13];
    this.nameText = (CustomTextView) bindings[8];
    this.ratingsText = (CustomTextView) bindings[10];
    this.timeAwayText = (CustomTextView) bindings[6];
    this.tripTypeText = (CustomTextView) bindings[9];
    this.btnCall = (CustomButton) bindings[16];
    this.btnCompleteTrip = (CustomButton) bindings[15];
    this.toolbarLayout = (ToolbarBinding) bindings[3];
    this.linDropOff = (LinearLayout) bindings[11];
    this.tvDropLocation = (CustomTextView) bindings[13];
    this.tvDropOff = (CustomTextView) bindings[13];
    this.tvEta = (CustomTextView) bindings[6];
    this.tvPassengerName = (CustomTextView) bindings[8];
    this.tvTime = (CustomTextView) bindings[6];
    this.tvTripType = (CustomTextView) bindings[9];
    this.progressView = (android.widget.ProgressBar) bindings[17];
    // Stores this binding on the root view, so it can later be looked up from that view.
    setRootTag(view);
    // Replaces the -1 from the field initializer with a smaller nonzero value, marks both includes
    // and requests the first pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // The read and the clear share the lock with invalidateAll() and hasPendingBindings(), so a
    // mark set after the clear is kept.
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Each pass runs the pending bindings of backToolbar (slot 2) first, then mapLayout (slot 3).
    executeBindingsOn(backToolbar);
    executeBindingsOn(mapLayout);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // The includes are polled only when this binding is clean; either one being dirty makes the
    // whole screen report pending work.
    if (backToolbar.hasPendingBindings()) {
      return true;
    }
    if (mapLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  // Marks this binding and its included layouts dirty, then requests a rebind
  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value keeps hasPendingBindings() true until the next executeBindings().
      dirtyFlags = 0x2L;
    }
    backToolbar.invalidateAll();
    mapLayout.invalidateAll();
    // Called after both includes are marked, so the scheduled pass finds all three dirty.
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is matched, so every call returns false and nothing is stored.
    switch (variableId) {
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local field is observed, so no change ever reports a need to rebind.
    switch (localFieldId) {
    }
    return false;
  }
}
