/*
 * Turns touches on a TextView into taps and long presses on LinkSpan. On ACTION_DOWN it finds the
 * span under the finger, lays the shared HighlightSpan and a selection over it, and schedules a
 * one-second timer. If the timer fires first, the span's long-press callback runs and the
 * highlight goes. Otherwise the next event cancels the timer, clicks the span on ACTION_UP and
 * clears the highlight. pressedSpan carries the pressed link between these calls.
 */
package com.solrivel.driver.span;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class SpanLinkMovement extends LinkMovementMethod {
    private Handler h;
    private LinkSpan pressedSpan;
    private boolean longPressed;
    private HighlightSpan highlight;

    SpanLinkMovement(int textColor, int bgColor, int radius) {
        highlight = new HighlightSpan(textColor, bgColor, radius);
        // A plain Handler binds to the looper of the creating thread, so the timer runs on the
        // thread that built this object.
        h = new Handler();
    }

    private LinkSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates by removing padding and adding scroll
        // before looking up the character offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);


        LinkSpan[] spans = buffer.getSpans(off, off, LinkSpan.class);
        // two overlapping spans: the first one takes any listener it lacks from the second
        if (spans.length == 2) {
            if (spans[0].getClickListener() != null) {
                spans[0].setClickListener(spans[0].getClickListener());
            } else {
                spans[0].setClickListener(spans[1].getClickListener());
            }

            if (spans[0].getCallback() != null) {
                spans[0].setCallback(spans[0].getCallback());
            } else {
                spans[0].setCallback(spans[1].getCallback());
            }
            return spans[0];
        } else if (spans.length == 1) {
            return spans[0];
        }
        // No span, or three or more overlapping spans, gives null, so the press neither highlights
        // nor clicks.
        return null;
    }

    private void applyHighlight(Spannable buffer) {
        // Needs pressedSpan set; the single HighlightSpan instance is moved onto the pressed link,
        // replacing any earlier placement.
        buffer.setSpan(highlight, buffer.getSpanStart(pressedSpan),
                buffer.getSpanEnd(pressedSpan),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Selection.setSelection(buffer,
                buffer.getSpanStart(pressedSpan),
                buffer.getSpanEnd(pressedSpan));
    }

    private void clearHighlight(Spannable buffer) {
        buffer.removeSpan(highlight);
        Selection.removeSelection(buffer);
        // Clearing pressedSpan after a long press leaves nothing for the following ACTION_UP to
        // click.
        pressedSpan = null;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer,
                                MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_CANCEL && h != null) {
            h.removeCallbacksAndMessages(null);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, ev);
            // holding the press for a second counts as a long press
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pressedSpan != null) {
                        pressedSpan.notifyCallback(widget);
                        longPressed = true;
                        clearHighlight(buffer);
                    }
                }
            }, 1000);
            if (pressedSpan != null) {
                applyHighlight(buffer);
            }

        } else {
            // Any event other than ACTION_DOWN, including ACTION_MOVE, cancels the timer and
            // removes the highlight, so moving the finger ends the press.
            longPressed = false;
            if (h != null) {
                h.removeCallbacksAndMessages(null);
            }
            if (!longPressed && action == MotionEvent.ACTION_UP) {
                if (pressedSpan != null) {
                    pressedSpan.onClick(widget);
                }
            }

            if (pressedSpan != null) {
                clearHighlight(buffer);
            }

        }
        // Returning true consumes every touch, including those that miss a link.
        return true;
    }
}
