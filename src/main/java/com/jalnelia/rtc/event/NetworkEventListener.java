package com.jalnelia.rtc.event;

/**
 * Network callbacks: link quality and loss.
 */
public interface NetworkEventListener {

    void onNetworkQuality(int wss);

    void onNetworkLost();

    void onNetworkStats(int wss, int pps, int bps, int loss, int port);

    /**
     * The SDK's state info, a JSON object with rtt (ms) and loss (%).
     */
    void onNetworkQuality(String json);
}
