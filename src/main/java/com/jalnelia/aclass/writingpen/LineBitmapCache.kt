/*
 * Holds one process-wide LRU cache of soft references to pen bitmap holders, keyed by Long. Its
 * byte budget comes from Glide's MemorySizeCalculator when the singleton is first built.
 * SizedLruCache weighs each entry once and keeps that weight, so the cache's running total stays
 * consistent when entries leave.
 */
package com.jalnelia.aclass.writingpen

import android.content.Context
import android.util.LruCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.jalnelia.aclass.YKApplication
import java.lang.ref.SoftReference
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

class LineBitmapCache private constructor() {
    companion object {
        private val instance: LineBitmapCache = LineBitmapCache()
        fun getInstance(): LineBitmapCache 
        {
            return instance
        }
        /**
         * Three worker threads, each named BitmapCache by newThread.
         */
        private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(3) { r -> newThread(r) };
        private
        fun newThread(r: Runnable): Thread {
            val thread = Thread(r, "BitmapCache");
            return thread
        }

    }
    val bitmapCache: LruCache<Long, SoftReference<PenBitmapHolder>>
    private val pendingTasks = mutableMapOf<Long, Future<*>>()

    init {
        val context = YKApplication.getInstance()
        val cacheSize = computeCacheSize(context)
        bitmapCache = SizedLruCache(cacheSize)

    }

    /**
     * Budget is two screens' worth of pixels, capped at 0.4 of the app's memory class, or 0.2 on
     * low-RAM devices.
     */
    private fun computeCacheSize(context: Context): Int {
        return MemorySizeCalculator.Builder(context)
            .setMemoryCacheScreens(2f)
            .setLowMemoryMaxSizeMultiplier(0.2f)
            .setMaxSizeMultiplier(0.4f)
            .build().getMemoryCacheSize()
    }

    class SizedLruCache(maxSize: Int) :
        LruCache<Long, SoftReference<PenBitmapHolder>>(maxSize) {
        /**
         * Weights are looked up by the reference object itself, and the weak map drops a weight
         * once that SoftReference is no longer held elsewhere.
         */
        private val sizes = WeakHashMap<SoftReference<PenBitmapHolder>, Int>()

        override fun sizeOf(
            key: Long,
            value: SoftReference<PenBitmapHolder>?
        ): Int {
            // Entries are weighed by byte size, recorded when first weighed; a reference already
            // cleared at that point counts as 1 so it still occupies a slot until evicted.
            if (value == null) return 1
            // LruCache calls sizeOf again on removal and subtracts the result, so returning the
            // stored weight keeps the total from drifting after the bitmap is cleared.
            return sizes.getOrPut(value) { value.get()?.byteSize()?.toInt() ?: 1 }
        }
    }
}
