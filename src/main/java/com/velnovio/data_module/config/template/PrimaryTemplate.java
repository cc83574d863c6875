/*
 * Primary preset: the constructor enables general, theme, security, display, sync and bluetooth.
 * It disables notifications, privacy, the geotag setting, vibration and airplane mode. The hooks
 * then switch airplane mode and the location component with the enable state.
 */
package com.velnovio.data_module.config.template;

import com.velnovio.data_module.config.WhiteboardConfig;

public final class PrimaryTemplate extends WhiteboardConfig {

  public PrimaryTemplate() {
    super();
    getSettings().getGeneral().enabled = true;
    getSettings().getTheme().enabled = true;
    getSettings().getSecurity().enabled = true;
    getSettings().getDisplay().enabled = true;
    getSettings().getNotifications().enabled = false;
    getSettings().getSync().enabled = true;
    getSettings().getPrivacy().enabled = false;
    getSettings().getGeoTag().enabled = false;
    getToggles().getBluetooth().enabled = true;
    getToggles().getVibration().enabled = false;
    getMisc().getAirplaneMode().enabled = false;
  }

  @Override
  public void onEnable() {
    // onEnable turns airplane mode, notifications and location on; onDisable turns airplane mode
    // and location back off but also sets notifications true, so notifications stays on.
    getMisc().getAirplaneMode().enabled = true;
    getSettings().getNotifications().enabled = true;
    getComponents().location.enabled = true;
  }

  @Override
  public void onDisable() {
    getMisc().getAirplaneMode().enabled = false;
    getSettings().getNotifications().enabled = true;
    getComponents().location.enabled = false;
  }
}
