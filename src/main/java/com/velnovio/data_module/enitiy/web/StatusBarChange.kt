/*
 * Carries a color string and a mutable Float opcity, extending BaseEntity.
 */
package com.velnovio.data_module.enitiy.web

import com.velnovio.data_module.enitiy.BaseEntity

data class StatusBarChange(
    var color: String,
    var opcity: Float
): BaseEntity()
