/*
 * Receives the text, range and data of a link held for a second.
 */
package com.solrivel.driver.span;

public interface SpanCallback {
    void onSpanLongClick(CharSequence text, Range range, Object data);
}
