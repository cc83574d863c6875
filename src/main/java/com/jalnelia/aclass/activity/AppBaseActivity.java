/*
 * Supplies the eye-protection colour resource used by the shared base activity for app screens.
 */
package com.jalnelia.aclass.activity;

import com.base.common.activity.BaseActivity;
import com.genyuan.meeting.R;

public class AppBaseActivity extends BaseActivity {
    @Override
    public int eyeProtectColor() {
        return R.color.eye_protect;
    }
}
