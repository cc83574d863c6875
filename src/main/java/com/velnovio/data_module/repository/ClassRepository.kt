/*
 * Builds JSON request bodies and posts them through a course service created on first use, with
 * each call wrapped by the inherited executeHttp. Both queries use the same getClassList endpoint:
 * one sends a list of class ids, the other sends no content.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ClassList
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class ClassRepository : BaseRemoteRepository() {

    /**
     * Created on first access, then shared by both queries.
     */
    private val service: CourseApiService by lazy {
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }

    suspend fun queryClassIds(key: Array<Int>): ApiResponse<ClassList> {
        return executeHttp {
            val jsonObject = JSONObject()
            val jsonArray = JSONArray()
            for (i in key.indices) {
                jsonArray.put(key[i])
            }
            // For example, key [3, 7] produces the body {"class_id":[3,7]}, and an empty key
            // produces {"class_id":[]}.
            jsonObject.put("class_id", jsonArray)
            val requestBody = RequestBody.create(
                "application/json; charset=UTF-8".toMediaType(),
                jsonObject.toString()
            )
            service.getClassList(requestBody)
        }
    }

    suspend fun queryClassList(): ApiResponse<ClassList> {
        return executeHttp {
            // 请求体为空字符串
            val requestBody = RequestBody.create(
                "application/json; charset=UTF-8".toMediaType(),
                ""
            )
            // Same endpoint as queryClassIds, but the body carries no class_id key.
            service.getClassList(requestBody)
        }
    }
}
