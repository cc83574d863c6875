/*
 * Same shape as Board1View, except that getBoardType returns 2 instead of 1.
 */
package com.velnovio.aclass.view

import android.content.Context
import com.jalnelia.aclass.writingpen.BaseBoardView

class Board2View(context: Context, displayMode: Int, colorTheme: Int) : BaseBoardView(context, displayMode, colorTheme) {

    override fun getBoardType() = 2

}
