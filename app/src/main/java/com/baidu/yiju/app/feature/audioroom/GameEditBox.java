/*
 * Connects a Cocos2d-x game's text-entry requests to an Android input dialog and hands the typed
 * text back to native code. The static showNative and hideNative work through sThis, so a
 * GameEditBox must be constructed before either is called. They post the dialog work to the
 * handler from HandlerUtil. Dialog callbacks forward the text to the GL surface's event queue,
 * where the three native callbacks run.
 */
package com.baidu.yiju.app.feature.audioroom;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.game.OnTextChangeListener;
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener;
import com.baidu.yiju.app.feature.audioroom.widget.TextInputDialog;
import com.baidu.yiju.utils.HandlerUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameEditBox {

    private static final String TAG = "GameEditBox";
    private Cocos2dxGLSurfaceView mSurfaceView;
    private FragmentActivity mActivity = null;
    /**
     * Set by every constructor call, so the most recently built instance receives all later static
     * show and hide requests.
     */
    private static GameEditBox sThis;
    /**
     * The dialog currently shown. It is set by showNative and cleared by hideNative.
     */
    private TextInputDialog mDialog;

    public GameEditBox(FragmentActivity activity, Cocos2dxGLSurfaceView surfaceView) {
        sThis = this;
        mActivity = activity;
        mSurfaceView = surfaceView;
    }


    /**
     * Every call builds and shows a fresh dialog with defaultValue and maxLength, and assigns it
     * to mDialog.
     */
    private static void showNative(final String defaultValue, final int maxLength, final boolean isMulti, final boolean confirmHold, final String confirmType, final String InputType) {
        LogUtils.d(TAG, "showNative");
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // closeOnInput(false) keeps the dialog open after the confirm button. Each text
                // change is forwarded to native code through onKeyboardInput.
                sThis.mDialog = TextInputDialog.from(sThis.mActivity).maxLength(maxLength).originalText(defaultValue).closeOnInput(false).sendText(sThis.mActivity.getString(R.string.audio_room_text_confirm)).onTextChange(new OnTextChangeListener() {
                    @Override
                    public void onTextChange(String text) {
                        sThis.onKeyboardInput(text);
                    }
                }).textInputOnCancel(true).onTextInput(new OnTextInputListener() {
                    @Override
                    public void onTextInput(String text) {
                        // Confirm is queued before complete, so the GL queue delivers them to
                        // native code in that order.
                        sThis.onKeyboardConfirm(text);
                        sThis.onKeyboardComplete(text);
                    }
                });
                sThis.mDialog.show();
            }
        });
    }

    private static void hideNative() {
        LogUtils.d(TAG, "hideNative");
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The null check makes hideNative do nothing when no dialog is open or it was
                // already hidden. Clearing the field lets the next showNative start fresh.
                if (sThis.mDialog != null) {
                    sThis.mDialog.dismiss();
                    sThis.mDialog = null;
                }
            }
        });
    }

    /**
     * queueEvent runs the native callback on the surface's GL thread. With no surface, the text is
     * dropped.
     */
    private void onKeyboardInput(final String text) {
        if (mSurfaceView != null) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    onKeyboardInputNative(text);
                }
            });
        }
    }

    private void onKeyboardComplete(final String text) {
        if (mSurfaceView != null) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    onKeyboardCompleteNative(text);
                }
            });
        }
    }

    private void onKeyboardConfirm(final String text) {
        if (mSurfaceView != null) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    onKeyboardConfirmNative(text);
                }
            });
        }
    }

    /**
     * Implemented in native code and reached only from Runnables queued on the GL surface.
     */
    native private static void onKeyboardInputNative(String text);

    native private static void onKeyboardCompleteNative(String text);

    native private static void onKeyboardConfirmNative(String text);

}
