/*
 * Subclasses BaseBoardView, passing context, display mode and color theme through unchanged, and
 * reports board type 1.
 */
package com.velnovio.aclass.view

import android.content.Context
import com.jalnelia.aclass.writingpen.BaseBoardView

class Board1View(context: Context, displayMode: Int, colorTheme: Int) : BaseBoardView(context, displayMode, colorTheme) {
    
    /**
     * 获取当前画板类型
     * @return 画板类型 1
     */
    override fun getBoardType(): Int {
        return 1
    }
    
}
