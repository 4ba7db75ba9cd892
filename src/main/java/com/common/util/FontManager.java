/*
 * Loads typefaces from the app's assets, caching them by asset path, and applies the one named in
 * a view's customFont fontFamily XML attribute to a TextView.
 */
package com.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.common.R;

import java.util.HashMap;

public class FontManager {

    private static FontManager instance;
    private HashMap<String, Typeface> typefaceCache;

    /**
     * The constructor is public, so an instance made with new keeps its own cache, separate from
     * the getInstance one.
     */
    public FontManager() {
        typefaceCache = new HashMap<>();
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getTypeface(Context context, String font) throws RuntimeException {
        // Each path is loaded once; later calls return the cached Typeface.
        Typeface tf = typefaceCache.get(font);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), font);
            } catch (RuntimeException e) {
                // A missing or unreadable asset becomes a RuntimeException naming its path under
                // assets/.
                throw new RuntimeException("Font assets/" + font + " cannot be loaded");
            }
            typefaceCache.put(font, tf);
        }
        return tf;
    }

    public void applyCustomFont(TextView textView, AttributeSet attributeSet) {
        // Views built without XML attributes keep their typeface.
        if (attributeSet != null) {
            Context context = textView.getContext();
            TypedArray arr = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.customFont, 0, 0);
            String fontFamilyName = arr.getString(R.styleable.customFont_fontFamily);

            if (!TextUtils.isEmpty(fontFamilyName)) {
                Typeface typeface = getTypeface(context, fontFamilyName);
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            }
            // The TypedArray is recycled whether or not a font was set.
            arr.recycle();
        }
    }
}
