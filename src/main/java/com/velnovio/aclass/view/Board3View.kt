/*
 * BaseBoardView subclass that forwards its constructor arguments unchanged and overrides
 * getBoardType to return 3.
 */
package com.velnovio.aclass.view

import android.content.Context
import com.jalnelia.aclass.writingpen.BaseBoardView

class Board3View(context: Context, displayMode: Int, colorTheme: Int) : BaseBoardView(context, displayMode, colorTheme) {

    override fun getBoardType(): Int {
        return 3
    }

}
