package com.velnovio.data_module.enitiy

/**
 * Only trans_url, file_type, x_url, y_url and file_path are nullable, so readers must handle null
 * for these five. The other strings are declared non-null.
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
) : BaseEntity()
