package com.velnovio.aclass.view

import android.content.Context
import com.jalnelia.aclass.writingpen.PenWhiteBoardView

/**
 * Adds nothing to PenWhiteBoardView; the context and size are passed straight through.
 */
open class BasePenViewHolder(context: Context, width: Int, height: Int) : PenWhiteBoardView(context, width, height) {
}
