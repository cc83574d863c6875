/*
 * Same single-fragment host as SingleFragmentActivity, but AutoSize scales by height
 * (isScreenBaseOnWidth is false), against a 768 dp design when the toggle is enabled and 375 dp
 * otherwise.
 */
package com.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velnovio.proxy.AppConfig;

@Route(path = "/pxx_c/activity/FgtActivityForHD")
public class PadSingleFragmentActivity extends SingleFragmentActivity implements ScreenAdaptable {

	@Override
	public float getScreenSizeInDp() {
		if (AppConfig.getToggleState().isEnabled()) {
			return 768.0f;
		}
		return 375.0f;
	}

	@Override
	public boolean isScreenBaseOnWidth() {
		return false;
	}
}
