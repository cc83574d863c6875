/*
 * Prepares every WeChat share before the subclass sends it. share() checks the WeChat install and
 * the link, then hands off to wechatShare, which each subclass implements. Subclasses build a
 * thumbnail with loadThumbnail, which falls back to a bundled 150×150 image. They tag the request
 * with buildTransactionId. The IWXAPI, context and ShareInfo are inherited from ShareBase.
 */
package com.base.common.share.factory

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import com.base.common.DrawableIds
import com.base.common.StringIds
import com.base.common.share.BitmapUtils
import com.base.common.share.ShareListener
import com.base.common.utils.ToastUtils
import com.common.entity.ShareInfo
import com.velnovio.base.executors.runInMain
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.net.HttpURLConnection
import java.net.URL
import android.content.Context

abstract class BaseWechatShare(
    context: Context?,
    appId: String,
    shareInfo: ShareInfo?,
    wxApi: IWXAPI?
) : ShareBase(
    context, appId, shareInfo, wxApi
) {
    /**
     * 缩略图边长
     */
    private val thumbSize: Int = 150

    /**
     * 执行分享前的准备工作
     *
     * @param listener 监听回调
     */
    override fun share(listener: ShareListener?) {
        // A null wxApi skips this check, so sharing goes on and the send later reports false.
        if (wxApi != null && !wxApi.isWXAppInstalled) {
            // The listener gets the message first, then the toast is posted to the main thread, so
            // share may be called from any thread.
            listener?.onShared(context?.getString(StringIds.wechatNotInstalled))
            runInMain {
                ToastUtils.showTextToastAt(
                    context,
                    context?.getString(StringIds.wechatNotInstalled),
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
            }
            return
        }

        // A null shareInfo ends here without any listener callback.
        if (shareInfo != null) {
            if (TextUtils.isEmpty(shareInfo.linkUrl)) {
                listener?.onShared(context?.getString(StringIds.shareLinkEmpty))
                return
            }

            // onCancelled is always sent before wechatShare starts. Listeners see it on every
            // share that gets past the checks.
            listener?.onCancelled()
            wechatShare(listener)
        }
    }

    /**
     * 分享操作,由子类实例化
     *
     * @param listener 监听回调
     */
    abstract fun wechatShare(listener: ShareListener?)

    /**
     * 生成唯一的请求标识,在分享回传中确保唯一性
     *
     * @param type 分享类型
     * @return 唯一标识
     */
    protected open fun buildTransactionId(type: String?): String {
        // For example, type "webpage" at millis 1234 gives "webpage1234". Two calls in the same
        // millisecond produce the same id.
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    /**
     * 默认缩率图
     *
     * @return 压缩后的数据
     */
    protected open fun defaultThumbnail(): ByteArray {
        val bmp = BitmapFactory.decodeResource(context?.getResources(),
            DrawableIds.shareThumbDefault)
        // The image is forced to a 150×150 square whatever its aspect ratio, without filtering.
        // Only the scaled copy survives the recycle below.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, thumbSize, thumbSize, false)
        bmp.recycle()
        return BitmapUtils.compressToPng(thumbBmp, false)
    }

    /**
     * 下载缩率图
     *
     * @param thumbUrl 缩略图url
     * @return 压缩后的数据
     * @throws IOException 网络异常
     */
    protected open fun loadThumbnail(thumbUrl: String?): ByteArray {
        // A null or empty URL never touches the network and returns the bundled thumbnail instead.
        if (TextUtils.isEmpty(thumbUrl)) {
            return defaultThumbnail()
        }
        // A malformed URL, a non-HTTP scheme (through the cast) or a network error throws here.
        // Callers in this package catch it and send the share with no thumbnail.
        val url = URL(thumbUrl)
        val conn = url.openConnection() as HttpURLConnection
        conn.setDoInput(true)
        conn.connect()
        val bmp = try {
            conn.inputStream.use { `in` -> BitmapFactory.decodeStream(`in`) }
        } finally {
            // The connection is closed whether decoding succeeds or fails, after the stream itself
            // is closed by use.
            conn.disconnect()
        }
        return BitmapUtils.compressToPng(bmp, true)
    }
}
