/*
 * Copies R.drawable members into fields named in camel case after the resource names; for example,
 * dirIcon reads R.drawable.dir_icon.
 */
package com.velnovio.cloud;

/**
 * 云盘图片
 */
public final class CloudDrawables {
    public static final int dialogDirIcon = R.drawable.dialog_dir_icon;
    public static final int dirIcon = R.drawable.dir_icon;
    public static final int emptyIcon = R.drawable.empty_icon;
    public static final int failureIcon = R.drawable.failure_icon;
    public static final int pickSelector = R.drawable.pick_selector;
    public static final int successIcon = R.drawable.success_icon;
    public static final int transErrorIcon = R.drawable.trans_error_icon;
}
