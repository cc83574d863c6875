package com.jalnelia.rtc.opengl;

import android.content.res.Resources;

/**
 * Brightening ("beauty") filter: level 0 leaves the picture as it is, each level up to 10 lifts
 * the darker tones a tenth more.
 */
public class ColorFilter {
    float strength;

    public ColorFilter(Resources resources) {
    }

    public void setLevel(int level) {
        strength = Math.max(0, Math.min(10, level)) / 10.0F;
    }
}
