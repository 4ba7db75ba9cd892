/*
 * Marks the first occurrence of a substring in a SpannableString and layers spans on it. highlight
 * records the range; bold, setColorRes, linkTo and applyClickable then set a span on each recorded
 * range. highlight must therefore come first, and an unmatched search makes the later calls do
 * nothing. applyClickable also attaches a SpanLinkMovement through attachTo so the TextView
 * delivers touches to the LinkSpan. linkTo does not attach it, so attachTo must be called for its
 * links to react.
 */
package com.solrivel.driver.span;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;

public class HighlightBuilder extends SpannableString {
    private Context context;
    /**
     * Holds at most one range, replaced by every highlight call.
     */
    private ArrayList<Range> ranges = new ArrayList<>();
    /**
     * Per-range data handed to each LinkSpan by applyClickable; a range with no entry gives null
     * data.
     */
    private android.support.v4.util.ArrayMap<Range, Object> dataMap = new android.support.v4.util.ArrayMap<>();
    private int backgroundColor;
    private int textColor;
    /**
     * Passed to SpanLinkMovement as the pressed highlight's corner radius; it is 0 unless
     * assigned.
     */
    private int cornerRadius;
    private int color;

    private HighlightBuilder(Context context, CharSequence source) {
        super(source);
        this.context = context;
    }

    public static HighlightBuilder create(Context context, CharSequence source) {
        return new HighlightBuilder(context, source);
    }

    public HighlightBuilder bold() {
        for (Range range : ranges) {
            setSpan(new StyleSpan(Typeface.BOLD),
                    range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public HighlightBuilder setColorRes(int colorRes) {
        color = ContextCompat.getColor(context, colorRes);
        for (Range range : ranges) {
            setSpan(new ForegroundColorSpan(color),
                    range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public HighlightBuilder applyClickable(TextView textView, SpanClickListener spanClickListener) {
        for (Range range : ranges) {
            // The listener gets the covered text itself, cut from this string at the range
            // offsets.
            setSpan(new LinkSpan(this.subSequence(range.from, range.to),
                            this.dataMap.get(range), range, spanClickListener),
                    range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        attachTo(textView);
        return this;
    }

    public HighlightBuilder highlight(String text) {
        ranges.clear();
        // indexOf is case-sensitive and finds only the first match. Example: in "Read terms",
        // highlight("terms") gives from 5 and to 10; a missing text gives from -1, and no range is
        // kept.
        int from = toString().indexOf(text);
        int to = from + text.length();
        Range textRange = Range.of(from, to);
        if (from >= 0) {
            ranges.add(textRange);
        }
        return this;
    }

    /**
     * The TextView's own press tint and text colour move to HighlightSpan, which draws them over a
     * pressed span; highlight colour 0 drops the tint from the TextView itself. Spans get touches
     * only through this movement method.
     */
    public void attachTo(TextView widget) {
        textColor = widget.getCurrentTextColor();
        backgroundColor = widget.getHighlightColor();
        widget.setHighlightColor(0);
        widget.setMovementMethod(new SpanLinkMovement(textColor, backgroundColor, cornerRadius));
    }

    public HighlightBuilder linkTo(final String url) {
        for (Range range : ranges) {
            // Each click opens the same url through UrlOpener; the url also rides along as the
            // span's data.
            setSpan(new LinkSpan(this.subSequence(range.from, range.to),
                            url, range, new SpanClickListener() {
                        @Override
                        public void onSpanClick(CharSequence clickedText, Range clickedRange, Object data) {
                            UrlOpener.openUrl(context, url);
                        }
                    }),
                    range.from, range.to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

}
