/*
 * Registers the inherited SMS login screen under a second route path.
 */
package com.velnovio.login.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/login/activity/SmsLoginActivityForHD")
public class PadSmsLoginActivity extends SmsLoginActivity {
}
