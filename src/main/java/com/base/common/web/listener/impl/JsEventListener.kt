package com.base.common.web.listener.impl

import org.json.JSONObject

/**
 * Adds an empty type-2 handling on top of the dispatcher.
 */
open class JsEventListener : PptCommandDispatcher() {
    override fun handleType2(jsonObject: JSONObject, message: String?) {

    }
}
