/*
 * Immutable holder for one menu entry's type, icon and title resource ids and arrow flag; only the
 * four-argument constructor sets them, and the empty one leaves type null and the rest zero or
 * false.
 */
package com.jalnelia.aclass.entity;

/**
 * 菜单项实体，持有菜单项图标、标题资源及类型信息。
 */
public class SettingItem {

    private ItemType type;
    private int iconRes;
    private int titleRes;
    private boolean showArrow;

    public SettingItem() {}

    public SettingItem(ItemType type, int iconRes, int titleRes, boolean showArrow) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.showArrow = showArrow;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public ItemType getType() {
        return type;
    }

    public boolean isShowArrow() {
        return showArrow;
    }
}
