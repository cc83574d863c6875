/*
 * Holds the logged-in user as one shared LiveData and fills it from the login calls in
 * LoginRepository. Each login runs in a coroutine, passes the response to the caller's
 * ResultBuilder, stores any returned UserInfo, tags crash reports with its uid, then starts a
 * permission refresh. The refresh merges permission fields into the current value and posts it
 * again. Other code reaches the shared object through the companion accessors.
 */
package com.velnovio.data_module.global

import androidx.lifecycle.MutableLiveData
import com.velnovio.base.executors.Executor
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.parseData
import com.velnovio.data_module.parseDataNoToast
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.repository.LoginRepository
import com.velnovio.proxy.AppConfig
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserLiveData : MutableLiveData<UserInfo>() {

    private val loginRepository by lazy { LoginRepository() }

    /**
     * Stores the uid under "key_uid" in the settings store, skipping a uid of 0.
     */
    override fun setValue(value: UserInfo?) {
        super.setValue(value)
        value?.run {
            if (uid != 0) {
                AppConfig.settingsStore.put("key_uid", uid.toString())
            }
        }
    }

    /**
     * Never returns null: while no value is set, each call builds a new UserInfo, so changes made
     * to that default are not kept.
     */
    override fun getValue(): UserInfo {
        return super.getValue() ?: UserInfo()
    }

    /**
     * 是否已登录
     * @return Boolean
     */
    val isLoggedIn: Boolean
        get() = value.hasUid()

    /**
     * 用户登录，账号密码登录
     */
    fun updateLoginUserPwd(
        userPhone: String,
        pwd: String,
        listenerBuilder: (ResultBuilder<UserInfo>.() -> Unit)?
    ) {
        GlobalScope.launch(Executor.getInstance().coroutineDispatcher()) {
            val response =
                loginRepository.login(userPhone, pwd)
            // The caller's builder sees the response first; storing the data below does not depend
            // on what the builder does.
            response.parseData {
                listenerBuilder?.invoke(this)
            }
            response.data?.run {
                this@UserLiveData.value = this
                CrashReport.setUserId("$uid")
                CrashReport.putUserData(AppConfig.activityHost.appContext(), "userId", "$uid")
                // Refreshes permissions on the companion's shared object, which can differ from
                // this one if this object was built separately.
                ensureInstance().updatePermissionInfo()
            }
        }
    }

    /**
     * 用户登录，token登录
     */
    fun updateLoginUserToken(
        userPhone: String,
        token: String,
        listenerBuilder: (ResultBuilder<UserInfo>.() -> Unit)?
    ) {
        GlobalScope.launch(Executor.getInstance().coroutineDispatcher()) {
            val response =
                loginRepository.loginToken(userPhone, token)
            response.parseDataNoToast {
                listenerBuilder?.invoke(this)
            }
            response.data?.run {
                this@UserLiveData.value = this
                CrashReport.setUserId("$uid")
                CrashReport.putUserData(AppConfig.activityHost.appContext(), "userId", "$uid")
                ensureInstance().updatePermissionInfo()
            }
        }
    }

    fun updatePermissionInfo() {
        GlobalScope.launch(Executor.getInstance().coroutineDispatcher()) {
            val response = loginRepository.updateUserPermission()
            response.parseData {  }
            response.data?.run {
                // Copies only the permission fields into the existing user, so login data such as
                // uid stays as it was.
                value.setVipEndTime(getVipEndTime())
                value.monitor = monitor
                value.setTrialCourseStatus(getTrialCourseStatus())
                value.setClassPerm(getClassPerm())
                value.setNetdiskPerm(getNetdiskPerm())
                value.setResourceCreateEntryList(getResourceCreateEntryList())
                value.setCreateButtonPerm(getCreateButtonPerm())
                // Marks that the permission data has been merged into the user.
                value.initEnd = true
                // postValue hands the update to the main thread, since this code runs in a
                // coroutine rather than through setValue.
                postValue(value)
            }
        }
    }

    companion object {

        private lateinit var sInstance: UserLiveData

        @JvmStatic
        val instance: UserLiveData
            get() = ensureInstance()

        fun get(): UserLiveData = ensureInstance()

        /**
         * The first call creates the shared object; later calls return that same object.
         */
        fun ensureInstance(): UserLiveData {
            if (::sInstance.isInitialized) {
                sInstance = sInstance
            } else {
                sInstance = UserLiveData()
            }
            return sInstance
        }
    }
}
