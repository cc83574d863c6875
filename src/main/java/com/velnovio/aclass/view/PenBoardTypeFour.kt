package com.velnovio.aclass.view

import android.content.Context

import com.jalnelia.aclass.writingpen.BaseBoardView

class PenBoardTypeFour(
    context: Context,
    viewWidth: Int,
    viewHeight: Int


) : BaseBoardView(context,viewWidth,viewHeight) {

    /**
     * Board type 4. Everything else comes from BaseBoardView.
     */
    override fun getBoardType() = 4


}
