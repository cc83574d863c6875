package com.jalnelia.rtc.pellemex;

/**
 * Supplies the SDK environment and the app version.
 */
public interface EnvProvider {
    SdkEnv getEnv();

    String getVersionName();
}
