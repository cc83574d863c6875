/*
 * Maps a prober type to an instance. Only PING_PROBER (1) is handled; any other type gives null.
 */
package com.jalnelia.rtc.track.diagnose;

public class ProberFactory {
    public final static int PING_PROBER = 1;

    public static Prober create(int type) {
        switch (type) {
            case PING_PROBER:
                return new PingProber();
        }
        return null;
    }
}
