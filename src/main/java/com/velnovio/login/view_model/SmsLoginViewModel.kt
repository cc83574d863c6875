/*
 * A login view model that launches repository calls and publishes each ApiResponse to a LiveData
 * for the UI. Password login and SMS-code login both feed loginResult. Verification and password
 * reset each have their own LiveData. sendSms uses an EventLiveData. For password login and
 * sendSms, the parseData callbacks are registered in the first also block, before the response is
 * published in the second.
 */
package com.velnovio.login.view_model

import androidx.lifecycle.MutableLiveData
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ApiSuccessResponse
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.LoginRepository
import com.velnovio.framework.ktx.EventLiveData
import com.velnovio.framework.viewmodel.BaseViewModel
import com.velnovio.proxy.AppConfig
import com.tencent.bugly.crashreport.CrashReport

class SmsLoginViewModel : BaseViewModel() {

    /**
     * Created on first use, then shared by every request.
     */
    private val loginRepository by lazy {
        LoginRepository()
    }


    /**
     * 验证码校验结果
     */
    val verifyResult = MutableLiveData<ApiResponse<Any?>>()

    /**
     * 登录结果
     */
    val loginResult = MutableLiveData<ApiResponse<UserInfo>>()

    /**
     * 获取验证码
     */
    val sendSmsResult = EventLiveData<ApiResponse<Any?>>()

    /**
     * 修改密码
     */
    val resetPwdResult = MutableLiveData<ApiResponse<Any?>>()

    /**
     * 密码登录
     */
    fun login(userPhone: String, userPwd: String) {
        launch {
            loginRepository.login(userPhone, userPwd)
                .also {
                    it.parseData {

                        // On success with a non-null user, tags Bugly crash reports with the
                        // user's uid.
                        setOnSuccess {
                            it?.let { user ->
                                CrashReport.setUserId(user.uid.toString())
                                CrashReport.putUserData(AppConfig.getActivityHost().getUploader(), "userId", user.uid.toString())
                            }
                        }

                        // Password-login failures or errors clear the auto_login setting and reset
                        // the tracker.
                        setOnFailedOrError { code, msg ->
                            AppConfig.getSettingsStore().putBoolean("auto_login", false)
                            AppConfig.getTracker().reset()
                        }

                        // Returns true for every error code and exception.
                        setOnError { code, msg, e -> true }

                    }
                }.also { loginResult.setValue(it) }
        }

    }

    /**
     * 发送短信验证码
     */
    fun sendSms(userPhone: String, type: String) {
        // Numbers shorter than 5 characters, such as "1234", return without a request, so nothing
        // is posted to sendSmsResult.
        if (userPhone.length < 5) return
        launch {
            loginRepository.sendSmsCode(userPhone, type)
                .also {
                    it.parseData {
                        setOnFailedOrError { code, msg ->
                            AppConfig.getSettingsStore().putBoolean("auto_login", false)
                            AppConfig.getTracker().reset()
                        }
                    }
                }
                .also { sendSmsResult.setValue(it) }
        }
    }

    /**
     * 忘记密码 - 验证
     */
    fun codeVerify(userPhone: String, smsCode: String, type: String) {
        launch {
            // No parseData handling here; the raw response goes straight to verifyResult.
            loginRepository.codeVerify(userPhone, smsCode, type).also { verifyResult.setValue(it) }
        }
    }

    /**
     * 修改 - 重置密码
     */
    fun resetPwd(userPhone: String, smsCode: String, password: String) {
        launch {
            loginRepository.resetPwd(userPhone, smsCode, password).also { resetPwdResult.setValue(it) }
        }
    }

    /**
     * 验证码登录
     */
    fun smsLogin(userPhone: String, smsCode: String) {
        launch {
            loginRepository.smsCodeLogin(userPhone, smsCode)
                .also { if (it is ApiSuccessResponse) it.data?.pwd = "" }
                .also {
                    loginResult.setValue(it)
                }
        }
    }

}
