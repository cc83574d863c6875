/*
 * Exposes the module's style resources as int constants read from R.style, one field per style.
 * Each field keeps the name of its style, so DEFAULT holds R.style.DEFAULT.
 */
package com.base.common;

import com.genyuan.meeting.R;

/**
 * 样式资源
 */
public final class AppStyles {
    public static final int DEFAULT = R.style.DEFAULT;
    public static final int THEME = R.style.THEME;
    public static final int common_dialog = R.style.common_dialog;
    public static final int dialogAnimation = R.style.dialogAnimation;
    public static final int dialogStyle = R.style.dialogStyle;
    public static final int fullScreenDialogTheme = R.style.fullScreenDialogTheme;
    public static final int permissionDialog = R.style.permissionDialog;
    public static final int result_dialog = R.style.result_dialog;
}
