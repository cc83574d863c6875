/*
 * Wraps the H5 address list, which is empty when the JSON has none.
 */
package com.velnovio.data_module.enitiy

/**
 * H5 页面地址配置
 */
data class ClientUrlConfig(private val url_list: List<ClientUrlType> = emptyList()) : BaseEntity() {
    val urlList: List<ClientUrlType>
        get() = url_list
}
