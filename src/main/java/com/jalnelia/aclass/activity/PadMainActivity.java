/*
 * Exposes MainActivity under its own route, turns the UI adapter on and scales layouts against a
 * 1280 dp width. Both width flags and both size getters delegate, so a single value sets the
 * scale.
 */
package com.jalnelia.aclass.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import me.jessyan.autosize.internal.CustomAdapt;

@Route(path = "/pxx/activity/mainActivityForHD")
public class PadMainActivity extends MainActivity implements CustomAdapt {
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public boolean isScreenBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public boolean enableUiAdapter() {
        return true;
    }

    @Override
    public float getScreenSizeInDp() {
        return getSizeInDp();
    }

    @Override
    public float getSizeInDp() {
        return 1280;
    }
}
