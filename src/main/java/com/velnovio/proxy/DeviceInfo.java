package com.velnovio.proxy;

/**
 * Paths of the agreement pages: getDeviceId the privacy policy, getModel the user agreement,
 * getOsVersion the account-cancellation agreement. The other names are the ones callers use.
 */
public interface DeviceInfo {
    String getDeviceId();

    String getModel();

    String getOsVersion();

    default String getPrivacyUrl() {
        return getDeviceId();
    }

    default String privacyPolicyUrl() {
        return getDeviceId();
    }

    default String getServicePolicyUrl() {
        return getDeviceId();
    }

    default String getAgreementUrl() {
        return getModel();
    }

    default String getUserAgreementUrl() {
        return getModel();
    }

    default String userAgreementUrl() {
        return getModel();
    }

    default String getCancelAgreementUrl() {
        return getOsVersion();
    }
}
