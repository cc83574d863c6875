/*
 * Sends course praise requests on GlobalScope using the Executor dispatcher, so they outlive
 * whatever caller started them. Both methods call the same repository praiseGive; the single-user
 * variant wraps uid in a one-element list. Each response goes to parseData, whose builder receiver
 * is passed to the optional listener.
 */
package com.velnovio.data_module.global

import com.velnovio.base.executors.Executor
import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.CourseSessionRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 生命周期与应用一致的请求，单独写在这里
 */
class SingleRequest {
    private val courseSessionRepository by lazy { CourseSessionRepository() }

    fun praiseGive(
        course_id: String,
        uid: Int,
        listenerBuilder: ((ResultBuilder<*>) -> Unit)?
    ) {
        GlobalScope.launch(Executor.instance.dispatcher) {
            val response = courseSessionRepository.praiseGive(course_id, arrayListOf(uid))
            // With a null listener the response is still parsed, just not reported.
            response.parseData { listenerBuilder?.invoke(this) }
        }
    }

    fun praiseGiveToList(
        course_id: String,
        uidList: ArrayList<Int>,
        listenerBuilder: ((ResultBuilder<*>) -> Unit)?
    ) {
        GlobalScope.launch(Executor.instance.dispatcher) {
            val response = courseSessionRepository.praiseGive(course_id, uidList)
            response.parseData { listenerBuilder?.invoke(this) }
        }
    }

    companion object {
        private var sInstance: SingleRequest? = null
        /**
         * The first call creates the instance; later calls reuse it.
         */
        fun getInstance(): SingleRequest = if (sInstance != null) sInstance!! else {
            sInstance = SingleRequest()
            sInstance!!
        }
    }
}
