/*
 * Two public flags shared by every switch, both starting true.
 */
package com.velnovio.data_module.config.component;

public class Toggle {

  public boolean enabled = true;

  public boolean visible = true;

}
