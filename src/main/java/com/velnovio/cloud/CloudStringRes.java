/*
 * Copies R.string members under the same names. Unlike the layout and drawable constants,
 * camel-case fields here read resources with the same camel-case name; for example, emptyDirHint
 * reads R.string.emptyDirHint.
 */
package com.velnovio.cloud;

/**
 * 云盘字符串
 */
public final class CloudStringRes {
    public static final int close = R.string.close;
    public static final int cloud_desc_title = R.string.cloud_desc_title;
    public static final int confirm = R.string.confirm;
    public static final int default_folder_name = R.string.default_folder_name;
    public static final int emptyDirHint = R.string.emptyDirHint;
    public static final int emptyFileTip = R.string.emptyFileTip;
    public static final int fileNameTooLongTip = R.string.fileNameTooLongTip;
    public static final int folder_name_hint = R.string.folder_name_hint;
    public static final int moveSuccessMessage = R.string.moveSuccessMessage;
    public static final int noFilesHint = R.string.noFilesHint;
    public static final int not_course_add_courseware = R.string.not_course_add_courseware;
    /**
     * privateCloud and private_cloud, like publicCloud and public_cloud, read two different string
     * resources each, so editing the text of one leaves the other unchanged.
     */
    public static final int privateCloud = R.string.privateCloud;
    public static final int private_cloud = R.string.private_cloud;
    public static final int publicCloud = R.string.publicCloud;
    public static final int public_cloud = R.string.public_cloud;
    public static final int selectDirTitle = R.string.selectDirTitle;
    public static final int tab_cloud_file = R.string.tab_cloud_file;
    public static final int tab_public_course = R.string.tab_public_course;
    public static final int transferring = R.string.transferring;
    public static final int unsupportedFileTip = R.string.unsupportedFileTip;
    public static final int uploadFailedTip = R.string.uploadFailedTip;
    /**
     * uploadProgressFormat and uploadProgressPlain are separate resources; whether either takes
     * format arguments is set in the resource itself.
     */
    public static final int uploadProgressFormat = R.string.uploadProgressFormat;
    public static final int uploadProgressPlain = R.string.uploadProgressPlain;
    public static final int uploadSuccessTip = R.string.uploadSuccessTip;
}
