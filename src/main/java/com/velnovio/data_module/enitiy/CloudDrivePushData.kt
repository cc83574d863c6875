/*
 * Holds a pushed cloud-drive payload. The outer class carries one CloudFile, and the nested File
 * class is a separate record with its own fields. Each snake_case constructor property has a
 * camelCase getter that returns it unchanged.
 */
package com.velnovio.data_module.enitiy

data class CloudDrivePushData(
    val file: CloudFile
) : BaseEntity() {

    /**
     * Sizes, times and upload status are Long here, where CloudFile uses Int. public_mode and dir
     * have no camelCase getter and are read by their constructor names.
     */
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
    ) {
        val fileUrl: String
            get() = file_url
        val filePath: String
            get() = file_path
        val fileMd5: String
            get() = file_md5
        val fileCreateTime: Long
            get() = file_create_time
        val fileSize: Long
            get() = file_size
        val fileUploadStatus: Long
            get() = file_upload_status
        val transUrl: String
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
    }
}
