/*
 * Reports events in one batch. eventReportBatch serializes the event list with the Gson instance
 * held by JsonParser, wraps it in an object and posts it inside executeHttp through a
 * CourseApiService that is created on first use.
 */
package com.velnovio.data_module.repository

import com.base.utils.JsonParser
import com.google.gson.JsonObject
import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.EventReported
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class UnifiedRepository : BaseRemoteRepository() {
    private val service: CourseApiService by lazy {
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }

    suspend fun eventReportBatch(eventReported: List<EventReported>): ApiResponse<Any> = executeHttp {
        val reportData = JsonParser.gson.toJsonTree(eventReported)
        val jsonObject = JsonObject()
        // The array sits under "list", so two events give {"list":[{...},{...}]} and an empty list
        // sends {"list":[]}.
        jsonObject.add("list", reportData)
        val requestBody = jsonObject.toString()
            .toRequestBody("application/json; charset=UTF-8".toMediaType())
        service.reportEventBatch(requestBody)
    }
}
