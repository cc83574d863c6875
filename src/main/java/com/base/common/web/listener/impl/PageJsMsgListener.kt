/*
 * Supplies page-level behaviour for the bridge commands. It opens another H5 page (cmd 1) and
 * forwards typed actions (cmd 12) and callback requests (cmd 9 with type 1). It also reads
 * page-finish data (cmd 8). The remaining hooks are empty, so those commands are accepted and do
 * nothing. The class is open, so a subclass can override any hook to add behaviour.
 */
package com.base.common.web.listener.impl

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.base.common.web.cmd.impl.actiontype.ActionCommandFactory
import com.base.utils.JsonUtils
import com.velnovio.data_module.enitiy.JSCommandPageFinishData
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.web.WebBridgeHandler
import org.json.JSONObject

/**
 * 页面消息监听器
 */
open class PageJsMsgListener : BaseJsMsgListener() {
    override fun onSubType1(context: Context?, jsonObject: JSONObject) {

    }

    override fun onActionType(context: Context?, jsonObject: JSONObject) {
        // Without actionType nothing happens. With it, the factory picks the command object for
        // that number and runs it with the full message.
        if (jsonObject.has( "actionType")) {
            val actionType = jsonObject.getInt( "actionType")
            ActionCommandFactory.INSTANCE.create(actionType).execute(context,jsonObject)
        }
    }

    override fun onSubType2(context: Context?, jsonObject: JSONObject) {

    }

    override fun onCommand9(context: Context?, jsonObject: JSONObject) {
        // Only type 1 is forwarded to the registered bridge service. Any other type, or no type,
        // is ignored.
        if (jsonObject.has("type") && jsonObject.getInt("type") == 1) {
            AppConfig.getService(WebBridgeHandler::class.java).handleJsonCallback(context, jsonObject)
        }
    }

    override fun onOpenPage(context: Context?, jsonObject: JSONObject) {
        // url is required: getString throws when it is missing, and the dispatcher's catch then
        // drops the message.
        val url = jsonObject.getString("url")
        // Only showNav "1" shows the title bar. A missing field defaults to "0", so the bar is
        // hidden.
        val showNav = if (jsonObject.has("showNav")) jsonObject.getString("showNav") else "0"
        val navTitle = if (jsonObject.has("bcNavTitle")) jsonObject.getString("bcNavTitle") else ""
        val bundle = Bundle().apply {
            putString("url", url)
            putBoolean("show_title_container_view", showNav == "1")
            putString("title", navTitle)
        }
        // With a null context no navigation happens and no error is raised.
        context?.let { ARouter.getInstance().navigateWithArguments(it, "/pxx/h5page", bundle) }
    }

    override fun onPageFinish(context: Context?, jsonObject: JSONObject) {
        // Returns early when parsing the data field yields null.
        val data = JsonUtils.fromJson(jsonObject.opt("data").toString(), JSCommandPageFinishData::class.java) ?: return
        data.component1()
        data.pageKey
    }

    override fun onCommand11(context: Context?, jsonObject: JSONObject) {

    }

    override fun onCommand2(context: Context?, jsonObject: JSONObject) {

    }

    override fun onCommandMinusOne(context: Context?, jsonObject: JSONObject) {

    }

    override fun onCommand10(context: Context?, jsonObject: JSONObject) {

    }

    override fun onCommand6(context: Context?, jsonObject: JSONObject) {

    }

    override fun onUnknownCommand(context: Context?, jsonObject: JSONObject) {

    }

    override fun onCommand3(context: Context?, jsonObject: JSONObject) {

    }

    override fun onSubType3(context: Context?, jsonObject: JSONObject) {

    }

    override fun onSubType4(context: Context?, jsonObject: JSONObject) {

    }

    override fun onCommand4(context: Context?, jsonObject: JSONObject) {

    }
}
