// Stand-in for booster instrument (didi booster, not served here): ResChecker, when the app's resources cannot be reached (the APK was
// replaced under a running process), the process is ended instead of failing later in random places.
package com.didiglobal.booster.instrument;

import android.app.Application;
import android.os.Process;
import android.util.Log;

public final class ResChecker {

    private ResChecker() {
    }

    public static void checkRes(Application app) {
        if (app.getAssets() == null || app.getResources() == null) {
            Log.e("ResChecker", "resources are not available, killing process " + Process.myPid());
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
