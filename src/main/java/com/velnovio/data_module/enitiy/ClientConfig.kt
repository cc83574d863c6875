/*
 * Holds menus, an RTC config string, optional web domains and m, with camel-case getters.
 */
package com.velnovio.data_module.enitiy

data class ClientConfig(
    val menu_list: ArrayList<MenuBean>,
    val m: String,
    val rtc_config: String,
    val web_domain_list: ArrayList<String>?
) : BaseEntity() {
    val rtcConfig: String
        get() = rtc_config
    val menuList: ArrayList<MenuBean>
        get() = menu_list
    /**
     * mediaServer returns m unchanged under a readable name.
     */
    val mediaServer: String
        get() = m
}
