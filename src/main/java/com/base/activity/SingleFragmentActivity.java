/*
 * Hosts a single fragment resolved through ARouter from the intent's fragmentId extra and hands it
 * the optional "arguments" bundle. onCreate reads that bundle first for full screen, then sets the
 * container layout and system bars. Only after that does it replace the content view with the
 * fragment, applying the bundle's status bar color if present. Activity results go to every
 * attached fragment, and key-up events go to the first WebFragment before falling back to default
 * handling.
 */
package com.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.ColorIds;
import com.base.common.LayoutIds;
import com.base.common.ViewIds;
import com.base.common.activity.BaseActivity;
import com.base.common.extensions.RouterExtensionsKt;
import com.base.common.fragment.BaseFragment;
import com.base.common.utils.WindowResizeHelper;
import com.velnovio.base.utils.NavBarUtils;
import com.velnovio.proxy.web.WebFragment;
import com.velnovio.utils.statusbar.StatusBarUtils;

import java.util.List;

@Route(path = "/pxx_c/activity/FgtActivity")
public class SingleFragmentActivity extends BaseActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		if (fragments.size() > 0) {
			for (Fragment f : fragments) {
				// Every attached fragment receives every result whatever the request code;
				// matching the code is left to each fragment.
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getBundleExtra("arguments");
		// Full screen is requested only when the bundle exists and FULL_SCREEN is true, and it is
		// applied before the layout is set.
		if (bundle != null && bundle.getBoolean("FULL_SCREEN", false)) {
			fullScreen();
		}
		setContentView(LayoutIds.CONTAINER);

		WindowResizeHelper.assistActivity(this);
		StatusBarUtils.makeTransparent(this);
		StatusBarUtils.setLightMode(this,true);
		NavBarUtils.INSTANCE.setTranslucentNavBar(this);

		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		BaseFragment fragment = null;
		String fragmentId = getIntent().getStringExtra("fragmentId");
        // With no fragment id there is nothing to host, so the activity finishes; the transaction
        // begun above is never committed.
        if (TextUtils.isEmpty(fragmentId)){
            finish();
            return;
        }
		// The cast assumes the route resolves to a BaseFragment.
		fragment = (BaseFragment) ARouter.getInstance().build(fragmentId).navigation();
		if (bundle == null) {
			transaction.replace(ViewIds.CONTENT, fragment);
		} else {
			// The bundle's status_bar_color (default ColorIds.STATUS_BAR_COLOR) overrides the
			// status bar set up above, and the bundle becomes the fragment's arguments.
			int color = bundle.getInt("status_bar_color", ColorIds.STATUS_BAR_COLOR);
			fragment.setArguments(bundle);
			StatusBarUtils.setColor(this, color);
			transaction.replace(ViewIds.CONTENT, fragment);
		}
		
		transaction.commit();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retVal;

		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		// Only the first WebFragment in the list handles the key; its result is returned as is and
		// super.onKeyUp is skipped.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment currentFragment = fragments.get(i);
			if (currentFragment instanceof WebFragment) {
				retVal = ((WebFragment) currentFragment).onKeyUp(keyCode, event);
				return retVal;
			}

		}

		retVal = super.onKeyUp(keyCode, event);
		return retVal;
	}

	@Override
	public int eyeProtectColor() {
		return ColorIds.EYE_PROTECT_COLOR;
	}

	@Deprecated
	public static void start(Context context, String fragmentId, Bundle data) {
		ARouter router = ARouter.getInstance();
		RouterExtensionsKt.navigateWithArguments(router, context, fragmentId, data);
	}
}
