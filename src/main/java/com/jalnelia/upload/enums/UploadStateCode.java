/*
 * Upload result codes as int constants: zero means success and each failure has its own negative
 * value. The annotation is kept only in source, and Companion repeats the same four values as
 * static fields.
 */
package com.jalnelia.upload.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


/**
 * 状态码：
 * 0： 上传成功
 * -1：未初始化sdk
 * -2: 入参异常
 * -3: 检查文件异常
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UploadStateCode {
    int UPLOAD_SUCCESS = 0;
    int UPLOAD_SDK_NOT_INIT = -1;
    int UPLOAD_PARAM_FAILURE = -2;
    int UPLOAD_FAILURE_FILE = -3;

    final class Companion {
        private Companion() {
        }

        public static final int UPLOAD_SUCCESS = 0;
        public static final int UPLOAD_SDK_NOT_INIT = -1;
        public static final int UPLOAD_PARAM_FAILURE = -2;
        public static final int UPLOAD_FAILURE_FILE = -3;
    }

}
