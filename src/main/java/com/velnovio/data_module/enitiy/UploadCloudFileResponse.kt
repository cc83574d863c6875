/*
 * Pairs a directory id with a CloudFile, both required constructor arguments.
 */
package com.velnovio.data_module.enitiy

data class UploadCloudFileResponse(val dir_id: Int, val file: CloudFile): BaseEntity()
