/*
 * Declares two independent boolean states, muted and hidden, each with a setter and a getter.
 */
package com.velnovio.proxy;

public interface ModeToggle {
    void setMuted(boolean muted);

    void setHidden(boolean hidden);

    boolean isMuted();

    boolean isHidden();
}
