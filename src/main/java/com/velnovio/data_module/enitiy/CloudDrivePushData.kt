package com.velnovio.data_module.enitiy

/**
 * The file property is typed as CloudFile, not the nested File class. The nested File is a
 * separate type whose time, size and upload status are Long, not Int.
 */
data class CloudDrivePushData(
    val file: CloudFile
) : BaseEntity() {

    data class File(
        val file_url: String,
        val file_path: String,
        val file_md5: String,
        val file_create_time: Long,
        val file_size: Long,
        val file_upload_status: Long,
        val trans_url: String,
        val trans_status: Int,
        val trans_zip_md5: String,
        val trans_zip_url: String,
        val trans_result_code: Int,
        val trans_result_msg: String,
        val public_mode: Int,
        val dir: String
    )
}
