/*
 * Base for web command handlers; its execute does nothing, and each subclass calls it first
 * through super.
 */
package com.base.common.web.cmd

import android.content.Context
import org.json.JSONObject

/**
 * Cmd的命令处理
 *
 */
abstract class CmdHandler : WebCommand {
    override fun execute(context: Context?, jsonObject: JSONObject) {

    }
}
