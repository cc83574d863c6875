/*
 * Converts between a cloud drive file record and the page message types, in both directions.
 * fillPageMeta copies file fields into a page meta message, and applyPageMeta copies meta fields
 * back onto the file. toDetailBoard builds a pooled detail board keyed on the file's resource
 * type. The round trip is not symmetric: a meta filled from a type 5 or 6 file carries the
 * playable URL, and applyPageMeta writes that back into fileUrl.
 */
package com.velnovio.cloud.extensions

import com.common.entity.protomsg.CwPageMetaMsg
import com.common.entity.protomsg.CwPageStateMsg
import com.velnovio.data_module.enitiy.CloudDiverFile

/**
 * 把 CloudDiverFile 的字段填充到 CwPageMetaMsg
 */
fun CwPageMetaMsg.fillPageMeta(file: CloudDiverFile) {
    this.cw_name = file.fileName
    // Resource types outside 2..8 are stored as -1, so 9 becomes -1 and 8 stays 8.
    this.cw_type = file.resourceType.let { if (it in 2..8) it else -1 }
    this.cw_netpath = file.filePath
    this.cw_file_id = file.fileId
    // This reads the cw_type set two lines up, so those two assignments must keep their order;
    // types 5 and 6 send the playable URL.
    this.cw_ori_url = if(this.cw_type == 6 || this.cw_type == 5) file.playableUrl else file.fileUrl
    this.cw_conv_url = file.transUrl
    this.cw_package_url = file.transZipUrl
}

/**
 * 把 CwPageMetaMsg 中的字段同步到 CloudDiverFile
 */
fun CloudDiverFile.applyPageMeta(meta: CwPageMetaMsg) {
    this.filePath     = meta.cw_netpath
    this.fileId       = meta.cw_file_id
    this.fileUrl      = meta.cw_ori_url
    this.transUrl     = meta.cw_conv_url
    this.transZipUrl  = meta.cw_package_url
    // cw_id is read here but never set by fillPageMeta, so it keeps whatever value the meta
    // already had.
    this.cwID         = meta.cw_id
}


fun CloudDiverFile.toDetailBoard() : CwPageStateMsg.DetailBoard {
    // The board is acquired from a shared pool rather than constructed, so its fields may hold
    // values from an earlier use.
    val pageBoard = CwPageStateMsg.DetailBoard.POOLS.acquire()
    // Types 5 and 6 keep their number and 8 maps to 2; for example, type 7 gives -1, so neither
    // branch below runs.
    val pageType = when (resourceType) {
        5 -> 5
        6 -> 6
        8 -> 2
        else -> -1
    }
    pageBoard.object_type = pageType
    when(pageBoard.object_type) {
        6, 5 -> {
            pageBoard.name = this.fileName
            pageBoard.url = this.fileUrl
            // A media board always starts at position 0, not playing, with key 0.
            pageBoard.pos = 0
            pageBoard.play = false
            pageBoard.key = 0
        }
        2 -> {
            pageBoard.path = this.fileUrl
            pageBoard.angle = 0
        }
    }
    return pageBoard
}

/**
 * The helpers above in call form, for callers that name the holder (Java and Kotlin alike).
 */
object CloudFileExtensions {
    @JvmStatic
    fun fillPageMeta(meta: CwPageMetaMsg, file: CloudDiverFile) = meta.fillPageMeta(file)

    @JvmStatic
    fun copyFromMeta(file: CloudDiverFile, meta: CwPageMetaMsg) = file.applyPageMeta(meta)

    @JvmStatic
    fun toDetailBoard(file: CloudDiverFile) = file.toDetailBoard()
}
