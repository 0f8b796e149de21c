package com.baidu.common.param;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the common-parameter SDK: appends the host's common parameters (device id, zid,
 * sid, from, cfrom, c3_aid) to a URL. The values come from the host's ICommonParamContext, which
 * the pyramid build step injects; here it is the app's CommonParamContext_Factory, looked up by
 * name so that the SDK works before the app's class is in the build (it then appends nothing).
 */
public class CommonUrlParamManager {
    private static final String TAG = "CommonUrlParamManager";
    private static final String HOST_FACTORY = "com.baidu.yiju.pyramid.CommonParamContext_Factory";
    private static final CommonUrlParamManager INSTANCE = new CommonUrlParamManager();

    private CommonUrlParamManager() {
    }

    public static CommonUrlParamManager getInstance() {
        return INSTANCE;
    }

    public String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        ICommonParamContext context = hostContext();
        if (context == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        append(uri, builder, "uid", context.getDeviceId());
        append(uri, builder, "zid", context.getZid());
        append(uri, builder, "sid", context.getSid());
        append(uri, builder, "from", context.getFrom());
        append(uri, builder, "cfrom", context.getCfrom());
        append(uri, builder, "c3_aid", context.getC3Aid());
        return context.processUrlExternal(builder.build().toString(), true);
    }

    private static void append(Uri uri, Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value) && uri.getQueryParameter(key) == null) {
            builder.appendQueryParameter(key, value);
        }
    }

    private static ICommonParamContext hostContext() {
        try {
            return (ICommonParamContext) Class.forName(HOST_FACTORY).getMethod("get").invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "no host common-param context", e);
            return null;
        }
    }
}
