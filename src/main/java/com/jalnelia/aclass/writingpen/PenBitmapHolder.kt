package com.jalnelia.aclass.writingpen

import android.graphics.Bitmap

/**
 * A line bitmap kept in LineBitmapCache, weighed by its byte size.
 */
class PenBitmapHolder(val bitmap: Bitmap) {
    fun byteSize(): Long = bitmap.allocationByteCount.toLong()
}
