package com.velnovio.proxy;

/**
 * A state with separate enabled and active flags.
 */
public interface Switchable {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isActive();
}
