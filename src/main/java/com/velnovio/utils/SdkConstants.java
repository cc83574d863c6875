/*
 * Holds the Android Q API level in a public, mutable static field.
 */
package com.velnovio.utils;

import android.os.Build;

public class SdkConstants {
    public static int Q_SDK_VERSION = Build.VERSION_CODES.Q;
}
