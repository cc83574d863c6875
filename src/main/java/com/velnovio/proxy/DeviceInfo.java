package com.velnovio.proxy;

/**
 * Device id, model and OS version as strings.
 */
public interface DeviceInfo {
    String getDeviceId();

    String getModel();

    String getOsVersion();
}
