/*
 * Every field has a default, so an empty instance has a blank path, mode 0, and no dirs or files.
 */
package com.velnovio.data_module.enitiy

data class CloudDirectory(
    val path: String = "",
    val public_mode: Int = 0,
    val dirs: List<CloudDiverFile> = emptyList(),
    val files: List<CloudDiverFile> = emptyList(),
) : BaseEntity()
