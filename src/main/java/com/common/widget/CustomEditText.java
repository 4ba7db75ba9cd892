/*
 * Applies the customFont attribute to an edit field by calling FontManager once the superclass
 * constructor has read the XML attributes.
 */
package com.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.common.util.FontManager;

/**
 * A EditText that takes its typeface from the customFont:fontFamily attribute (an asset path).
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Built from code with no AttributeSet, so FontManager is not called and the field keeps its
     * default typeface.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontManager.getInstance().applyCustomFont(this, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontManager.getInstance().applyCustomFont(this, attrs);
    }
}
