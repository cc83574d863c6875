/*
 * Launch entry that either installs an APK named by the intent's data URI or forwards to the
 * privacy or startup screen. It copies the intent's ClipData and data URI into a bundle and routes
 * with read-URI permission granted. Without a stored "user_account" the privacy screen comes
 * first; otherwise startup opens directly. onActivityResult resumes the install once the package
 * manager allows installs.
 */
package com.jalnelia.aclass.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.genyuan.meeting.R;
import com.velnovio.proxy.AppConfig;
import com.valnevik.utils.UpdateInstaller;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import me.jessyan.autosize.internal.CancelAdapt;

public class SlashActivity extends AppBaseActivity implements CancelAdapt {

    /**
     * Created only on the install branch of onCreate and null otherwise, which onActivityResult
     * checks before use.
     */
    UpdateInstaller installHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1009. canRequestPackageInstalls exists from Android O, hence
        // the API level check.
        if (requestCode == 1009 && AppConfig.isApkInstallEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                if (installHelper != null) {
                    installHelper.installDownloadedApk();
                }
            }
        }
    }

    @Override
    public boolean enableUiAdapter() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);

        logIntentDetails(getIntent());
        final Intent intent = getIntent();
        final String action = intent.getAction();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("CLIP_DATA", intent.getClipData());
        mBundle.putParcelable("uri_data", intent.getData());
        // The install branch needs installs enabled in AppConfig, a data URI and exactly
        // ACTION_MAIN; the URI's path is used as the APK location.
        if (AppConfig.isApkInstallEnabled() && intent.getData() != null && !TextUtils.isEmpty(action) && action.equals(Intent.ACTION_MAIN)) {
            installHelper = new UpdateInstaller(this);
            installHelper.installApk(intent.getData().getPath());

        } else {
            // When this is not the task's root, a plain launcher relaunch (MAIN action plus
            // LAUNCHER category) just finishes, leaving the existing task as it was instead of
            // starting the flow again.
            if (!isTaskRoot()) {
                LegacyLogger.debug("SlashActivity", "this activity is not root");
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    if (Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }

            // An empty stored "user_account" sends the user through the privacy screen first;
            // otherwise newSwitchable is called and the startup route opens directly with the same
            // bundle.
            if (TextUtils.isEmpty(AppConfig.getSettingsStore().getString("user_account"))) {
                ARouter.getInstance()
                        .build("/pxx/activity/PrivacyActivity")
                        .withAction(action)
                        .with(mBundle)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .navigation();
            } else {
                AppConfig.getActivityHost().newSwitchable();
                ARouter.getInstance()
                        .build("/pxx/activity/StartupActivity")
                        .withAction(action)
                        .with(mBundle)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .navigation();
            }
        }
    }

}
