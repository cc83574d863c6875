/*
 * Holds a menu's name and title, plus camelCase read-only aliases for both.
 */
package com.velnovio.data_module.enitiy

data class MenuBean(val menu_name: String, val menu_title: String) : BaseEntity() {
    val menuName: String
        get() = menu_name
    val menuTitle: String
        get() = menu_title
}
