/*
 * Holds six device-style switches as Toggle objects created with the group. Each getter returns
 * the same instance every time, so setting its enabled flag changes the group's stored state for
 * every holder.
 */
package com.velnovio.data_module.config;

import com.velnovio.data_module.config.component.Toggle;

public final class ToggleGroup {

  private Toggle wifi = new Toggle();

  private Toggle bluetooth = new Toggle();

  private Toggle gps = new Toggle();

  private Toggle nfc = new Toggle();

  private Toggle vibration = new Toggle();

  private Toggle sound = new Toggle();

  public final Toggle getGps() {
    return gps;
  }
  public final Toggle getBluetooth() {
    return bluetooth;
  }
  public final Toggle getSound() {
    return sound;
  }
  public final Toggle getVibration() {
    return vibration;
  }
  public final Toggle getWifi() {
    return wifi;
  }
  public final Toggle getNfc() {
    return nfc;
  }

}
