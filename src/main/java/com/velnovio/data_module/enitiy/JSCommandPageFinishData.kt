/*
 * Pairs a finished flag stored as an Int with a page key.
 */
package com.velnovio.data_module.enitiy

data class JSCommandPageFinishData(
    var finished: Int,
    var pageKey: String
) : BaseEntity()
