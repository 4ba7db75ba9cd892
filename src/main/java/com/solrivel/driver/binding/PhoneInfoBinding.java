/*
 * Declares the typed view fields of a phone number display screen and stores them in its
 * constructor; a subclass maps the views from its layout and passes them in order. The root view
 * is not among these fields, so each subclass keeps its own.
 */
package com.solrivel.driver.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PhoneInfoBinding extends ViewDataBinding {
  public final ImageView flagImage;
  public final FrameLayout logoFrame;
  public final ImageView backImage;
  public final LinearLayout infoLayout;
  public final LinearLayout phoneLayout;
  public final TextView codeText;
  public final TextView movingText;
  public final TextView phoneNumberText;

  /**
   * logoFrame is typed as FrameLayout, so a subclass has to pass a FrameLayout in that position.
   */
  protected PhoneInfoBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
    , ImageView flagImage, FrameLayout logoFrame, ImageView backImage
    , LinearLayout infoLayout, LinearLayout phoneLayout, TextView codeText
    , TextView movingText, TextView phoneNumberText) {
    super(bindingComponent, root_, localFieldCount);
    this.flagImage = flagImage;
    this.logoFrame = logoFrame;
    this.backImage = backImage;
    this.infoLayout = infoLayout;
    this.phoneLayout = phoneLayout;
    this.codeText = codeText;
    this.movingText = movingText;
    this.phoneNumberText = phoneNumberText;
  }

}
