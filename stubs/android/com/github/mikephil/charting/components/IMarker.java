// Stand-in for MPAndroidChart 3.0.x's com.github.mikephil.charting.components.IMarker.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * What the chart shows over a selected value.
 */
public interface IMarker {

    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the point posX, posY (the top of the selected bar). */
    void draw(Canvas canvas, float posX, float posY);
}
