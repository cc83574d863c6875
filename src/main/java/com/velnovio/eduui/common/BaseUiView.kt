/*
 * Abstract FrameLayout base for whiteboard UI pieces: subclasses supply their content through
 * getView, receive a PxxUiDataProvider through bindProvider, and can post work to the main thread
 * through uiHandler.
 */
package com.velnovio.eduui.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.base.whiteboard.PxxUiDataProvider

/**
 * 白板UI基类
 */
abstract class BaseUiView(context: Context) : FrameLayout(context){

    // 数据
    protected var pxxUIProvider: PxxUiDataProvider? = null

    // 主线程Handler
    protected var uiHandler = Handler(Looper.getMainLooper())

    abstract fun getView(): View

    /**
     * 绑定数据提供者
     */
    open fun bindProvider(agoraUIProvider: PxxUiDataProvider) {
        this.pxxUIProvider = agoraUIProvider
    }

    open fun onUiReady() {

    }
}
