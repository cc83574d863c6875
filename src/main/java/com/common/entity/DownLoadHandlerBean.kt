package com.common.entity

/**
 * H5 下载请求：type 1 按 URL 下载，2 不处理，3 保存 data URI 图片；fileMedia 为 URL 或 data URI 列表
 */
class DownLoadHandlerBean(var type: Int = 0, var fileMedia: List<String>? = null)
