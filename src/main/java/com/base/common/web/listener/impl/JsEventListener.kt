package com.base.common.web.listener.impl

import org.json.JSONObject

/**
 * Adds an empty type-2 handling on top of the dispatcher, and hands the other ppt message types
 * to named callbacks: 1 slide/step state, 3 load end, 8 play, 9 pause, 12 media state, 14 player
 * info. onAttach sees each message URL first, which tells the page talks the ppt protocol.
 */
open class JsEventListener : PptCommandDispatcher() {
    override fun dispatch(data: String) {
        onAttach(data)
        super.dispatch(data)
    }

    override fun handleType2(jsonObject: JSONObject, message: String?) {

    }

    override fun handleType1(jo: JSONObject, data: String?) = onPptStateChanged(jo, data)

    override fun handleType3(jo: JSONObject, data: String?) = onPptLoadEnd(jo, data)

    override fun handleType8(jo: JSONObject, data: String?) = onPptPlay(jo, data)

    override fun handleType9(jo: JSONObject, data: String?) = onPptPause(jo, data)

    override fun handleType12(jo: JSONObject, data: String?) = onPptMediaState(jo, data)

    override fun handleType14(jo: JSONObject, data: String?) = onPptInfo(jo, data)

    open fun onAttach(url: String) {}

    open fun onPptStateChanged(jsonObject: JSONObject, msg: String?) {}

    open fun onPptLoadEnd(jsonObject: JSONObject, msg: String?) {}

    open fun onPptPlay(jsonObject: JSONObject, msg: String?) {}

    open fun onPptPause(jsonObject: JSONObject, msg: String?) {}

    open fun onPptMediaState(jsonObject: JSONObject, msg: String?) {}

    open fun onPptInfo(jsonObject: JSONObject, msg: String?) {}
}
