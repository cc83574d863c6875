/*
 * Holds fourteen public Toggle subclasses as fields, each created with the group and starting
 * enabled and visible. Callers read and write them directly, as applyOverrides and the templates
 * do with location. Field names differ from their declared types (location holds an Appearance),
 * so check the type when editing a field.
 */
package com.velnovio.data_module.config.component;

public class ComponentGroup {

  public Hotspot appearance = new Hotspot();

  public Microphone battery = new Microphone();

  public Keyboard camera = new Keyboard();

  public Power dataUsage = new Power();

  public Overlay firewall = new Overlay();

  public DataUsage geoTag = new DataUsage();

  public Camera2 hotspot = new Camera2();

  public Location keyboard = new Location();

  public Appearance location = new Appearance();

  public Notifications microphone = new Notifications();

  public Sound sound = new Sound();

  public QuickTiles overlay = new QuickTiles();

  public Firewall power = new Firewall();

  public GeoTag quickTiles = new GeoTag();

    public static class Hotspot extends Toggle {}

    public static class Microphone extends Toggle {}

    public static class Keyboard extends Toggle {}

    public static class Power extends Toggle {}

    public static class DataUsage extends Toggle {}

    public static class Camera2 extends Toggle {}

    public static class Location extends Toggle {}

    /**
     * Appearance and the other non-static nested classes need an enclosing ComponentGroup, so
     * outside code can only create them as group.new Appearance(). The static ones, like the
     * GeoTag used by ConfigHolder, can be built alone.
     */
    public class Appearance extends Toggle {}

    public class Notifications extends Toggle {}

    public class Sound extends Toggle {}

    public class QuickTiles extends Toggle {}

    public class Firewall extends Toggle {}

    public static class GeoTag extends Toggle {}

    public class Overlay extends Toggle {}
}
