/*
 * Common base activity. When resources are fetched on the main thread, it adapts screen density
 * through AutoSize. On each resume it keeps an eye-protection overlay in step with the eye_protect
 * setting. The overlay is a lazily added, non-touchable FrameLayout above the content view, tinted
 * by eyeProtectColor; subclasses override that color along with the design size and base axis. It
 * also logs lifecycle calls, tracks a foreground flag between onResume and onStop, holds a lazily
 * created PermissionUtils, and owns a single setting dialog that is replaced on each show and
 * dismissed on destroy.
 */
package com.base.common.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.base.common.AppStyles;
import com.base.common.ColorIds;
import com.base.common.StringIds;
import com.base.common.compat.DeviceBrandChecker;
import com.base.common.log.Logger2;
import com.base.view.BaseDialog;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.StringUtils;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.PermissionUtils;

import me.jessyan.autosize.AutoSizeCompat;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Runtime subclass name, used to tag lifecycle log lines.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	/**
	 * True from onResume until onStop, and false before the first resume.
	 */
	private boolean isAppForeground;
	/**
	 * Eye-protection overlay, null until initEye runs; content is the window content view it is
	 * added to.
	 */
	private FrameLayout view;
	private ViewGroup content;

	private PermissionUtils mPermissionUtils;

	/**
	 * At most one setting dialog is held: showing a new one dismisses the old one, and onDestroy
	 * dismisses and drops it.
	 */
	private BaseDialog settingDialog = null;

	public OnResumeListener onResumeListener = null;

	/**
	 * 关闭护眼
	 */
	public void closeEye() {
		if (view != null) {
			// Color 0 is fully transparent, so the overlay stays attached but shows nothing.
			view.setBackgroundColor(0);
		}
	}

	public void fullScreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Hides the navigation and status bars and lays content out beneath them; with
		// IMMERSIVE_STICKY, swiped-in bars show only transiently.
		lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().setAttributes(lp);
	}

	public PermissionUtils getPermissionUtils() {
		// Created on first request; setPermissionUtils can replace it.
		if (mPermissionUtils == null) {
			mPermissionUtils = new PermissionUtils(this);
		}
		return mPermissionUtils;
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// Density is converted only on the main thread; calls from other threads get the resources
		// unadapted.
		if (enableUiAdapter() && Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			AutoSizeCompat.autoConvertDensity(resources, getScreenSizeInDp(), isScreenBaseOnWidth());
		}
		return resources;
	}

	protected void initEye() {
		// Returns early once the overlay exists, so repeated calls never add a second view.
		if (view != null) {
			return;
		}
		content = findViewById(android.R.id.content);
		view = new FrameLayout(this);
		view.setBackgroundColor(0);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// These flags keep the overlay from taking touches or focus, so input reaches the content
		// beneath it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		content.addView(view, params);
	}

	public void logIntentDetails(Intent intent) {
		// Logging is gated by the brand check (devices that take no shared files log nothing), then
		// by a non-null intent with a non-blank action; only VIEW and SEND are logged.
		if (DeviceBrandChecker.INSTANCE.isYouxuepai()) {
			return;
		}

		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if (StringUtils.isBlank(action)) {
			return;
		}
		if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
			Logger2.warn("IntentDetails", DebugLog.format("星辰课堂上传文件定位"));
			// 获取Intent的Action  
			Logger2.debug("IntentDetails", "Action: " + action);

			// 获取Intent的Data  
			Uri data = intent.getData();
			if (data != null) {
				Logger2.debug("IntentDetails", "Data: " + data.toString());
			}

			// 获取Intent的Extras  
			Bundle extras = intent.getExtras();
			if (extras != null && !extras.isEmpty()) {
				for (String key : extras.keySet()) {
					Logger2.debug("IntentDetails", "Extra: " + key + " = " + extras.get(key));
				}
			} else {
				Logger2.debug("IntentDetails", "No Extras found");
			}

			// 获取Intent的Flags  
			Logger2.debug("IntentDetails", "Flags: " + intent.getFlags());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.info("BaseActivity", DebugLog.format(TAG + ".onCreate()"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger2.info("BaseActivity", DebugLog.format(TAG + ".onDestroy()"));
		if (settingDialog != null) {
			if (settingDialog.isShowing()) {
				settingDialog.dismiss();
			}
			settingDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.info("BaseActivity", DebugLog.format(TAG + ".onResume()"));

		isAppForeground = true;
		// The setting is re-read on every resume, so a change made elsewhere takes effect when the
		// activity returns.
		if (AppConfig.getSettingsStore().getBoolean("eye_protect", false)) {
			openEye();
		} else {
			closeEye();
		}

		if (onResumeListener != null) {
			// A throwing listener is printed and swallowed, so onResume still completes.
			try {
				onResumeListener.onResume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger2.info("BaseActivity", DebugLog.format(TAG + ".onStop()"));
		// The flag drops at onStop, not onPause, so a partly covered but visible activity still
		// counts as foreground.
		isAppForeground = false;
	}

	/**
	 * 打开护眼
	 */
	public void openEye() {
		// The overlay is created on first use, so openEye works even before any resume has run.
		if (view == null) {
			initEye();
		}
		// At 0.2 alpha, the tint covers the content at 20% opacity.
		view.setAlpha(0.2f);
		view.setBackgroundColor(getResources().getColor(eyeProtectColor()));
	}

	public boolean enableUiAdapter() {
		return true;
	}

	public int eyeProtectColor() {
		return ColorIds.EYE_PROTECT_COLOR_DEFAULT;
	}

	/**
	 * Default design size is 1280 dp when the toggle is enabled and 375 dp otherwise; AutoSize
	 * pairs it with isScreenBaseOnWidth, which defaults to width.
	 */
	public float getScreenSizeInDp() {
		if (AppConfig.getToggleState().isEnabled()) {
			return 1280.0f;
		}
		return 375.0f;
	}

	public boolean isAppForeground() {
		return isAppForeground;
	}

	public boolean isScreenBaseOnWidth() {
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void setOnResumeListener(OnResumeListener onResumeListener) {
		this.onResumeListener = onResumeListener;
	}

	public void setPermissionUtils(PermissionUtils permissionUtils) {
		this.mPermissionUtils = permissionUtils;
	}

	/**
	 * 弹出dialog层
	 */
	protected void showSettingDialog(String message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		// The dialog is built on the UI thread, so callers may request it from any thread.
		runOnUiThread(() -> {
			if (null != settingDialog && settingDialog.isShowing()) {
				settingDialog.dismiss();
			}
			settingDialog = new BaseDialog.Builder(this, AppStyles.DEFAULT).setTitle(message)
					.setPositiveText(getString(StringIds.CONFIRM)).setCancelable(false)
					.setPositiveClickListener(view -> {
						if (settingDialog != null) {
							settingDialog.dismiss();
						}
						if (okListener != null) {
							okListener.onClick(view);
						}
					}).setNegativeClickListener(view -> {
						if (settingDialog != null) {
							settingDialog.dismiss();
						}
						if (cancelListener != null) {
							cancelListener.onClick(view);
						}
					}).build();

			// A finishing activity does not show the dialog, but the field still holds it until
			// onDestroy clears it.
			if (!isFinishing()) {
				settingDialog.show();
			}
		});
	}

}
