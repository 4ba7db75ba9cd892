/*
 * Draws the pressed link for SpanLinkMovement: a rounded rectangle in the background colour behind
 * the text, then the text itself in the text colour. Either part is skipped when its colour is 0.
 */
package com.solrivel.driver.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

class HighlightSpan extends ReplacementSpan {
    private int radius = 0;
    private int textColor = 0;
    private int backgroundColor = 0;

    HighlightSpan(int textColor, int bgColor, int radius) {
        this.backgroundColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // text at the line start gets the corner radius as extra left padding
        boolean firstChar = x == 0;
        if (backgroundColor != 0) {
            // One density-independent pixel in screen pixels, rounded: density 1.5 gives (int)2.0
            // = 2.
            int padding = (int) (1.0f * ((TextPaint) paint).density + 0.5f);
            String charSequence = text.subSequence(start, end).toString();
            float width = paint.measureText(charSequence);

            int Top = (int) (bottom - paint.getFontSpacing() - paint.descent()) + (2 * padding);
            int Bottom = bottom - padding;

            // Example with radius 4 and width 40: at x 0 the box spans 0 to 48 and the text starts
            // at 4; at x 10 the box spans 6 to 54 and the text stays at 10.
            int Left = (int) (firstChar ? x : x - radius);
            int Right = (int) (firstChar ? x + width + (2 * radius) : x + width + radius);
            RectF rect = new RectF(Left, Top, Right, Bottom);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);

        }
        if (textColor != 0) {
            float tmpX = firstChar ? x + (radius) : x;
            paint.setColor(textColor);
            canvas.drawText(text, start, end, tmpX, y, paint);

        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        String charSequence = text.subSequence(start, end).toString();
        // Reports only the text width and leaves fm untouched, so line height is unchanged; the
        // drawn box reaches past this width by the radius.
        return (int) paint.measureText(charSequence);
    }
}
