package com.baidu.rm.pass.ioc;

import android.content.Context;

import com.baidu.sapi2.SapiConfiguration;

/**
 * The app's pass SDK configuration, handed to the SDK by SapiProxy.ensureInitialized.
 */
public interface ISapiConfig {

    Context getContext();

    SapiConfiguration getSapiConfiguration();
}
