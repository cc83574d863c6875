package com.base.common.web.entity

import com.velnovio.data_module.enitiy.BaseEntity

/**
 * Page-open command from H5: key names the native page to open.
 */
data class CmdActivity(var key: String? = null) : BaseEntity()
