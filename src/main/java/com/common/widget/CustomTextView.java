/*
 * Applies the customFont attribute to a text view by calling FontManager once the superclass
 * constructor has read the XML attributes.
 */
package com.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.common.util.FontManager;

/**
 * A TextView that takes its typeface from the customFont:fontFamily attribute (an asset path).
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Built from code with no AttributeSet, so FontManager is not called and the view keeps its
     * default typeface.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontManager.getInstance().applyCustomFont(this, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.getInstance().applyCustomFont(this, attrs);
    }
}
