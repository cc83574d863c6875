/*
 * Holds the Context, share data and WeChat API handle for every Share; appId is accepted but not
 * kept.
 */
package com.base.common.share.factory

import android.content.Context
import com.common.entity.ShareInfo
import com.tencent.mm.opensdk.openapi.IWXAPI

abstract class ShareBase(
    val context: Context?, appId: String,
    val shareInfo: ShareInfo?, val wxApi: IWXAPI?
) : Share
