package com.velnovio.data_module.enitiy

/**
 * 班级助教
 */
data class Assistant(val uid: Int = 0, val nick_name: String = "", val phone: String = "", val photo: String = "") : BaseEntity()
