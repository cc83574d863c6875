/*
 * Reuses the whole playback download flow under its own route, changing only the design width from
 * 720 to 900 dp.
 */
package com.jalnelia.aclass.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/pxx/activity/LoadPlaybackActivityForHD")
public class PadLoadPlaybackActivity extends LoadPlaybackActivity {

    @Override
    public float getSizeInDp() {
        return 900;
    }
}
