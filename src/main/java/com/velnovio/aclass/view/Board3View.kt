package com.velnovio.aclass.view

import android.content.Context
import com.jalnelia.aclass.writingpen.BaseBoardView

class Board3View(context: Context, width: Int, height: Int) : BaseBoardView(context, width, height) {

    /**
     * Board type code for this view; must stay distinct from the 1 and 2 used by the sibling board
     * views.
     */
    override fun getBoardType(): Int {
        return 3
    }

}
