/*
 * Each field copies the R.id member of exactly the same name, and the fields are listed in
 * alphabetical order of those names.
 */
package com.velnovio.cloud;

/**
 * 云盘视图 id
 */
public final class CloudIdRes {
    /**
     * backButton and back_button read two different R.id members, as do closeButton and
     * close_button, so use the one whose name matches the id given in the layout.
     */
    public static final int backButton = R.id.backButton;
    public static final int back_button = R.id.back_button;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int closeButton = R.id.closeButton;
    public static final int close_button = R.id.close_button;
    public static final int cloud_home = R.id.cloud_home;
    public static final int confirmButton = R.id.confirmButton;
    public static final int emptyImage = R.id.emptyImage;
    public static final int emptyView = R.id.emptyView;
    public static final int et_folder_name = R.id.et_folder_name;
    public static final int fileIcon = R.id.fileIcon;
    public static final int fileInfo = R.id.fileInfo;
    public static final int fileName = R.id.fileName;
    public static final int iconViewId = R.id.iconViewId;
    public static final int itemContent = R.id.itemContent;
    public static final int iv_clear = R.id.iv_clear;
    public static final int messageTextId = R.id.messageTextId;
    public static final int open_file_top_bar = R.id.open_file_top_bar;
    public static final int pathView = R.id.pathView;
    public static final int percentTextId = R.id.percentTextId;
    public static final int pick = R.id.pick;
    public static final int pickLayout = R.id.pickLayout;
    public static final int preview_image = R.id.preview_image;
    public static final int preview_top_bar = R.id.preview_top_bar;
    public static final int progressBarId = R.id.progressBarId;
    public static final int progressLayoutId = R.id.progressLayoutId;
    public static final int resultLayoutId = R.id.resultLayoutId;
    public static final int rootLayout = R.id.rootLayout;
    public static final int statusTextId = R.id.statusTextId;
    public static final int tab_layout = R.id.tab_layout;
    public static final int tab_title = R.id.tab_title;
    /**
     * title and titleView, and likewise tab_title and tv_tab_title, are also distinct R.id
     * members.
     */
    public static final int title = R.id.title;
    public static final int titleView = R.id.titleView;
    public static final int transStatusIcon = R.id.transStatusIcon;
    public static final int transStatusText = R.id.transStatusText;
    public static final int tv_close = R.id.tv_close;
    public static final int tv_tab_title = R.id.tv_tab_title;
    public static final int tv_tip = R.id.tv_tip;
    public static final int view_pager = R.id.view_pager;
    public static final int web_view = R.id.web_view;
}
