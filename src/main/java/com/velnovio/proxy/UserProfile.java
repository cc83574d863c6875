/*
 * Declares user name and id getters and two app-id getters, one of them with an alias.
 */
package com.velnovio.proxy;

public interface UserProfile {
    String getUserName();

    String getUserId();

    String getBuglyAppId();

    String getWechatAppId();

    default String getWX_SHAREA_PPID() {
        return getWechatAppId();
    }
}
