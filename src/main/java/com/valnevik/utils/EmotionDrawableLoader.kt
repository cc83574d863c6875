/*
 * Loads an emoji image from the app's assets under Emotion/ and returns it as a Drawable sized to
 * a 20 dp square. It returns null when the asset cannot be opened.
 */
package com.valnevik.utils

import android.content.Context
import android.graphics.drawable.Drawable
import java.io.IOException
import java.io.InputStream

object EmotionDrawableLoader {
    /**
     * 从 assets/Emotion 目录加载表情 Drawable
     *
     * @param context 上下文
     * @param fileName 资源文件名（包含扩展名）
     * @return Drawable 对象，如果加载失败返回 null
     */
    fun loadEmotionDrawable(context: Context?, fileName: String): Drawable? {
        var inputStream: InputStream? = null
        try {
            inputStream = context?.assets?.open("Emotion/$fileName")
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        var drawable: Drawable? = null
        try {
            // 使用 createFromStream 读取 Drawable
            drawable = Drawable.createFromStream(inputStream, fileName)

            if (drawable != null) {
                val size = 20f // 边长（dp）
                // Pixel side is 20 × density, truncated: at density 2.75 it is 55 and at 1.5 it is
                // 30.
                drawable.setBounds(0, 0, (size * AppConfig2.peekInstance().density).toInt(),
                    (size * AppConfig2.peekInstance().density).toInt())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closed in finally so the stream is released whether decoding succeeds or throws.
            inputStream?.close()
        }

        return drawable
    }

}
