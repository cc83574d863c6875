/*
 * ARouter-routed picker subclass whose getSizeInDp returns 1280 when the app toggle is enabled,
 * else 900.
 */
package com.leon.lfilepickerlibrary.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velnovio.proxy.AppConfig;

@Route(path = "/picker/activity/filePackerLandscape")
public final class FilePickerLandscapeActivity extends LFilePickerActivity {
   @Override
   public float getSizeInDp() {
      return AppConfig.getToggleState().isEnabled()?1280.0F:900.0F;
   }
}
