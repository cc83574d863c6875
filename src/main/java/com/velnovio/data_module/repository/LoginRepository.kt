/*
 * Offers account-related server calls as suspend functions: logins by password, token or SMS code,
 * sending and checking SMS codes, password reset, organisation listing and choice, nickname
 * update, photo upload, permission lookup, cancellation and keep-alive. Each method runs one
 * CourseApiService call inside the inherited executeHttp and returns the ApiResponse it yields.
 * The repository holds no state besides the shared service, so calls need no fixed order.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.OrgData
import com.velnovio.data_module.enitiy.PhotoUpload
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.enitiy.UserPermissionInfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class LoginRepository:BaseRemoteRepository() {

    /**
     * 注册创建API服务（懒加载）
     */
    private val service: CourseApiService by lazy  {
        // Built on the first use of service rather than at construction; Kotlin's default lazy is
        // synchronized, so concurrent first calls still share one instance per repository.
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }

    /**
     * 账户密码登录
     */
    suspend fun login(phone: String,pwd: String): ApiResponse<UserInfo>{
        return executeHttp {
            service.loginByPassword(phone,pwd)
        }
    }

    /**
     * token 登录
     */
    suspend fun loginToken(phone: String,token: String): ApiResponse<UserInfo>{
        return executeHttp {
            service.loginByToken(phone,token)
        }
    }

    /**
     * 发送短信验证码
     */
    suspend fun sendSmsCode(phone:String,bizType: String): ApiResponse<Any?>{
        return executeHttp {
            service.sendMsgCode(phone,bizType)
        }
    }

    /**
     * 注销
     */
    suspend fun cancel(): ApiResponse<Any>{
        return executeHttp {
            // The argument is a fixed literal, so callers cannot supply their own value.
            service.unregisterUser("8888")
        }
    }

    /**
     * 验证码验证
     */
    suspend fun codeVerify(phone:String,code:String,bizType: String): ApiResponse<Any?>{
        return executeHttp {
            service.verifyMsgCode(phone,code,bizType)
        }
    }

    /**
     * 短信登录
     */
    suspend fun smsCodeLogin(phone:String,code:String): ApiResponse<UserInfo>{
        return executeHttp {
            service.loginByMsgCode(phone,code)
        }
    }

    /**
     * 修改密码
     */
    suspend fun resetPwd(phone:String,code:String,pwd:String): ApiResponse<Any?>{
        return executeHttp {
            service.resetPassword(phone,code,pwd)
        }
    }

    /**
     * 获取机构
     */
    suspend fun getOrgList(): ApiResponse<OrgData>{
        return executeHttp {
            service.getOrgList()
        }
    }

    /**
     * 获取用户权限
     */
    suspend fun updateUserPermission(): ApiResponse<UserPermissionInfo>{
        // Only fetches permission info; nothing is stored here, so callers must keep the returned
        // data themselves.
        return executeHttp {
            service.getUserPermissionInfo()
        }
    }

    /**
     * 更新用户昵称
     */
    suspend fun updateUserName(nickName: String): ApiResponse<Any>{
        return executeHttp {
            service.updateUser(nickName)
        }
    }

    /**
     * 更新用户机构选择
     */
    suspend fun updateInstitutions(orgId: Int): ApiResponse<Any>{
        return executeHttp {
            service.updateOrg(orgId)
        }
    }

    /**
     * 上传用户照片
     */
    suspend fun userPhotoUpload(file: ByteArray,path:String): ApiResponse<PhotoUpload>{
        return executeHttp {
            // The bytes are sent as they are; toMediaTypeOrNull gives null only if the type string
            // cannot be parsed.
            val req = file.toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
            // The extension is always appended, so "avatar" becomes "avatar.png" and "a.png"
            // becomes "a.png.png".
            service.uploadPhoto("$path.png",req)
        }
    }

    /**
     * 保活
     */
    suspend fun keepAlive(): ApiResponse<UserInfo>{
        return executeHttp {
            // Returns UserInfo like the logins, but the reply is not kept here, so callers must
            // read it from the response.
            service.keepAlive()
        }
    }
}
