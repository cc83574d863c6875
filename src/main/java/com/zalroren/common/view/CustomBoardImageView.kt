/*
 * An AppCompatImageView that resolves image resource ids through AppConfig's dimension resolver
 * before setting them; setImageState forwards unchanged.
 */
package com.zalroren.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.velnovio.proxy.AppConfig

class CustomBoardImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    override fun setImageState(state: IntArray?, merge: Boolean) {
        super.setImageState(state, merge)
    }

    override fun setImageResource(resId: Int) {
        // Only this setter is routed through the resolver; images set through any other setter
        // reach the view as given.
        val actualResId = AppConfig.getDimensionResolver().resolve(context, resId)
        super.setImageResource(actualResId)
    }
}
