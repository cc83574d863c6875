/*
 * Read-only holder for a menu entry's button name, icon, key and two URLs. The key has no getter,
 * and the class defines no equals or hashCode of its own.
 */
package com.velnovio.data_module.enitiy;


public class HomeBottomMenuItem extends BaseEntity {
    private String button_name;
    private String icon;
    private String key;
    private String url_x;
    private String url_y;

    public final String getButtonName() {
        return this.button_name;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getUrlX() {
        return this.url_x;
    }

    public final String getUrlY() {
        return this.url_y;
    }
}
