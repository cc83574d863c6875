/*
 * Describes one cloud-drive file: identity, checksum, size, upload and transformation state,
 * containing directory, permission flags and optional URLs. Every snake_case constructor property
 * has a camelCase getter that returns the same value with the same nullability.
 */
package com.velnovio.data_module.enitiy

/**
 * As a data class, its equals, hashCode, copy and toString use only these constructor properties.
 * The camelCase getters below add no state, so two instances with equal constructor values are
 * equal.
 */
data class CloudFile(
    val file_id: Int,
    val file_url: String,
    val file_md5: String,
    val file_size: Int,
    val file_create_time: Int,
    val file_upload_status: Int,
    val trans_url: String?,
    val trans_status: Int,
    val trans_zip_md5: String,
    val trans_zip_url: String,
    val trans_result_code: Int,
    val trans_result_msg: String,
    val dir_id: Int,
    val resource_type: Int,
    val file_type: String?,
    val file_name: String,
    val perm_create: Int,
    val perm_download: Int,
    val perm_rename: Int,
    val perm_delete: Int,
    val perm_move: Int,
    val x_url: String?,
    val y_url: String?,
    val file_path: String?
) : BaseEntity() {
    val fileId: Int
        get() = file_id
    val fileUrl: String
        get() = file_url
    val fileMd5: String
        get() = file_md5
    val fileSize: Int
        get() = file_size
    val fileCreateTime: Int
        get() = file_create_time
    val fileUploadStatus: Int
        get() = file_upload_status
    /**
     * trans_url, file_type, x_url, y_url and file_path are nullable, so callers of their getters
     * must handle null, unlike the other string fields.
     */
    val transUrl: String?
        get() = trans_url
    val transStatus: Int
        get() = trans_status
    val transZipMd5: String
        get() = trans_zip_md5
    val transZipUrl: String
        get() = trans_zip_url
    val transResultCode: Int
        get() = trans_result_code
    val transResultMsg: String
        get() = trans_result_msg
    val dirId: Int
        get() = dir_id
    val resourceType: Int
        get() = resource_type
    val fileType: String?
        get() = file_type
    val fileName: String
        get() = file_name
    val permCreate: Int
        get() = perm_create
    val permDownload: Int
        get() = perm_download
    val permRename: Int
        get() = perm_rename
    val permDelete: Int
        get() = perm_delete
    val permMove: Int
        get() = perm_move
    val xUrl: String?
        get() = x_url
    val yUrl: String?
        get() = y_url
    val filePath: String?
        get() = file_path
}
