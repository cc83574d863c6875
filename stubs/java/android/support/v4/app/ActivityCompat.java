/*
 * Stands for the old support library's android.support.v4.app.ActivityCompat, which arouter-api
 * 1.5.2 calls to start activities (on a real build Jetifier rewrites it to androidx). The support
 * library is not served here; this hands the calls to androidx.core.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
