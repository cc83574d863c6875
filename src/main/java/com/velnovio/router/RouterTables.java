package com.velnovio.router;

import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.lang.reflect.Method;

/**
 * The route tables the ARouter compiler wrote for the app and its modules (package
 * com.alibaba.android.arouter.routes). ARouter.init finds them by scanning the APK's dex files;
 * where there is no dex to scan (a JVM test run) it finds none. register() hands them to ARouter
 * by name the way the arouter-register plugin does, through LogisticsCenter.register(String).
 * Call it before ARouter.init; a table that is not built is skipped.
 */
public final class RouterTables {

    private static final String PACKAGE = "com.alibaba.android.arouter.routes.";

    private static final String[] TABLES = {
            "ARouter$$Root$$arouterapi",
            "ARouter$$Providers$$arouterapi",
            "ARouter$$Root$$app",
            "ARouter$$Providers$$app",
            "ARouter$$Interceptors$$app",
            "ARouter$$Root$$CloudDrive",
            "ARouter$$Providers$$CloudDrive",
            "ARouter$$Root$$file_pickerLib",
            "ARouter$$Providers$$file_pickerLib",
    };

    private RouterTables() {
    }

    public static void register() {
        Method register;
        try {
            register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Log.e("RouterTables", "route tables not registered", e);
            return;
        }
        for (String table : TABLES) {
            try {
                register.invoke(null, PACKAGE + table);
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w("RouterTables", "route table not registered: " + table, e);
            }
        }
    }
}
