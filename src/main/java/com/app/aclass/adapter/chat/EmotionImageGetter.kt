/*
 * Supplies drawables for image tags met while HTML text is rendered. Each source name is checked
 * against the application's emotion name list, opened from the app assets, decoded, and sized to a
 * square. The paint given through setPaint is read on every getDrawable call, and its font height
 * sets the square's side.
 */
package com.app.aclass.adapter.chat

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Html
import com.base.common.log.Logger2
import com.base.utils.ThrowableUtils
import com.genyuan.meeting.R
import com.velnovio.base.extensions.getDimensionInt
import com.jalnelia.aclass.YKApplication
import java.io.IOException
import java.io.InputStream

class EmotionImageGetter(private var context: Context?) : Html.ImageGetter {
    private val emotions = YKApplication.getInstance().emotionNames
    private val tag: String = EmotionImageGetter::class.java.simpleName
    private var paint: Paint? = null
    fun setPaint(paint: Paint?) {
        this.paint = paint
    }

    /**
     * Returns null when no context is held, when the asset cannot be opened (the IOException is
     * logged), or when decoding yields nothing. The stream is closed in finally on every path.
     */
    override fun getDrawable(fileName: String): Drawable? {
        var inputStream: InputStream? = null
        var result: Drawable? = null
        try {
            val path = filterToAssert(fileName)
            // Copied into a local so the null check smart-casts the mutable property.
            val mContext = context
            if (mContext != null) {
                inputStream = mContext.assets.open(path)
                result = Drawable.createFromStream(inputStream, fileName)
                mContext.getDimensionInt(R.dimen.dp_16)
                result?.run {
                    var realWidth = ThrowableUtils.fontHeight(paint)
                    // A font height of 0 falls back to the dp_12 dimension, so a height of 18
                    // gives bounds (0, 0, 18, 18).
                    if (realWidth==0) {
                        realWidth = mContext.getDimensionInt(R.dimen.dp_12)
                        setBounds(0, 0, realWidth, realWidth)

                    } else setBounds(0, 0, realWidth, realWidth)
                }

            }

        } catch (e: IOException) {
            e.printStackTrace()
            Logger2.error(tag,"没有找到："+fileName+","+e.message)
        } finally {
            inputStream?.close()
        }
        return result
    }

    // Known emotion names map to their asset path; anything else falls back to the default image.
    private fun filterToAssert(source: String): String {
        // A null emotion list sends every name to the default image. Matching is exact string
        // equality, and the first match wins.
        if (emotions != null) {
            for (value in emotions) {
                if (value == source) {
                    return "Emotion/$source"
                }
            }
        }
        return "0.png"
    }
}
