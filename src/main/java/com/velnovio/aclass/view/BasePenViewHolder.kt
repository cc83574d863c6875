package com.velnovio.aclass.view

import android.content.Context
import com.jalnelia.aclass.writingpen.BaseBoardView

/**
 * Adds nothing to BaseBoardView; the context and size are passed straight through.
 */
open class BasePenViewHolder(context: Context, displayMode: Int, colorTheme: Int) : BaseBoardView(context, displayMode, colorTheme) {
}
