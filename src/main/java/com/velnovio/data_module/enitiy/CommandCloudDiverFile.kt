/*
 * Wraps a single CloudDiverFile under file_info and adds no behaviour.
 */
package com.velnovio.data_module.enitiy

data class CommandCloudDiverFile(
    val file_info: CloudDiverFile
) : BaseEntity()
