/*
 * File-type identifiers stored as decimal strings. They are declared once as annotation constants
 * and again, with identical values, in the nested Companion class, so callers can use either form.
 * HttpRequest compares the x-key-filetype header against "5", which is the value of
 * TYPE_ANDROID_LOG here. The values are not contiguous and are not listed in numeric order:
 * TYPE_AUDIO "24" comes after TYPE_MARK_IMPORTANT "25".
 */
package com.jalnelia.upload.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


/**
 * With SOURCE retention the annotation itself is dropped from class files. The constants still
 * compile as ordinary static fields that any code can read.
 */
@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("unused")
public @interface XFileType {

    /**
     * pc 课内日志
     */
    String TYPE_PC_LOG = "4";

    /**
     * android 日志
     */
    String TYPE_ANDROID_LOG = "5";

    /**
     * iOS 端课内日志
     */
    String TYPE_iOS_LOG = "6";

    /**
     * 网盘使用
     */
    String TYPE_CLOUD_DISK = "7";

    /**
     * PC端cem-crash
     */
    String TYPE_PC_CRASH_FILE = "11";

    /**
     * android cem-crash
     */
    String TYPE_ANDROID_CRASH_FILE = "12";

    /**
     * iOS cem-crash
     */
    String TYPE_IOS_CRASH_FILE = "13";

    /**
     * Mac课内日志
     */
    String TYPE_MAC_LOG = "15";

    /**
     * Mac端core文件
     */
    String TYPE_MAC_CORE_FILE = "16";

    /**
     * 截图
     */
    String TYPE_SCREEN_SHOT = "17";

    /**
     * 标记重点
     */
    String TYPE_MARK_IMPORTANT = "25";

    /**
     * 语音
     */
    String TYPE_AUDIO = "24";


    /**
     * Mirrors all twelve annotation constants one to one. A new type must be added to both lists,
     * or the two sets will disagree.
     */
    final class Companion {
        private Companion() {
        }

        /**
         * pc 课内日志
         */
        public static final String TYPE_PC_LOG = "4";

        /**
         * android 日志
         */
        public static final String TYPE_ANDROID_LOG = "5";

        /**
         * iOS 端课内日志
         */
        public static final String TYPE_iOS_LOG = "6";

        /**
         * 网盘使用
         */
        public static final String TYPE_CLOUD_DISK = "7";

        /**
         * PC端cem-crash
         */
        public static final String TYPE_PC_CRASH_FILE = "11";

        /**
         * android cem-crash
         */
        public static final String TYPE_ANDROID_CRASH_FILE = "12";

        /**
         * iOS cem-crash
         */
        public static final String TYPE_IOS_CRASH_FILE = "13";


        /**
         * Mac课内日志
         */
        public static final String TYPE_MAC_LOG = "15";

        /**
         * Mac端core文件
         */
        public static final String TYPE_MAC_CORE_FILE = "16";

        /**
         * 截图
         */
        public static final String TYPE_SCREEN_SHOT = "17";

        /**
         * 标记重点
         */
        public static final String TYPE_MARK_IMPORTANT = "25";

        /**
         * 语音
         */
        public static final String TYPE_AUDIO = "24";
    }

}
