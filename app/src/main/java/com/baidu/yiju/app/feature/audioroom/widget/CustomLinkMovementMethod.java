/*
 * A touch listener that consumes a touch only when it lands on a ClickableSpan, firing the span's
 * onClick on ACTION_UP. Touches elsewhere return false so the view handles them normally. One
 * shared instance is created lazily.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 仅当点击链接（ClickableSpan标记区域）时才消费触摸事件并触发点击
 */
public class CustomLinkMovementMethod implements View.OnTouchListener {

    private static CustomLinkMovementMethod sInstance;

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouch(View widget, MotionEvent event) {

        TextView textView = (TextView) widget;
        CharSequence text = textView.getText();
        // Wrapping the text as a Spannable lets getSpans run whatever CharSequence type the
        // TextView holds.
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);

        boolean isConsume = false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            // CANCEL goes through the hit test but is never consumed.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();

                // View coordinates become layout coordinates. For example, a touch at x=50 with
                // 20px total left padding and no scroll maps to layout x=30.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // getOffsetForHorizontal snaps to the nearest character even past a line's end, so
                // an offset of -1 is used to keep blank space beside text from hitting an edge
                // span.
                if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                    off = -1;
                }

                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                // When spans overlap, only the first one found is clicked.
                if (links.length != 0) {
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            isConsume = true;
                            links[0].onClick(widget);
                            break;

                        case MotionEvent.ACTION_DOWN:
                            isConsume = true;
                            break;

                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }

        return isConsume;
    }
}
