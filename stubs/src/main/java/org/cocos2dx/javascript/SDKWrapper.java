/*
 * Stand-in for the Cocos2d-x project template's SDK hub (org.cocos2dx.javascript.SDKWrapper),
 * which hands the game view to the SDKs a game uses. No such SDKs are here; it keeps the view.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SDKWrapper {
    private static final SDKWrapper sInstance = new SDKWrapper();

    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private Context mContext;

    public static SDKWrapper getInstance() {
        return sInstance;
    }

    public void setGLSurfaceView(Cocos2dxGLSurfaceView view, Context context) {
        mGLSurfaceView = view;
        mContext = context;
    }
}
