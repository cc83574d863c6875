/*
 * Re-exports the layout resource ids of the five whiteboard toolbar row kinds, from appliance to
 * tool, as constants.
 */
package com.velnovio.eduui;

import com.genyuan.meeting.R;

/**
 * 白板列表项布局
 */
public final class ItemLayouts {
    public static final int itemAppliance = R.layout.item_appliance;
    public static final int itemBasicIcon = R.layout.item_basic_icon;
    public static final int itemDividerLine = R.layout.item_divider_line;
    public static final int itemMarkImportant = R.layout.item_mark_important;
    public static final int itemTool = R.layout.item_tool;
}
