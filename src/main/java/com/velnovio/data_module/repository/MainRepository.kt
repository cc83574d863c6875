/*
 * Fetches client URL configuration for a set of keys. getUrlConfig packs the keys into a JSON body
 * and posts it inside executeHttp through a CourseApiService that is built on first use.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ClientUrlConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class MainRepository : BaseRemoteRepository() {
    private val service: CourseApiService by lazy {
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }

    suspend fun getUrlConfig(keys: Array<String>): ApiResponse<ClientUrlConfig> = executeHttp {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for (s in keys) {
            jsonArray.put(s)
        }
        // Keys go under "key" as an array in input order, so ["a","b"] becomes {"key":["a","b"]},
        // and an empty array still sends {"key":[]}.
        jsonObject.put("key", jsonArray)
        val requestBody = RequestBody.create("application/json; charset=UTF-8".toMediaType(), jsonObject.toString())
        service.getClientUrlConfig(requestBody)
    }
}
