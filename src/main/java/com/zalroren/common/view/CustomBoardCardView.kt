/*
 * A CardView whose setBackgroundResource passes the requested id through AppConfig's dimension
 * resolver and applies whichever id the resolver returns.
 */
package com.zalroren.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.velnovio.proxy.AppConfig

class CustomBoardCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    override fun setBackgroundResource(resid: Int) {
        val actualResId = AppConfig.getDimensionResolver().resolve(context, resid)
        super.setBackgroundResource(actualResId)
    }
}
