/*
 * Routes upload logging: INFO goes through DebugLog and both ERROR forms go through the
 * application log sink, all tagged with PRINT_TAG. Init and UnInit have empty bodies, so calling
 * them has no effect on where or whether messages are written.
 */
package com.jalnelia.upload.util;

import com.velnovio.base.log.DebugLog;
import com.velnovio.proxy.AppConfig;

import java.io.File;
import java.io.FileWriter;

/**
 * 关于打印语句的工具包
 */
public final class Logger {

    private static int mWriteLog;
    @SuppressWarnings("unused")
    private static FileWriter mLogWriter;

    public static void Init(File logFile, int logLevel) {
    }

    public static void UnInit() {
    }

    public static void INFO(String info) {
        DebugLog.infoWithTag(UploadConstants.PRINT_TAG, info);
    }

    public static void ERROR(String error) {

        AppConfig.getLogSink().e(UploadConstants.PRINT_TAG, error);
    }

    public static void ERROR(String error, Throwable throwable) {
        AppConfig.getLogSink().errorWithThrowable(UploadConstants.PRINT_TAG, error, throwable);
    }




}
