package com.velnovio.data_module.config

/**
 * 白板界面配置
 */
typealias PxxUiConfig = WhiteboardConfig
