/*
 * Holds four miscellaneous switches, each a Toggle starting enabled and visible; only airplaneMode
 * is reachable through a getter here.
 */
package com.velnovio.data_module.config;

import com.velnovio.data_module.config.component.Toggle;

public final class MiscGroup {

  private Toggle airplaneMode = new Toggle();

  private Toggle doNotDisturb = new Toggle();

  private Toggle autoRotate = new Toggle();

  private Toggle hapticFeedback = new Toggle();

  public final Toggle getAirplaneMode() {
    return airplaneMode;
  }

}
