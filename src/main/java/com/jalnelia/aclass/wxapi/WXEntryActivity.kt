/*
 * Receives callbacks from the WeChat OpenSDK. On creation it builds an IWXAPI for the app id in
 * the user profile config and passes the launching intent to it, with this activity as the event
 * handler. Any later intent delivered to the running activity goes through the same handleIntent
 * path. onReq and onResp only log what arrived and then close the activity, and onResp first turns
 * the error code into a localized string for its log line.
 */
package com.jalnelia.aclass.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.genyuan.meeting.R
import com.velnovio.base.log.DebugLog
import com.velnovio.proxy.AppConfig
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalnelia.rtc.pellemex.LegacyLogger

class WXEntryActivity : Activity(), IWXAPIEventHandler {

	private var wxApi: IWXAPI? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		DebugLog.info(TAG, "onCreate()")
		
		wxApi = WXAPIFactory.createWXAPI(this, AppConfig.userProfile.wechatAppId)
		try {
			// 处理来自微信的请求
			wxApi?.handleIntent(intent, this)
		} catch (e: java.lang.Exception) {
			e.printStackTrace()
		}
	}
	
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		DebugLog.info(TAG, "onNewIntent()")
		// Replaces the stored intent so that getIntent returns this newest one instead of the one
		// that created the activity.
		setIntent(intent)
		wxApi?.handleIntent(intent, this)
	}
	
	override fun onReq(req: BaseReq) {
		LegacyLogger.warn(TAG, "req->type:${req.getType()},transaction:${req.transaction},openId:${req.openId} ")
		when (req.getType()) {
			ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> {
			}
			ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
			}
			else -> {
			}
		}
		// Every request type has an empty branch, so each request ends here with the activity
		// closing.
		finish()
	}
	
	override fun onResp(resp: BaseResp) {
		// Only four error codes have their own string; for example ERR_USER_CANCEL gives
		// errcode_cancel, and any other code falls to errcode_unknown.
		val result = getString(
				when (resp.errCode) {
					BaseResp.ErrCode.ERR_OK -> R.string.errcode_success
					BaseResp.ErrCode.ERR_USER_CANCEL -> R.string.errcode_cancel
					BaseResp.ErrCode.ERR_AUTH_DENIED -> R.string.errcode_deny
					BaseResp.ErrCode.ERR_UNSUPPORT -> R.string.errcode_unsupported
					else -> R.string.errcode_unknown
				}
		)
		LegacyLogger.warn(
			TAG,
			"resp->type:${resp.getType()},errStr:${resp.errStr},errCode:${resp.errCode},result:${result},transaction:${resp.transaction},openId:${resp.openId} "
		)
		when (resp.getType()) {
			ConstantsAPI.COMMAND_SENDAUTH -> {
			}
			ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
			}
			ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
			}
			else -> {
			}
		}
		// Like onReq, every response type has an empty branch, so the activity closes after
		// logging any response.
		finish()
	}
	
	companion object {
		private const val TAG = "WXEntryActivity"
	}
}
