/*
 * Exposes course-session requests to the UI. Each non-suspend method launches a coroutine, calls
 * CourseSessionRepository, and stores the ApiResponse in a MutableLiveData that views observe. The
 * suspend fetch methods instead hand the repository result straight back to a caller already in a
 * coroutine, leaving the LiveData fields untouched. Several methods write to the same LiveData, so
 * an observer sees only whichever call completed last.
 */
package com.jalnelia.aclass.view_model

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.data_module.enitiy.CourseList
import com.velnovio.data_module.repository.CourseSessionRepository
import com.velnovio.framework.viewmodel.BaseViewModel

class CourseViewModel : BaseViewModel() {
    /**
     * Built on first use, so a view model that never makes a request never creates the repository.
     */
    private val courseSessionRepository by lazy { CourseSessionRepository() }

    val codeConnectRoomResult = MutableLiveData<ApiResponse<ConnectCourse?>>()
    val courseConnectCheckResult = MutableLiveData<ApiResponse<ConnectCourse?>>()
    val createRoomResult = MutableLiveData<ApiResponse<ConnectCourse?>>()
    val videoCourseResult = MutableLiveData<ApiResponse<ConnectCourse?>>()
    val waitingList = MutableLiveData<ApiResponse<CourseList?>>()
    val historyList = MutableLiveData<ApiResponse<CourseList?>>()
    val courseInfo = MutableLiveData<CourseInfo?>()
    private val categoryResult = MutableLiveData<Int?>()

    suspend fun fetchVideoCourse(courseId: String) = courseSessionRepository.getVideoCourse(courseId)

    /**
     * Shares codeConnectRoomResult with connectRoom, so observers cannot tell whether a result
     * came from a code or a course id, and a later completion overwrites an earlier one.
     */
    fun connectRoomByCode(invitation_code: String) {
        launch {
            codeConnectRoomResult.value = courseSessionRepository.codeConnectRoom(invitation_code)
        }
    }

    fun connectRoom(courseId: String) {
        launch {
            codeConnectRoomResult.value = courseSessionRepository.connectRoom(courseId)
        }
    }

    /**
     * Names only invitationCode, leaving courseId out; checkConnectByCourseId does the reverse,
     * and both post to courseConnectCheckResult.
     */
    fun checkConnectByCode(invitation_code: String, context: Context){
        launch {
            courseConnectCheckResult.value = courseSessionRepository.courseConnectCheck(invitationCode = invitation_code)
        }
    }
    fun checkConnectByCourseId(courseId: String, context: Context) {
        launch {
            courseConnectCheckResult.value = courseSessionRepository.courseConnectCheck(courseId = courseId)
        }
    }

    /**
     * courseId may be null here, unlike checkConnectByCourseId.
     */
    suspend fun fetchCourseConnectCheck(courseId: String?) =
        courseSessionRepository.courseConnectCheck(courseId = courseId)

    fun createCourseConnectRoom() {
        launch {
            createRoomResult.value = courseSessionRepository.createCourseConnectRoom()
        }
    }

    /**
     * Each call replaces historyList's value rather than appending, so an observer paging by
     * offset must merge pages itself.
     */
    fun getCourseHistoryList(offset: Int, category_type: Int) {
        launch {
            // list type 2: history
            historyList.value = courseSessionRepository.getCourseList(2, offset, category_type)
        }
    }

    /**
     * Sends null as the category, where the history list passes category_type.
     */
    fun loadWaitingList(offset: Int) {
        launch {
            // list type 1: waiting
            waitingList.value = courseSessionRepository.getCourseList(1, offset, null)
        }
    }

    /**
     * Same request as fetchVideoCourse, but the result is published through videoCourseResult.
     */
    fun loadVideoCourse(courseId: String) {
        launch {
            videoCourseResult.value = courseSessionRepository.getVideoCourse(courseId)
        }
    }
}
