/*
 * Exposes the current user both as a snapshot and as observable LiveData.
 */
package com.velnovio.data_module.api;

import androidx.lifecycle.LiveData;

import com.velnovio.data_module.enitiy.UserInfo;

public interface UserInfoProvider {

    UserInfo getUserInfo();

    LiveData<UserInfo> getUserInfoLiveData();
}
