/*
 * Exposes view ids from R.id as int constants for view lookups. Every field has the same name as
 * its R.id entry, mixed case included, so CONTENT reads R.id.CONTENT and webView reads
 * R.id.webView.
 */
package com.base.common;

import com.genyuan.meeting.R;

/**
 * 视图 id
 */
public final class ViewIds {
    /**
     * CONTENT is upper case and is a different id from contentContainer.
     */
    public static final int CONTENT = R.id.CONTENT;
    public static final int action = R.id.action;
    public static final int actionIcon = R.id.actionIcon;
    public static final int back = R.id.back;
    public static final int btn_confirm = R.id.btn_confirm;
    /**
     * There are eight option checkbox ids, cb_option_1 through cb_option_8, numbered from 1; there
     * is no cb_option_0.
     */
    public static final int cb_option_1 = R.id.cb_option_1;
    public static final int cb_option_2 = R.id.cb_option_2;
    public static final int cb_option_3 = R.id.cb_option_3;
    public static final int cb_option_4 = R.id.cb_option_4;
    public static final int cb_option_5 = R.id.cb_option_5;
    public static final int cb_option_6 = R.id.cb_option_6;
    public static final int cb_option_7 = R.id.cb_option_7;
    public static final int cb_option_8 = R.id.cb_option_8;
    /**
     * confirm and btn_confirm are two ids, so a lookup must use the one its layout declares.
     */
    public static final int confirm = R.id.confirm;
    public static final int contentContainer = R.id.contentContainer;
    public static final int coverImage = R.id.coverImage;
    public static final int dialogContainer = R.id.dialogContainer;
    public static final int dialogContent = R.id.dialogContent;
    public static final int dialogDismiss = R.id.dialogDismiss;
    public static final int dialogPanel = R.id.dialogPanel;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int fullscreenContainer = R.id.fullscreenContainer;
    public static final int guideCourseMarkNext = R.id.guideCourseMarkNext;
    public static final int leftTitle = R.id.leftTitle;
    /**
     * left_icon and right_icon use snake case while leftTitle uses camel case; each name must
     * match the layout's id exactly.
     */
    public static final int left_icon = R.id.left_icon;
    public static final int loadingView = R.id.loadingView;
    public static final int lottie_refresh = R.id.lottie_refresh;
    public static final int message = R.id.message;
    public static final int pageContainer = R.id.pageContainer;
    public static final int result_icon = R.id.result_icon;
    public static final int result_message = R.id.result_message;
    public static final int right_icon = R.id.right_icon;
    public static final int split_line = R.id.split_line;
    public static final int title = R.id.title;
    public static final int titleContainer = R.id.titleContainer;
    public static final int toastIcon = R.id.toastIcon;
    public static final int toastMessage = R.id.toastMessage;
    /**
     * toolbarBack is separate from back above, so a lookup for one does not find a view declared
     * with the other.
     */
    public static final int toolbarBack = R.id.toolbarBack;
    public static final int toolbarExtra = R.id.toolbarExtra;
    public static final int toolbarSubtitle = R.id.toolbarSubtitle;
    public static final int toolbarTitle = R.id.toolbarTitle;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_title = R.id.tv_title;
    public static final int webView = R.id.webView;
}
