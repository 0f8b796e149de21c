/*
 * An abstract base for refresh headers: a layout view that is also a PtrUIHandler. PtrListManager
 * can therefore pass one object to both setHeaderView and addPtrUIHandler, while subclasses supply
 * the background, container and tips hooks.
 */
package com.baidu.yiju.app.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.hao123.framework.widget.layoutview.MLinearLayout;

import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Loading Head
 */
public abstract class PtrLoadingAbs extends MLinearLayout<Void> implements PtrUIHandler {


    public PtrLoadingAbs(Context context) {
        super(context);
    }

    public PtrLoadingAbs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrLoadingAbs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * resID is applied as a background resource for the header.
     */
    public abstract void setHeaderBg(int resID);

    public abstract LinearLayout getAmazeParent();

    /**
     * 设置Tips
     *
     * @param tips
     */
    public abstract void setTipsText(String tips);


}
