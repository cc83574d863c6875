/*
 * Pairs a course member list response with a listener builder so both reach parseData only when
 * run is called.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.CourseMemberList
import com.velnovio.data_module.parseData

class CourseMemberListDelivery(
    private val response: ApiResponse<CourseMemberList>,
    private val listenerBuilder: (ResultBuilder<CourseMemberList>.() -> Unit)
) {
    fun run() {
        // The builder is handed over unapplied, so parseData decides when to invoke it.
        parseData(response, listenerBuilder)
    }
}
