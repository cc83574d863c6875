/*
 * Praise counts as message type 14: a list of per-user entries, each with uid, running total and
 * the latest change, nested under "data" by JsonParser.gson.
 */
package com.common.entity.protomsg

import com.base.utils.JsonParser
import com.google.gson.JsonObject

/**
 * 点赞（KV 0x0B000000 起），与 ProtoMsgCodec.encodeToParaise 的格式相同
 */
class KvPraiseMsg : ProtoMsgBase() {
    /**
     * The non-null type and the empty default mean encodeTo always has a list to write.
     */
    var data: ArrayList<Data> = ArrayList()

    override fun getMsgType(): Int = 14

    override fun encodeTo(encoder: JsonObject) {
        encoder.add("data", JsonParser.gson.toJsonTree(data))
    }

    /**
     * total_count 为点赞总数，change_count 为本次变动
     */
    data class Data(var uid: Int = 0, var total_count: Int = 0, var change_count: Int = 0)
}
