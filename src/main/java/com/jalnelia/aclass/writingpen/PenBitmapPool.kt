/*
 * Wraps a single Glide LruBitmapPool so pen bitmaps can be reused instead of reallocated. recycle
 * hands a bitmap in and logs pool usage, and getBitmap takes one out.
 */
package com.jalnelia.aclass.writingpen

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.YKApplication

class PenBitmapPool {
    companion object {
        private val instance: PenBitmapPool = PenBitmapPool()
        fun getInstance(): PenBitmapPool = instance
        private const val TAG = "LruPenBitmapPools"
    }

    private val pools: LruBitmapPool

    init {
        val ctx = YKApplication.getInstance()
        val poolSize = computePoolSize(ctx).toLong()
        pools = LruBitmapPool(poolSize)
    }

    /**
     * Budget is six screens' worth of pixels, capped at 0.4 of the app's memory class, or 0.2 on
     * low-RAM devices.
     */
    private fun computePoolSize(context: Context): Int {
        return MemorySizeCalculator.Builder(context)
            .setBitmapPoolScreens(6f)
            .setLowMemoryMaxSizeMultiplier(0.2f)
            .setMaxSizeMultiplier(0.4f)
            .build().getBitmapPoolSize()
    }

    /**
     * Glide's pool may recycle a bitmap it cannot keep, so a caller must not use the bitmap after
     * passing it here.
     */
    fun recycle(bitmap: Bitmap) {
        pools.put(bitmap)
        AppConfig.logger.d(
            TAG,
            "put  cache maxsize :   ${pools.maxSize.toMegabyteText()}  currentSize : ${pools.currentSize.toMegabyteText()}"
        )
    }

    fun clearPool() {
        pools.clearMemory()
    }

    /**
     * Glide returns a matching pooled bitmap erased to transparent, or allocates a new one when
     * none fits.
     */
    fun getBitmap(
        width: Int,
        height: Int,
        config: Bitmap.Config
    ): Bitmap = pools.get(width, height, config)
}
