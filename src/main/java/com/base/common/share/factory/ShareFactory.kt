/*
 * Chooses which WeChat share to build from ShareInfo.type. It keeps a single IWXAPI for the whole
 * process.
 */
package com.base.common.share.factory

import android.content.Context
import com.common.entity.ShareInfo
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareFactory {
    /**
     * Created on the first call from that call's context and appId. Later calls reuse it even if
     * they pass a different appId.
     */
    private var wxApi: IWXAPI? = null

    /**
     * 获取分享的实例
     *
     * @param context  上下文
     * @param appId    微信AppID
     * @param shareInfo 分享配置信息
     * @return 分享实例
     */
    fun createShare(
        context: Context?, appId: String,
        shareInfo: ShareInfo?
    ): Share? {
        // 获取到IWXAPI实例
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, appId)
        }


        var shareView: BaseWechatShare? = null
        // Type 1 sends to a chat, 2 to the timeline and 3 to a mini program. A null shareInfo or
        // any other type returns null.
        when (shareInfo?.type) {
            1 -> shareView = WechatSessionShare(
                context, appId,
                shareInfo, wxApi
            )

            2 -> {
                shareView = WechatTimelineShare(
                    context, appId,
                    shareInfo, wxApi
                )
            }

            3 -> shareView = WechatMiniShare(context, appId, shareInfo, wxApi)
            else -> {}
        }


        return shareView
    }
}
