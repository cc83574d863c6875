/*
 * Copies R.layout members. Fields with underscores keep the resource name, while camel-case fields
 * rename it; for example, dirItem reads R.layout.dir_item and padLayout reads R.layout.pad_layout.
 * Search by the value, not the field.
 */
package com.velnovio.cloud;

/**
 * 云盘布局
 */
public final class CloudLayoutRes {
    public static final int cloud_course_select_file = R.layout.cloud_course_select_file;
    /**
     * The _alt and _toggled fields point at separate layouts; nothing in this class chooses
     * between them.
     */
    public static final int cloud_course_select_file_alt = R.layout.cloud_course_select_file_alt;
    public static final int course_select_file_home = R.layout.course_select_file_home;
    public static final int course_select_file_home_alt = R.layout.course_select_file_home_alt;
    public static final int dialog_add_dir = R.layout.dialog_add_dir;
    /**
     * dirItem and dirItemPad, fileItem and fileItemPad, and placeholderItem and placeholderItemPad
     * each pair a layout with its separate _pad layout.
     */
    public static final int dirItem = R.layout.dir_item;
    public static final int dirItemPad = R.layout.dir_item_pad;
    public static final int fileItem = R.layout.file_item;
    public static final int fileItemPad = R.layout.file_item_pad;
    public static final int fragment_cloud_preview = R.layout.fragment_cloud_preview;
    public static final int fragment_cloud_select_file = R.layout.fragment_cloud_select_file;
    public static final int fragment_cloud_select_file_toggled = R.layout.fragment_cloud_select_file_toggled;
    public static final int fragment_cloud_view_pager = R.layout.fragment_cloud_view_pager;
    public static final int fragment_open_file = R.layout.fragment_open_file;
    public static final int fragment_open_file_alt = R.layout.fragment_open_file_alt;
    public static final int item_cloud_tab = R.layout.item_cloud_tab;
    public static final int padLayout = R.layout.pad_layout;
    public static final int phoneLayout = R.layout.phone_layout;
    public static final int placeholderItem = R.layout.placeholder_item;
    public static final int placeholderItemPad = R.layout.placeholder_item_pad;
    public static final int popup_cloud_guide = R.layout.popup_cloud_guide;
    public static final int uploadDialogLayout = R.layout.upload_dialog_layout;
}
