/*
 * A board view that takes all its setup from BaseBoardView and reports its board type as 4.
 */
package com.velnovio.aclass.view

import android.content.Context

import com.jalnelia.aclass.writingpen.BaseBoardView

class PenBoardTypeFour(
    context: Context,
    displayMode: Int,
    colorTheme: Int


) : BaseBoardView(context,displayMode,colorTheme) {

    override fun getBoardType() = 4


}
