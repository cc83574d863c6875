/*
 * Wraps the course-mark calls of CourseApiService: create, delete, list and update URL. Each
 * method passes its arguments straight to the service inside executeHttp and returns the typed
 * ApiResponse. The service is created from a new BaseRetrofitClient on first use and then shared
 * by every method of the instance.
 */
package com.velnovio.data_module.repository

import com.velnovio.data_module.BaseRemoteRepository
import com.velnovio.data_module.BaseRetrofitClient
import com.velnovio.data_module.api.CourseApiService
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.MarkImportantData
import com.velnovio.data_module.enitiy.MarkImportantList
import com.velnovio.model.BaseResponse

class MarkImportantRepository : BaseRemoteRepository() {
    private val service: CourseApiService by lazy {
        BaseRetrofitClient().createService(CourseApiService::class.java)
    }

    suspend fun createMarkImportant(courseId: String, markType: Int, url: String): ApiResponse<MarkImportantData> = executeHttp {
        service.createCourseMark(courseId, markType, url)
    }

    /**
     * Delete and update both address a mark by courseId plus its numeric id, while listing takes a
     * uid instead.
     */
    suspend fun deleteMarkImportant(courseId: String, id: Int): ApiResponse<BaseResponse> = executeHttp {
        service.deleteCourseMark(courseId, id)
    }

    suspend fun getMarkImportantList(courseId: String, uid: Int): ApiResponse<MarkImportantList> = executeHttp {
        service.getCourseMarkList(courseId, uid)
    }

    suspend fun updateMarkUrl(courseId: String, id: Int, url: String): ApiResponse<BaseResponse> = executeHttp {
        service.updateCourseMark(courseId, id, url)
    }
}
