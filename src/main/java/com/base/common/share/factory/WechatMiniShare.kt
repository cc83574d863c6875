/*
 * Shares a WeChat mini program card into a chat. On an IO thread it builds the mini program object
 * from ShareInfo and picks the release or preview build from the stored server id. It attaches the
 * title, description and an optional thumbnail, then sends the request. The result of sendReq goes
 * to the listener.
 */
package com.base.common.share.factory

import android.content.Context
import com.base.common.share.ShareListener
import com.common.entity.ShareInfo
import com.velnovio.base.executors.runInIO
import com.velnovio.proxy.AppConfig
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI

class WechatMiniShare(
    context: Context?, appId: String, shareInfo: ShareInfo?,
    wxApi: IWXAPI?
) : BaseWechatShare(
    context, appId, shareInfo, wxApi
) {

    override fun wechatShare(listener: ShareListener?) {
        // Runs on an IO thread because loadThumbnail may download the image over the network, so
        // listener callbacks arrive off the main thread.
        runInIO {
            val wxMiniProgramObject = WXMiniProgramObject()
            wxMiniProgramObject.webpageUrl = shareInfo?.linkUrl
            // With no stored value the default of 1 applies, so the release build is chosen. Any
            // other id selects the preview build.
            val serverId = AppConfig.getSettingsStore().getInt("server_id", 1)

            if (serverId == 1) {
                wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            } else {
                wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
            }
            wxMiniProgramObject.userName = shareInfo?.gh_id
            wxMiniProgramObject.path = shareInfo?.pagePath
            wxMiniProgramObject.withShareTicket = true

            val msg = WXMediaMessage(wxMiniProgramObject)
            msg.title = shareInfo?.title
            msg.description = shareInfo?.description

            // A failed download or decode leaves thumbData null, and the share is still sent.
            msg.thumbData = try {
                loadThumbnail(shareInfo?.imageUrl)
            } catch (e: Exception) {
                null
            }

            val req = SendMessageToWX.Req()
            req.transaction = buildTransactionId("miniProgram")
            req.message = msg
            // Always sent as a chat message; the timeline is not used for mini programs here.
            req.scene = SendMessageToWX.Req.WXSceneSession
            // A null wxApi counts as a failed send and reports false to the listener.
            val success = wxApi?.sendReq(req) ?: false
            listener?.onLoadingChanged(success)
        }
    }
}
