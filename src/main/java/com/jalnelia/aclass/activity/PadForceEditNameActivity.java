/*
 * Exposes ForceEditNameActivity unchanged under a separate ForHD route.
 */
package com.jalnelia.aclass.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/pxx/activity/ForceEditNameActivityForHD")
public class PadForceEditNameActivity extends ForceEditNameActivity {

}
