/*
 * Base for configuration presets: four setting groups are built once per instance, and the final
 * getters return those same live objects. Writes made through the getters therefore change this
 * config's own state. Subclasses supply the enable and disable hooks.
 */
package com.velnovio.data_module.config;

import com.velnovio.data_module.config.component.ComponentGroup;

public abstract class BaseConfig {

  private ToggleGroup toggles = new ToggleGroup();

  private ConfigHolder settings = new ConfigHolder();

  private ComponentGroup components = new ComponentGroup();

  private MiscGroup misc = new MiscGroup();

    /**
     * Forces notifications and the location component on, overriding whatever a preset set before
     * this call.
     */
    public final void applyOverrides() {
        settings.getNotifications().enabled = true;

        components.location.enabled = true;
    }

  public abstract void onEnable();

  public abstract void onDisable();
  public final ConfigHolder getSettings() {
    return settings;
  }
  public final ComponentGroup getComponents() {
    return components;
  }
  public final MiscGroup getMisc() {
    return misc;
  }
  public final ToggleGroup getToggles() {
    return toggles;
  }

}
