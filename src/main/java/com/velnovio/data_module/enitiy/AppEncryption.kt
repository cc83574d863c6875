package com.velnovio.data_module.enitiy

/**
 * 客户端配置及由媒体服务器地址得到的密钥
 */
class AppEncryption(val clientConfig: ClientConfig?, var mEncryption: String?) : BaseEntity()
