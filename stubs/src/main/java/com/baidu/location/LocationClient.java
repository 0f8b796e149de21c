package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client. The SDK's own positioning and address service can't be
 * had; start() hands on to the platform's last known fix (GPS first when the option opens GPS,
 * then network) and reports it to the listeners on the main thread, without address parts. With
 * no fix, or no location permission, the result is TypeCriteriaException.
 */
public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private WebView mAssistantWebView;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        mStarted = true;
        final BDLocation result = locate();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(result);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * The SDK lets a web page locate through the app; here the page only gets attached.
     */
    public void enableAssistantLocation(WebView webView) {
        mAssistantWebView = webView;
    }

    public void disableAssistantLocation() {
        mAssistantWebView = null;
    }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        try {
            if (mOption.mOpenGps) {
                Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) {
                    return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
                }
            }
            Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (network != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, network.getLatitude(), network.getLongitude());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider
        }
        return new BDLocation(BDLocation.TypeCriteriaException);
    }
}
