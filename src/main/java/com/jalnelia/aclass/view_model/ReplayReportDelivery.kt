/*
 * Keeps a replay report response, whose data may be null, with its listener builder until run
 * passes both on.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.ResultBuilder
import com.velnovio.data_module.enitiy.ApiResponse
import com.velnovio.data_module.enitiy.ReplayReport
import com.velnovio.data_module.parseData

class ReplayReportDelivery(
    private val response: ApiResponse<ReplayReport?>,
    private val listenerBuilder: (ResultBuilder<ReplayReport?>.() -> Unit)
) {
    fun run() {
        // parseData receives the builder unapplied and decides when to invoke it.
        parseData(response, listenerBuilder)
    }
}
