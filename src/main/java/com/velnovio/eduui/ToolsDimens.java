/*
 * Re-exports view ids from the toolbar layouts. toolsPanel points to board_panel_card; every other
 * field matches its id name.
 */
package com.velnovio.eduui;

import com.genyuan.meeting.R;

/**
 * 白板工具视图 id
 */
public final class ToolsDimens {
    public static final int ivColor = R.id.ivColor;
    public static final int ivIcon = R.id.ivIcon;
    public static final int ivMarkIcon = R.id.ivMarkIcon;
    public static final int toolsPanel = R.id.board_panel_card;
    public static final int tvMarkName = R.id.tvMarkName;
    public static final int tvName = R.id.tvName;
}
