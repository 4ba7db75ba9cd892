// Stand-in for vivchar's com.github.vivchar.viewpagerindicator.ViewPagerIndicator (not served by
// the registry). The app only inflates it from a layout and calls nothing on it, so it is a plain
// horizontal LinearLayout with no dots.
package com.github.vivchar.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewPagerIndicator extends LinearLayout {

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
