/*
 * Declares the typed view fields of a phone number entry screen and stores them once in its
 * constructor, leaving the slot mapping and the dirty-flag handling to a subclass. A subclass
 * finds the views in its layout and passes them in, in the fixed parameter order, together with
 * the root view and its count of observed fields.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.CustomButton;
import com.common.widget.CustomTextView;

public abstract class PhoneEntryBaseBinding extends ViewDataBinding {
  public final CustomButton submitButton;
  public final EditText phoneEdit;
  public final ImageView flagImage;
  public final ImageView backImage;
  public final LinearLayout infoLayout;
  public final LinearLayout phoneLayout;
  public final FrameLayout rootLayout;
  public final TextInputLayout phoneLayoutInput;
  public final TextView codeText;
  public final TextView movingText;
  public final CustomTextView registerText;

  /**
   * Parameters of the same type sit side by side (two ImageViews, two LinearLayouts, two
   * TextViews), so a subclass that swaps them still compiles but points the fields at the wrong
   * views.
   */
  protected PhoneEntryBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
    , CustomButton submitButton, EditText phoneEdit, ImageView flagImage
    , ImageView backImage, LinearLayout infoLayout, LinearLayout phoneLayout
    , FrameLayout rootLayout, TextInputLayout phoneLayoutInput, TextView codeText
    , TextView movingText, CustomTextView registerText) {
    // The field count goes to the base before any field here is set.
    super(bindingComponent, root_, localFieldCount);
    this.submitButton = submitButton;
    this.phoneEdit = phoneEdit;
    this.flagImage = flagImage;
    this.backImage = backImage;
    this.infoLayout = infoLayout;
    this.phoneLayout = phoneLayout;
    this.rootLayout = rootLayout;
    this.phoneLayoutInput = phoneLayoutInput;
    this.codeText = codeText;
    this.movingText = movingText;
    this.registerText = registerText;
  }

}
