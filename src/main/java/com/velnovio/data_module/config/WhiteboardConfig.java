/*
 * allowDraw is final and only calls onEnable, so drawing behavior changes through onEnable
 * overrides.
 */
package com.velnovio.data_module.config;

/**
 * 白板配置：在 BaseConfig 之上可放开书写
 */
public abstract class WhiteboardConfig extends BaseConfig {

    /**
     * 允许书写，与成员被授权时一样打开白板功能
     */
    public final void allowDraw() {
        onEnable();
    }
}
