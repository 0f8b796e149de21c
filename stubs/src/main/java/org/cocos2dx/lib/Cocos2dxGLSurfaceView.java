/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView). Nothing is
 * rendered: the view shows a plain placeholder where the game would be drawn, and events queued
 * for the GL thread run on the engine thread of Cocos2dxHelper.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Cocos2dxGLSurfaceView extends TextView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2E, 0x3A, 0x59));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("游戏画面");
    }

    /** Colour, depth and stencil sizes of the GL surface; there is no surface to apply them to. */
    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
            int depthSize, int stencilSize) {
    }

    public void queueEvent(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
