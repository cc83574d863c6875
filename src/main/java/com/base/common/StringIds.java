/*
 * Exposes string resource ids from R.string as int constants. Each field is named exactly as its
 * string entry, so a renamed string must be renamed here too.
 */
package com.base.common;

import com.genyuan.meeting.R;

/**
 * 字符串资源
 */
public final class StringIds {
    /**
     * CONFIRM and the lower-case confirm below read two different R.string fields, so swapping one
     * for the other points at a different resource.
     */
    public static final int CONFIRM = R.string.CONFIRM;
    /**
     * CONFIRM_TEXT is a third separate entry, alongside CONFIRM, confirm and dialogConfirm.
     */
    public static final int CONFIRM_TEXT = R.string.CONFIRM_TEXT;
    public static final int cancelTip = R.string.cancelTip;
    public static final int confirm = R.string.confirm;
    /**
     * confirm_after is yet another confirm-named entry, distinct from the four above.
     */
    public static final int confirm_after = R.string.confirm_after;
    public static final int copyImageFail = R.string.copyImageFail;
    public static final int copyImageSuccess = R.string.copyImageSuccess;
    public static final int courseMarkNotAllowed = R.string.courseMarkNotAllowed;
    public static final int dialogConfirm = R.string.dialogConfirm;
    public static final int downloadFailed = R.string.downloadFailed;
    public static final int downloadSuccess = R.string.downloadSuccess;
    public static final int markImportantForbidden = R.string.markImportantForbidden;
    public static final int openSettings = R.string.openSettings;
    public static final int pdfOpenError = R.string.pdfOpenError;
    public static final int permissionDenied = R.string.permissionDenied;
    public static final int shareLinkEmpty = R.string.shareLinkEmpty;
    public static final int simple_error = R.string.simple_error;
    public static final int simple_success = R.string.simple_success;
    public static final int speakAllOffTip = R.string.speakAllOffTip;
    public static final int speakAllOnTip = R.string.speakAllOnTip;
    public static final int toast_select_option = R.string.toast_select_option;
    public static final int toast_submit_success = R.string.toast_submit_success;
    public static final int transFailedTip = R.string.transFailedTip;
    public static final int transInProgressTip = R.string.transInProgressTip;
    public static final int unsupportedFileTip = R.string.unsupportedFileTip;
    /**
     * There are three separate uploadFileNeed entries, one each for Audio, Camera and Storage.
     */
    public static final int uploadFileNeedAudio = R.string.uploadFileNeedAudio;
    public static final int uploadFileNeedCamera = R.string.uploadFileNeedCamera;
    public static final int uploadFileNeedStorage = R.string.uploadFileNeedStorage;
    public static final int wechatNotInstalled = R.string.wechatNotInstalled;
}
