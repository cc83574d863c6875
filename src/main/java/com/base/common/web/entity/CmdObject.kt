/*
 * Holds a command code together with a map of string header values.
 */
package com.base.common.web.entity

import com.velnovio.data_module.enitiy.BaseEntity

data class CmdObject(var cmd: Int, var header: Map<String, String>) : BaseEntity()
