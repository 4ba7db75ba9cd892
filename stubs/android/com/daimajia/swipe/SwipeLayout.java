// Stand-in for AndroidSwipeLayout's com.daimajia.swipe.SwipeLayout (not served by the registry).
// The app only inflates it as a row's root and calls nothing on it; this one shows the row
// closed, as the library does at rest: the last child (the surface) over the others.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
