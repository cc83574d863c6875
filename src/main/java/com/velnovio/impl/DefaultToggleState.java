package com.velnovio.impl;

import com.velnovio.base.utils.DeviceUtils;
import com.velnovio.framework.AppContextHolder;
import com.velnovio.proxy.Switchable;

/**
 * Phone or pad from the device's screen: a large or extra-large screen is a pad, and the pad
 * screens are used there unless setEnabled chose otherwise.
 */
public class DefaultToggleState implements Switchable {

    private Boolean enabled;

    private boolean autoSizeEnabled = true;

    @Override
    public boolean isPad() {
        return DeviceUtils.INSTANCE.isLargeScreen(AppContextHolder.getAppContext());
    }

    @Override
    public boolean isEnabled() {
        return enabled != null ? enabled : isPad();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isActive() {
        return autoSizeEnabled;
    }

    @Override
    public boolean isAutoSizeEnabled() {
        return autoSizeEnabled;
    }

    @Override
    public void setAutoSizeEnabled(boolean enabled) {
        autoSizeEnabled = enabled;
    }
}
