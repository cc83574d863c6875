/*
 * Contract for probing an address count times and returning a PingResult.
 */
package com.jalnelia.rtc.track.diagnose;

public interface Prober {
    PingResult probe(String address, int count);
}
