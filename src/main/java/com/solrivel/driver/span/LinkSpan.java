/*
 * A ClickableSpan carrying its covered text, its Range and a data object. onClick forwards them to
 * the SpanClickListener and notifyCallback forwards them to the SpanCallback, each only when one
 * is set.
 */
package com.solrivel.driver.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
    private CharSequence text;
    private SpanClickListener clickListener;
    private SpanCallback callback;
    private Object data;
    private Range range;

    private LinkSpan(CharSequence text, Object data, Range range) {
        this.text = text;
        this.data = data;
        this.range = range;
    }

    LinkSpan(CharSequence text, Object data, Range range, SpanClickListener clickListener) {
        this(text, data, range);
        this.clickListener = clickListener;
    }

    SpanClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Called by SpanLinkMovement when a press is held for a second.
     */
    void notifyCallback(View widget) {
        if (callback != null) {
            callback.onSpanLongClick(text, range, data);
        }
    }

    void setClickListener(SpanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setCallback(SpanCallback callback) {
        this.callback = callback;
    }

    SpanCallback getCallback() {
        return callback;
    }

    /**
     * Left empty so the linked text keeps its normal colour and gets no underline, which
     * ClickableSpan would otherwise apply.
     */
    @Override
    public void updateDrawState(TextPaint ds) {

    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onSpanClick(text, range, data);
        }
    }
}
