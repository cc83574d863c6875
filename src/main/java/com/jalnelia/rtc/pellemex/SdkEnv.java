package com.jalnelia.rtc.pellemex;

public enum SdkEnv {
    RD("rd"),
    QA("qa"),
    PD("pd");
    private String val;

    SdkEnv(String val) {
        this.val = val;
    }

    public String getPrefix() {
        return val;
    }
}
