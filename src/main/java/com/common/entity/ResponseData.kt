package com.common.entity

/**
 * 回给 H5 的结果：code 0 成功，-1 失败
 */
class ResponseData {
    var code: Int = 0
    var message: String? = null
    var data: String? = null
}
