/*
 * Compact preset: the constructor writes enabled flags for every settings entry and all six
 * toggles. It keeps general, sync and sound on, turns everything else it names off, and turns
 * airplane mode off. Its hooks do nothing, so these flags stay as set unless a caller changes
 * them.
 */
package com.velnovio.data_module.config.template;

import com.velnovio.data_module.config.WhiteboardConfig;

public final class CompactTemplate extends WhiteboardConfig {

  public CompactTemplate() {
    super();
    getSettings().getGeneral().enabled = true;
    getSettings().getTheme().enabled = false;
    getSettings().getSecurity().enabled = false;
    getSettings().getDisplay().enabled = false;
    getSettings().getNotifications().enabled = false;
    getSettings().getSync().enabled = true;
    getSettings().getPrivacy().enabled = false;
    getSettings().getGeoTag().enabled = false;
    getToggles().getVibration().enabled = false;
    getToggles().getSound().enabled = true;
    getToggles().getBluetooth().enabled = false;
    getToggles().getGps().enabled = false;
    getToggles().getNfc().enabled = false;
    getToggles().getWifi().enabled = false;
    getMisc().getAirplaneMode().enabled = false;
  }

  @Override
  public void onEnable() {
  }

  @Override
  public void onDisable() {
  }
}
