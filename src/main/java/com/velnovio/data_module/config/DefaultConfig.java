/*
 * Default preset: the constructor writes fixed enabled flags into the settings, toggle and misc
 * groups. Switches it never touches, such as wifi or sound, keep the value they had after
 * superclass construction. Its enable and disable hooks change nothing.
 */
package com.velnovio.data_module.config;

public final class DefaultConfig extends WhiteboardConfig {

  public DefaultConfig() {
    super();
    getSettings().getGeneral().enabled = true;
    getSettings().getTheme().enabled = true;
    getSettings().getSecurity().enabled = false;
    getSettings().getDisplay().enabled = false;
    getSettings().getNotifications().enabled = false;
    getSettings().getSync().enabled = true;
    getSettings().getPrivacy().enabled = false;
    getSettings().getGeoTag().enabled = false;
    getToggles().getBluetooth().enabled = false;
    getToggles().getVibration().enabled = false;
    getMisc().getAirplaneMode().enabled = false;
  }

  @Override
  public void onEnable() {
  }

  @Override
  public void onDisable() {
  }
}
