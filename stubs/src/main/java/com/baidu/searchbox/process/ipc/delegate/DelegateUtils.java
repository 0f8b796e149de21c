package com.baidu.searchbox.process.ipc.delegate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.searchbox.process.ipc.delegate.provider.ProviderDelegation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the IPC helper that runs a delegation in the main process through a content
 * provider. The app runs in one process here, so the delegation runs in place, on the calling
 * thread. A Kotlin object delegation is the object's single instance (its INSTANCE field), as it
 * would be in the main process; any other class gets a new instance per call.
 */
public class DelegateUtils {
    private static final String TAG = "DelegateUtils";

    private DelegateUtils() {
    }

    public static DelegateResult callOnMainWithContentProvider(Context context,
            Class<? extends ProviderDelegation> delegation, Bundle params) {
        try {
            ProviderDelegation instance = instanceOf(delegation);
            Bundle result = instance.execCall(params);
            return new DelegateResult(DelegateResult.STATUS_OK, result);
        } catch (Exception e) {
            Log.w(TAG, "delegation " + delegation.getName() + " failed", e);
            return new DelegateResult(DelegateResult.STATUS_ERROR, null);
        }
    }

    private static ProviderDelegation instanceOf(Class<? extends ProviderDelegation> delegation)
            throws ReflectiveOperationException {
        try {
            Field field = delegation.getDeclaredField("INSTANCE");
            if (Modifier.isStatic(field.getModifiers()) && delegation.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return (ProviderDelegation) field.get(null);
            }
        } catch (NoSuchFieldException e) {
            // a plain class
        }
        Constructor<? extends ProviderDelegation> constructor = delegation.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
