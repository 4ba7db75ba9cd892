/*
 * Receives the text, range and data of a tapped link.
 */
package com.solrivel.driver.span;

public interface SpanClickListener {
    void onSpanClick(CharSequence text, Range range, Object data);
}
