/*
 * Applies the customFont attribute to a button by calling FontManager after the superclass
 * constructor has read the XML attributes.
 */
package com.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.common.util.FontManager;

/**
 * A Button that takes its typeface from the customFont:fontFamily attribute (an asset path).
 */
public class CustomButton extends AppCompatButton {

    /**
     * Built from code with no AttributeSet, so no custom font is applied and the button keeps its
     * default typeface.
     */
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontManager.getInstance().applyCustomFont(this, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.getInstance().applyCustomFont(this, attrs);
    }
}
