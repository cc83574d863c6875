/*
 * Exposes drawable resource ids from R.drawable as int constants. Field names do not always match
 * the resource. The icon, toast and share fields use camel case, so iconAudio reads
 * R.drawable.icon_audio and toastFailure reads R.drawable.toast_failure. The ic_result_ and
 * praise_level_ fields keep the resource name.
 */
package com.base.common;

import com.genyuan.meeting.R;

/**
 * 图片资源
 */
public final class DrawableIds {
    public static final int ic_result_error = R.drawable.ic_result_error;
    public static final int ic_result_success = R.drawable.ic_result_success;
    /**
     * If a drawable file is renamed, only the right-hand side must change; the camel-case field
     * name can stay as callers use it.
     */
    public static final int iconAudio = R.drawable.icon_audio;
    public static final int iconBs = R.drawable.icon_bs;
    public static final int iconCp = R.drawable.icon_cp;
    public static final int iconDefault = R.drawable.icon_default;
    public static final int iconDoc = R.drawable.icon_doc;
    public static final int iconHtml = R.drawable.icon_html;
    public static final int iconImage = R.drawable.icon_image;
    public static final int iconPdf = R.drawable.icon_pdf;
    public static final int iconPpt = R.drawable.icon_ppt;
    public static final int iconVideo = R.drawable.icon_video;
    public static final int praise_level_first = R.drawable.praise_level_first;
    public static final int praise_level_other = R.drawable.praise_level_other;
    public static final int praise_level_second = R.drawable.praise_level_second;
    public static final int praise_level_third = R.drawable.praise_level_third;
    public static final int progress_bg_status = R.drawable.progress_bg_status;
    public static final int shareThumbDefault = R.drawable.share_thumb_default;
    public static final int toastFailure = R.drawable.toast_failure;
    public static final int toastSuccess = R.drawable.toast_success;
}
