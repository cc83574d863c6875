/*
 * Implements the user profile through two lookups, repeated on every call with no state kept. The
 * user name and id come from whatever UserInfoProvider AppConfig returns. The two app ids come
 * from the running package's manifest meta-data.
 */
package com.velnovio.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.framework.AppContextHolder;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.UserProfile;

/**
 * The signed-in user, and the app's ids at Bugly and WeChat, read from the manifest's
 * meta-data BUGLY_APPID and WECHAT_APPID ("" when absent).
 */
public class DefaultUserProfile implements UserProfile {

    /**
     * This is null when no UserInfoProvider service is registered or the provider has no user, and
     * both user getters then return an empty string.
     */
    private UserInfo userInfo() {
        UserInfoProvider provider = AppConfig.getService(UserInfoProvider.class);
        return provider == null ? null : provider.getUserInfo();
    }

    @Override
    public String getUserName() {
        UserInfo info = userInfo();
        return info == null ? "" : info.getDisplayName();
    }

    @Override
    public String getUserId() {
        UserInfo info = userInfo();
        // String.valueOf turns the uid into text, so a uid of 42 yields "42".
        return info == null ? "" : String.valueOf(info.getUid());
    }

    @Override
    public String getBuglyAppId() {
        return metaData("BUGLY_APPID");
    }

    @Override
    public String getWechatAppId() {
        return metaData("WECHAT_APPID");
    }

    /**
     * An empty string comes back when there is no context, no meta-data bundle, no such key, or
     * the package manager cannot find the package.
     */
    private static String metaData(String key) {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            // The GET_META_DATA flag is what makes the returned info carry its metaData bundle.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // Bundle.get returns the stored object, so a numeric value comes back as its decimal
            // text.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
