/*
 * Test-host hook of the push channel stand-in (com.reliable.ReliableApi): registered for every run
 * in robolectric.properties only so that its connection and messages are dropped after each test.
 */
package com.reliable;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(ReliableApi.class)
public class ShadowReliableApi {

    @Resetter
    public static void reset() {
        ReliableApi.reset();
    }
}
