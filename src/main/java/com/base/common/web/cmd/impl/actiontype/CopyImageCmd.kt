/*
 * Copies an image sent by the web page to the clipboard. The command's data carries a base64
 * image. execute parses that data and stops with a toast and an error log when the base64 is
 * missing or blank. copyImage decodes the text to a bitmap, saves it through MediaStore and puts
 * the resulting content Uri on the clipboard. Each toast prefers the message text carried in the
 * data and uses the app's default string only when that text is blank. Nothing happens when
 * context is null or the object has no data key.
 */
package com.base.common.web.cmd.impl.actiontype

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.Gravity
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.base.common.StringIds
import com.base.common.utils.ToastUtils
import com.base.common.web.cmd.CmdHandler
import com.base.utils.JsonUtils
import com.base.utils.TimeUtils
import com.velnovio.data_module.enitiy.web.CopyImage
import com.velnovio.proxy.AppConfig
import org.json.JSONObject
import java.io.ByteArrayOutputStream

class CopyImageCmd : CmdHandler() {

    /**
     * Log tag used by both error paths.
     */
    private val tag: String = "CopyImageActionType"

    override fun execute(context: Context?, jsonObject: JSONObject) {
        super.execute(context, jsonObject)
        context?.let {
            if (jsonObject.has("data")){
                // toString on opt("data") gives parseable text whether data was sent as a nested
                // object or as a string.
                val copyImage = JsonUtils.fromJson<CopyImage>(jsonObject.opt("data").toString(), CopyImage::class.java)
                if (copyImage == null || copyImage.base64.isNullOrBlank() ) {
                    // When parsing returned null, the safe call makes msg_error null, so the
                    // default fail string is shown.
                    ToastUtils.showTextToastAt(it,  if (copyImage?.msg_error.isNullOrBlank()) it.getString(StringIds.copyImageFail) else copyImage?.msg_error, Toast.LENGTH_SHORT, Gravity.CENTER)
                    AppConfig.logSink.error(tag, "复制图片失败，图片base64为空")
                    return
                }

                copyImage(it,copyImage)
            }
        }
    }


    fun copyImage(context: Context, copyImage: CopyImage) {
        // Any exception from decoding, saving or clipboard access ends in the catch below, which
        // shows the fail toast and logs the throwable. Bytes that are not an image give a null
        // bitmap, and assigning it to the non-null Bitmap type throws into that catch.
        try {
            // 1. 將 Base64 文字轉成 ByteArray
            val imageBytes: ByteArray = Base64.decode(copyImage.base64, Base64.DEFAULT)
            // 2. 將 ByteArray 轉回 Bitmap
            val bitmap: Bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

            // 3. 將 Bitmap 轉成 Uri
            val clip = ClipData.newUri(context.contentResolver, "Image", insertImageToUri(context, bitmap))

            // 4. 存入剪貼簿
            ContextCompat.getSystemService<ClipboardManager>(context, ClipboardManager::class.java)?.setPrimaryClip(clip)

            // msg_ok from the data replaces the default success text only when it is not blank.
            ToastUtils.showTextToastAt(context,  if (copyImage.msg_ok.isNullOrBlank()) context.getString(StringIds.copyImageSuccess) else copyImage.msg_ok, Toast.LENGTH_SHORT, Gravity.CENTER)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showTextToastAt(context,  if (copyImage.msg_error.isNullOrBlank()) context.getString(StringIds.copyImageFail) else copyImage.msg_error, Toast.LENGTH_SHORT, Gravity.CENTER)
            AppConfig.logSink.errorWithThrowable(tag, "复制图片失败", e)
        }
    }


    /**
     * Saves the bitmap into the shared images collection, titled with the current time in
     * milliseconds, then parses the returned location string into the Uri that goes on the
     * clipboard.
     */
    private fun insertImageToUri(context: Context, bitmap: Bitmap): Uri {
        // 壓縮 bitmap 為 bytes
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)

        // 寫到 MediaStore 取得 Uri
        val path = MediaStore.Images.Media.insertImage(
            context.contentResolver,
            bitmap,
            TimeUtils.currentMillis().toString(),
            null
        )
        return Uri.parse(path)
    }

}
