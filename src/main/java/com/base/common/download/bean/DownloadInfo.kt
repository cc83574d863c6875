/*
 * Mutable snapshot of one download task's file, URL, tag, id and byte counts, reused through a
 * pool.
 */
package com.base.common.download.bean

import com.velnovio.data_module.enitiy.BaseEntity

data class DownloadInfo(
    var filePath: String = "",
    var downloadUrl: String = "",
    var downloadTag: String = "",
    var downloadId: Int = 0,
    var totalBytes: Long = 0,
    var soFarBytes: Long = 0
) : BaseEntity() {

}
