/*
 * Holds a web message's command code, action type, callback id and untyped data.
 */
package com.base.common.web.entity

import com.velnovio.data_module.enitiy.BaseEntity

data class CmdH5Object(
    var cmd: Int, var actionType: Int,
    var callbackid: String?, var data: Any?
) : BaseEntity()
