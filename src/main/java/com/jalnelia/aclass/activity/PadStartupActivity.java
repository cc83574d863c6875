/*
 * Exposes StartupActivity unchanged under a separate ForHD route.
 */
package com.jalnelia.aclass.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/pxx/activity/StartupActivityForHD")
public class PadStartupActivity extends StartupActivity {

}
