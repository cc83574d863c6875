package com.velnovio.proxy;

/**
 * Phone or pad: isEnabled turns the pad screens ("...ForHD" routes) on, isPad tells the device
 * kind; isActive and the auto-size pair tell whether screen-size adaptation runs.
 */
public interface Switchable {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isActive();

    boolean isPad();

    boolean isAutoSizeEnabled();

    void setAutoSizeEnabled(boolean enabled);

    default boolean isOn() {
        return isEnabled();
    }

    default boolean isTablet() {
        return isPad();
    }

    default boolean isPadMode() {
        return isPad();
    }
}
