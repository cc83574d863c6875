package com.jalnelia.rtc.config;

import org.json.JSONObject;

/**
 * Echo cancelling (AECM) and noise suppression settings of one policy section ("1014" or "1015"
 * of the server's aecm_ns block): AECM on/off and mode with and without a headset, NS on/off and
 * level. Keys missing from the section keep their defaults.
 */
public class AecmNsConfig {
    private boolean aecmEnabledWithHeadset = false;
    private int aecmModeWithHeadset = 2;
    private boolean aecmEnabledWithoutHeadset = false;
    private int aecmModeWithoutHeadset = 2;
    private boolean nsEnabled = false;
    private int nsLevel = 0;

    public void parse(JSONObject json) {
        aecmEnabledWithHeadset = json.optBoolean("aecm_headset_on", aecmEnabledWithHeadset);
        aecmModeWithHeadset = json.optInt("aecm_mode_headset_on", aecmModeWithHeadset);
        aecmEnabledWithoutHeadset = json.optBoolean("aecm_headset_off", aecmEnabledWithoutHeadset);
        aecmModeWithoutHeadset = json.optInt("aecm_mode_headset_off", aecmModeWithoutHeadset);
        nsEnabled = json.optBoolean("ns", nsEnabled);
        nsLevel = json.optInt("ns_level", nsLevel);
    }

    public boolean isAecmEnabledWithHeadset() {
        return aecmEnabledWithHeadset;
    }

    public int getAecmModeWithHeadset() {
        return aecmModeWithHeadset;
    }

    public boolean isAecmEnabledWithoutHeadset() {
        return aecmEnabledWithoutHeadset;
    }

    public int getAecmModeWithoutHeadset() {
        return aecmModeWithoutHeadset;
    }

    public boolean isNsEnabled() {
        return nsEnabled;
    }

    public int getNsLevel() {
        return nsLevel;
    }
}
