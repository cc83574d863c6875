/*
 * Parses each bridge message as JSON and routes it by its integer cmd field to one abstract hook.
 * The subclass decides what each command does. Command 0 is ignored, and any unlisted value goes
 * to onUnknownCommand. Command 4 first calls its own hook and then, if a type field is present,
 * one of four sub-type hooks. Any exception is caught and printed, such as bad JSON or a missing
 * cmd. The callback argument is not used here, so the page gets no answer from this method.
 */
package com.base.common.web.listener.impl

import android.content.Context
import com.base.common.web.listener.JsBridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.velnovio.base.log.DebugLog
import org.json.JSONObject

/**
 * 基础网页消息解析监听器
 *
 */
abstract class BaseJsMsgListener : JsBridgeHandler {
    override fun handle(message: String?, callback: CallBackFunction?, context: Context?) {
        try {
            DebugLog.q("BaseOnMsgListener", "js:onMsg:$message")
            val jsonObject = JSONObject(message)
            // getInt throws when cmd is missing or cannot be read as a number, which ends handling
            // in the catch below.
            val cmd = jsonObject.getInt("cmd")
            when (cmd) {
                -1 -> onCommandMinusOne(context,jsonObject)
                0 -> run { }
                1 -> onOpenPage(context,jsonObject)
                6 -> onCommand6(context,jsonObject)
                10 -> onCommand10(context,jsonObject)
                9 -> onCommand9(context,jsonObject)
                2 -> onCommand2(context,jsonObject)
                3 -> onCommand3(context,jsonObject)
                4 -> {
                    onCommand4(context,jsonObject)
                    if (jsonObject.has("type")) {
                        // The cast requires an Int value. A type sent as a string throws
                        // ClassCastException, which is caught below, and onCommand4 has already
                        // run by then. Type values other than 1 to 4 call no sub-type hook.
                        when (jsonObject.opt("type") as Int) {
                            1 -> onSubType1(context,jsonObject)
                            2 -> onSubType2(context,jsonObject)
                            3 -> onSubType3(context,jsonObject)
                            4 -> onSubType4(context,jsonObject)
                        }
                    }
                }
                8 -> onPageFinish(context,jsonObject)
                11 -> onCommand11(context,jsonObject)
                12 -> onActionType(context,jsonObject)
                else -> onUnknownCommand(context,jsonObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Each hook receives the whole parsed message and reads its own parameters from jsonObject.
     */
    abstract fun onCommand11(context: Context?, jsonObject: JSONObject)
    abstract fun onSubType2(context: Context?, jsonObject: JSONObject)
    abstract fun onCommand10(context: Context?, jsonObject: JSONObject)
    abstract fun onCommand6(context: Context?, jsonObject: JSONObject)
    abstract fun onCommand4(context: Context?, jsonObject: JSONObject)
    abstract fun onActionType(context: Context?, jsonObject: JSONObject)
    abstract fun onCommand2(context: Context?, jsonObject: JSONObject)
    abstract fun onSubType1(context: Context?, jsonObject: JSONObject)
    abstract fun onCommandMinusOne(context: Context?, jsonObject: JSONObject)
    abstract fun onCommand9(context: Context?, jsonObject: JSONObject)
    abstract fun onCommand3(context: Context?, jsonObject: JSONObject)
    abstract fun onSubType3(context: Context?, jsonObject: JSONObject)
    abstract fun onSubType4(context: Context?, jsonObject: JSONObject)
    abstract fun onOpenPage(context: Context?, jsonObject: JSONObject)
    abstract fun onPageFinish(context: Context?, jsonObject: JSONObject)
    abstract fun onUnknownCommand(context: Context?, jsonObject: JSONObject)
}
