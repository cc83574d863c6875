package com.velnovio.impl;

/**
 * Factor applied to every replay speed; the debug menu switches it between 1 and 50.
 */
public class PlaybackSpeedConfig {
    public static float speed = 1.0F;
}
