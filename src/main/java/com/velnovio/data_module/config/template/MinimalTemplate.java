/*
 * Minimal preset: the constructor switches on every settings entry except display and the geotag
 * setting, plus bluetooth and vibration. It leaves airplane mode untouched, so that keeps its
 * value from superclass construction. Both hooks do nothing.
 */
package com.velnovio.data_module.config.template;

import com.velnovio.data_module.config.WhiteboardConfig;

public final class MinimalTemplate extends WhiteboardConfig {

  public MinimalTemplate() {
    super();
    getSettings().getGeneral().enabled = true;
    getSettings().getTheme().enabled = true;
    getSettings().getSecurity().enabled = true;
    getSettings().getDisplay().enabled = false;
    getSettings().getNotifications().enabled = true;
    getSettings().getSync().enabled = true;
    getSettings().getPrivacy().enabled = true;
    getSettings().getGeoTag().enabled = false;
    getToggles().getBluetooth().enabled = true;
    getToggles().getVibration().enabled = true;
  }

  @Override
  public void onEnable() {
  }

  @Override
  public void onDisable() {
  }
}
