/*
 * Sends a webpage share to the WeChat timeline by setting the timeline scene on the request
 * WechatShare built.
 */
package com.base.common.share.factory

import android.content.Context
import com.base.common.share.ShareListener
import com.common.entity.ShareInfo
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI

class WechatTimelineShare(
    context: Context?, appId: String, shareInfo: ShareInfo?,
    wxApi: IWXAPI?
) : WechatShare(
    context, appId, shareInfo, wxApi
) {
    override fun sendRequest(req: SendMessageToWX.Req?, listener: ShareListener?) {
        req?.scene = SendMessageToWX.Req.WXSceneTimeline
        // sendReq's result, or false when wxApi is null, tells the listener whether the request
        // was handed to WeChat.
        val success = wxApi?.sendReq(req) ?: false
        listener?.onLoadingChanged(success)
    }
}
