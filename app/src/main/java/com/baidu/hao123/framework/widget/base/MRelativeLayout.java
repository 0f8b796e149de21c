/*
 * Base RelativeLayout that exposes a theme hook through mProxy. Both of the proxy's callbacks end
 * in one forwarding step, and the three constructors only pass through to RelativeLayout.
 */
package com.baidu.hao123.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.hao123.framework.manager.ITheme;

/**
 * RelativeLayout of the framework. mProxy passes a theme change on to the layout itself when it is
 * an ITheme.
 */
public class MRelativeLayout extends RelativeLayout {

    protected final ITheme mProxy = new ITheme() {
        @Override
        public void onApplyTheme(String theme) {
            // MRelativeLayout itself does not implement ITheme, so this forwards only for
            // subclasses that do. For any other layout a theme call does nothing.
            if (MRelativeLayout.this instanceof ITheme) {
                ((ITheme) MRelativeLayout.this).onApplyTheme(theme);
            }
        }

        @Override
        public void onChangeTheme(String theme) {
            // Calls the proxy's own onApplyTheme, so a theme change is handled exactly like a
            // theme apply.
            onApplyTheme(theme);
        }
    };

    public MRelativeLayout(Context context) {
        super(context);
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
