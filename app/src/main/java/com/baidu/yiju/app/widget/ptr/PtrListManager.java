/*
 * Sets up pull-to-refresh frames for list screens through one shared instance. setPtrFrame sets
 * the frame's timing and drag behaviour, then creates a fresh Lottie header. It registers that
 * header both as the header view and as a UI handler, so the header gets the frame's pull and
 * refresh callbacks.
 */
package com.baidu.yiju.app.widget.ptr;

import android.content.Context;

import com.baidu.yiju.app.Application;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PtrListManager {

    private static final byte[] mLock = new byte[0];
    private static PtrListManager mInstance;

    /**
     * Creates the single instance lazily under mLock, so concurrent first calls still get one
     * object.
     */
    public static final PtrListManager get() {
        synchronized (mLock) {
            if (null == mInstance) {
                mInstance = new PtrListManager(Application.get());
            }
            return mInstance;
        }
    }

    private PtrListManager(Context context) {

    }

    public void setPtrFrame(Context context, PtrClassicFrameLayout ptrFrame) {
        setPtrFrame(context, ptrFrame, false);
    }

    public void setPtrFrame(Context context, PtrClassicFrameLayout ptrFrame, boolean isPullToRefresh) {
        // Loading shows for at least 500 ms. A resistance of 1.5 moves the header slower than the
        // finger. Ratio 1 refreshes once the pull reaches the full header height.
        ptrFrame.setLoadingMinTime(500);
        ptrFrame.setResistance(1.5f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(800);
        // With false the refresh starts on release; with true it starts as soon as the pull
        // crosses the threshold.
        ptrFrame.setPullToRefresh(isPullToRefresh);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        // Each call builds a new header, so no two frames share one.
        PtrLoadingAbs header = getLoadingHeader(context);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
    }


    public void setRefreshPtrFrame(PtrClassicFrameLayout ptrFrame, boolean refresh) {
        ptrFrame.setEnabled(refresh);
    }

    private PtrLoadingAbs getLoadingHeader(Context context) {
        return new PtrLoadingHeaderLottie(context);
    }

}
