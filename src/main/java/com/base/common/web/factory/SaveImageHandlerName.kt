/*
 * Decodes each data-URI string in fileMedia into a bitmap and saves it to the gallery under a
 * random UUID name. The file extension comes from the URI header. After the loop it sends a single
 * success or failure reply.
 */
package com.base.common.web.factory

import android.app.Activity
import android.content.Context
import com.base.common.StringIds
import com.base.common.web.H5CallHandler
import com.common.entity.DownLoadHandlerBean
import com.velnovio.base.extensions.saveToGallery
import com.velnovio.base.extensions.toBitmap
import com.velnovio.base.utils.DataUri
import java.util.UUID

/**
 * 图片下载
 */
class SaveImageHandlerName(context: Context?, bean: DownLoadHandlerBean?, responseCallback: H5CallHandler) : DownloadHandlerName(context, bean, responseCallback) {
    override fun download() {
        var saved = false
        // Entries that fail to split or decode are skipped without a reply of their own. They only
        // matter if no entry at all gets saved.
        bean?.fileMedia?.forEach { imgBase64 ->
            DataUri.split(imgBase64)?.let { imgInfo ->
                (imgInfo[1].toBitmap())?.let {
                    // imgInfo[0] is the header part, used to pick the extension. imgInfo[1] is the
                    // encoded image data decoded above.
                    val name = UUID.randomUUID().toString() + DataUri.getExtension(imgInfo[0])
                    it.saveToGallery(context as Activity, name)
                    saved = true
                }
            }
        }
        // Success is reported once, and only when at least one image was saved; otherwise the
        // page is told the save failed.
        if (saved) {
            responseCallback.onCallH5(0, context?.getString(StringIds.downloadSuccess) ?: "")
        } else {
            responseCallback.onCallH5(-1, context?.getString(StringIds.downloadFailed) ?: "")
        }
    }
}
