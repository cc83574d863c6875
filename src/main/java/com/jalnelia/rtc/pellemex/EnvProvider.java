package com.jalnelia.rtc.pellemex;

/**
 * Supplies the SDK environment and app id.
 */
public interface EnvProvider {
    SdkEnv getEnv();

    String getAppId();
}
