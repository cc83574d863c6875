/*
 * Startup calls: checkUpdate requests version upgrade data with no arguments, and getClientConfig
 * posts a JSON body for client configuration. Both run inside executeHttp over one
 * CourseApiService that is created on first use.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ClientConfig
import com.velnovio.data_module.enitiy.VersionUpdate
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class StartupRepository : BaseRemoteRepository() {
    private val service: CourseApiService by lazy {
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }

    suspend fun checkUpdate(): ApiResponse<VersionUpdate> = executeHttp {
        service.checkUpgrade()
    }

    suspend fun getClientConfig(): ApiResponse<ClientConfig> = executeHttp {
        // The body is an empty JSON object, serialized as {}, and is sent with a JSON UTF-8 media
        // type.
        val jsonObject = JSONObject()
        val requestBody = jsonObject.toString().toRequestBody("application/json; charset=UTF-8".toMediaType())
        service.getClientConfig(requestBody)
    }
}
