/*
 * Exposes layout resource ids from R.layout as int constants. CONTAINER, dialogSoftInput,
 * fragmentH5Page, guideCourseMark, iconToast, pdfPreviewLayout and textToast are upper-case or
 * camel-case forms of snake-case layout names.
 */
package com.base.common;

import com.genyuan.meeting.R;

/**
 * 布局资源
 */
public final class LayoutIds {
    /**
     * The field is upper case over a lower-case layout: CONTAINER reads R.layout.container.
     */
    public static final int CONTAINER = R.layout.container;
    public static final int dialogSoftInput = R.layout.dialog_soft_input;
    public static final int dialog_base = R.layout.dialog_base;
    public static final int dialog_base_toggled = R.layout.dialog_base_toggled;
    public static final int dialog_countdown = R.layout.dialog_countdown;
    public static final int dialog_quality_feedback = R.layout.dialog_quality_feedback;
    public static final int dialog_result = R.layout.dialog_result;
    public static final int fragmentH5Page = R.layout.fragment_h5_page;
    public static final int guideCourseMark = R.layout.guide_course_mark;
    public static final int guideCourseMarkAlt = R.layout.guide_course_mark_alt;
    public static final int iconToast = R.layout.icon_toast;
    public static final int pdfPreviewLayout = R.layout.pdf_preview_layout;
    public static final int textToast = R.layout.text_toast;
    public static final int view_refresh_header = R.layout.view_refresh_header;
}
