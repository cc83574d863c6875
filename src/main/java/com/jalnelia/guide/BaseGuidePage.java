/*
 * Guide page base that keeps the callback given to setConfig and returns it through a final
 * getter.
 */
package com.jalnelia.guide;

public abstract class BaseGuidePage implements GuidePage {

    private GuideCallback config;

    @Override
    public void setConfig(GuideCallback config) {
        this.config = config;
    }

    public final GuideCallback getConfig() {
        return config;
    }
}
