/*
 * Dark preset: the constructor turns on general, theme, display, sync and the geotag setting, and
 * turns off the rest it names. The hooks then switch airplane mode and the location component with
 * the enable state.
 */
package com.velnovio.data_module.config.template;

import com.velnovio.data_module.config.WhiteboardConfig;

public final class DarkTemplate extends WhiteboardConfig {

  public DarkTemplate() {
    super();
    getSettings().getGeneral().enabled = true;
    getSettings().getTheme().enabled = true;
    getSettings().getSecurity().enabled = false;
    getSettings().getDisplay().enabled = true;
    getSettings().getNotifications().enabled = false;
    getSettings().getSync().enabled = true;
    getSettings().getPrivacy().enabled = false;
    getSettings().getGeoTag().enabled = true;
    getToggles().getBluetooth().enabled = false;
    getToggles().getVibration().enabled = false;
    getMisc().getAirplaneMode().enabled = false;
  }

  @Override
  public void onEnable() {
    getMisc().getAirplaneMode().enabled = true;
    getSettings().getNotifications().enabled = true;
    getComponents().location.enabled = true;
  }

  @Override
  public void onDisable() {
      // Notifications is written true here as in onEnable, so after either hook it reads true,
      // unlike its false constructor value.
      getMisc().getAirplaneMode().enabled = false;
      getSettings().getNotifications().enabled = true;
      getComponents().location.enabled = false;
  }
}
