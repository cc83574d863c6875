package com.velnovio.data_module.config;

import com.velnovio.data_module.config.component.ComponentGroup;
import com.velnovio.data_module.config.component.Toggle;

/**
 * Holds one instance of each settings toggle; every getter returns the same live object, so
 * callers mutate shared state rather than copies.
 */
public final class ConfigHolder {

  private GeneralSettings general = new GeneralSettings();

  private ThemeSettings theme = new ThemeSettings();

  private SecuritySettings security = new SecuritySettings();

  private DisplaySettings display = new DisplaySettings();

  private NotificationSettings notifications = new NotificationSettings();

  private SyncSettings sync = new SyncSettings();

  private PrivacySettings privacy = new PrivacySettings();

  /**
   * Uses the static nested GeoTag type from ComponentGroup, which can be created without an
   * enclosing ComponentGroup instance.
   */
  private ComponentGroup.GeoTag geoTag = new ComponentGroup.GeoTag();

  public final SyncSettings getSync() {
    return sync;
  }
  public final PrivacySettings getPrivacy() {
    return privacy;
  }
  public final ThemeSettings getTheme() {
    return theme;
  }
  public final DisplaySettings getDisplay() {
    return display;
  }
  public final ComponentGroup.GeoTag getGeoTag() {
    return geoTag;
  }
  public final GeneralSettings getGeneral() {
    return general;
  }
  public final NotificationSettings getNotifications() {
    return notifications;
  }
  public final SecuritySettings getSecurity() {
    return security;
  }

  /*
   * The tool bar buttons these settings stand for, by the names the whiteboard tool bars read:
   * the settings button, the chat (off in a replay), the member list, the hand-up (students and
   * observers), the mark (students), the assist tools (teacher), the bottom switch, and the pen
   * tools (hidden with the theme).
   */
  public final GeneralSettings getSetting() {
    return general;
  }
  public final NotificationSettings getChat() {
    return notifications;
  }
  public final DisplaySettings getUserList() {
    return display;
  }
  public final SecuritySettings getHandUp() {
    return security;
  }
  public final PrivacySettings getMarkImportant() {
    return privacy;
  }
  public final ComponentGroup.GeoTag getAsTools() {
    return geoTag;
  }
  public final SyncSettings getBottomSwitch() {
    return sync;
  }
  public final ThemeSettings getPen() {
    return theme;
  }
  public final ThemeSettings getToolsContainer() {
    return theme;
  }

  /**
   * Empty subclasses give each setting its own type while sharing the enabled and visible flags of
   * Toggle.
   */
  public static final class GeneralSettings extends Toggle {}

  public static final class ThemeSettings extends Toggle {}

  public static final class SecuritySettings extends Toggle {}

  public static final class DisplaySettings extends Toggle {}

  public static final class NotificationSettings extends Toggle {}

  public static final class SyncSettings extends Toggle {}

  public static final class PrivacySettings extends Toggle {}
}
