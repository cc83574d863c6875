/*
 * Shows the privacy dialog over the splash layout. Once the dialog's callback fires, it moves on
 * to the startup screen, carrying the original intent's action and extras. showPrivacyDialog
 * dismisses any earlier dialog before fetching a fresh fragment from the router.
 */
package com.jalnelia.aclass.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.utils.Callback;
import com.genyuan.meeting.R;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.fragment.PrivacyDialogFragment;

@Route(path = "/pxx/activity/PrivacyActivity")
public class PrivacyActivity extends AppBaseActivity {
    private PrivacyDialogFragment privacyDialog;
    public void showPrivacyDialog(final Callback cb) {
        if (privacyDialog != null) {
            androidx.fragment.app.DialogFragment fragment = privacyDialog;
            fragment.dismiss();
            privacyDialog = null;
        }
        // The routed object is cast without a check, so this path must resolve to a
        // PrivacyDialogFragment; a null cb leaves the fragment's callback unset.
        privacyDialog = (PrivacyDialogFragment) ARouter.getInstance().build("/login/activity/PrivacyDialogFragment").navigation();
        if (cb != null) {
            privacyDialog.setCallback(cb);
        }

        privacyDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);
        final Intent intent = getIntent();
        final String action = intent.getAction();
        showPrivacyDialog(new Callback() {
            @Override
            public void call() {
                // Calls newSwitchable before navigating, as SlashActivity does for a stored
                // account. The finish() afterwards keeps back navigation from returning here.
                AppConfig.getActivityHost().newSwitchable();
                ARouter.getInstance()
                        .build("/pxx/activity/StartupActivity")
                        .withAction(action)
                        .with(intent.getExtras())
                        .navigation();

                finish();
            }
        });
    }
}
