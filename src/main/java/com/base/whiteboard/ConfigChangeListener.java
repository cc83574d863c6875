/*
 * Callback through which code that uses configuration receives each updated BaseConfig.
 */
package com.base.whiteboard;

import com.velnovio.data_module.config.BaseConfig;


public interface ConfigChangeListener {
    /**
     * 更新 config 配置（使用配置的地方需要监听此接口）
     */
    void onConfigChanged(BaseConfig baseConfig);
}
