/*
 * A compat checkbox that routes every setBackgroundResource call through AppConfig's dimension
 * resolver, so the superclass receives the resolved id rather than the one the caller passed.
 */
package com.zalroren.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.velnovio.proxy.AppConfig

class CustomBoardCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {
    override fun setBackgroundResource(resid: Int) {
        val actualResId = AppConfig.getDimensionResolver().resolve(context, resid)
        super.setBackgroundResource(actualResId)
    }
}
