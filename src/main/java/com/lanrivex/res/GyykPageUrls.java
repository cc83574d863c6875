/*
 * Implements DeviceInfo with constant results: each of its three getters returns a fixed
 * root-relative HTML path and reads no device state.
 */
package com.lanrivex.res;

import com.velnovio.proxy.DeviceInfo;

/**
 * <p>协议页面路径。
 */

public class GyykPageUrls implements DeviceInfo {
    @Override
    public String getDeviceId() {
        return "/gyyk_user_privacy.html";
    }

    @Override
    public String getModel() {
        return "/gyyk_user.html";
    }

    @Override
    public String getOsVersion() {
        return "/gyyk_account_cancellation.html";
    }
}
