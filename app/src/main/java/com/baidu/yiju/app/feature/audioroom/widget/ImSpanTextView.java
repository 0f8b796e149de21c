package com.baidu.yiju.app.feature.audioroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.span.SimpleDraweeSpanTextView;

/**
 * Text view of a room message: shows the message's text with its coloured, clickable and image
 * spans (see ImMessageHelper).
 */
public class ImSpanTextView extends SimpleDraweeSpanTextView {

    public ImSpanTextView(Context context) {
        super(context);
    }

    public ImSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
