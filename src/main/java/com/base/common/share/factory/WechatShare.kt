/*
 * Builds the webpage share request shared by the chat and timeline shares. On an IO thread it
 * fills the link, title, description and optional thumbnail, then passes the request to
 * sendRequest. Each subclass sets the scene there and sends it.
 */
package com.base.common.share.factory

import android.content.Context
import com.base.common.share.ShareListener
import com.common.entity.ShareInfo
import com.velnovio.base.executors.runInIO
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI

abstract class WechatShare(
    context: Context?, appId: String, shareInfo: ShareInfo?,
    wxApi: IWXAPI?
) : BaseWechatShare(
    context, appId, shareInfo, wxApi
) {
    override fun wechatShare(listener: ShareListener?) {
        // Work moves to an IO thread because the thumbnail may be downloaded, so sendRequest and
        // listener callbacks run off the main thread.
        runInIO {
            val webpage = WXWebpageObject()
            webpage.webpageUrl = shareInfo?.linkUrl

            val msg = WXMediaMessage(webpage)
            msg.title = shareInfo?.title
            msg.description = shareInfo?.description

            // Any exception from loading the thumbnail is swallowed and the share is sent without
            // one.
            msg.thumbData = try {
                loadThumbnail(shareInfo?.imageUrl)
            } catch (e: Exception) {
                null
            }

            val req = SendMessageToWX.Req()
            req.transaction = buildTransactionId("webpage")
            req.message = msg
            // The request is handed over with no scene set, so the subclass must set it before
            // sending.
            sendRequest(req, listener)
        }
    }

    /**
     * 发送到对话或朋友圈
     *
     * @param req      请求
     * @param listener 监听回调
     */
    abstract fun sendRequest(req: SendMessageToWX.Req?, listener: ShareListener?)
}
