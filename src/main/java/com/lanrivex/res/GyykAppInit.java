/*
 * On onCreate, registers a new GyykPageUrls with AppConfig together with DeviceInfo.class;
 * getPriority always returns 0.
 */
package com.lanrivex.res;

import android.content.Context;

import com.velnovio.lifecycle.api.LifecycleAppLike;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.DeviceInfo;

public class GyykAppInit implements LifecycleAppLike {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onCreate(Context context) {
        AppConfig.registerLegacy(DeviceInfo.class,new GyykPageUrls());
    }
}
