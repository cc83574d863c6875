/*
 * Keeps handwriting bitmaps in a memory-bounded LRU of soft references, keyed by an id and a page
 * number, plus small maps of stroke signatures used to recognize a stroke that has moved.
 * putBitmap saves each bitmap's dimensions in sizeCache, so the LRU can still size an entry after
 * its bitmap has been collected. getBitmap drops every page of an id once its reference is
 * cleared. getMovedCache turns pen events into points relative to the first event and looks for a
 * stored signature within one unit at each compared point; on a hit, updateCache re-keys that id's
 * pages to the new event's id.
 */
package com.jalnelia.aclass.writingpen

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.velnovio.base.utils.toDecimalFormat
import com.velnovio.proxy.AppConfig
import com.cydalor.StrokePoint
import com.cydalor.subtract
import com.jalnelia.aclass.YKApplication
import com.velnovio.aclass.view.BoardHost
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

class BitmapCache private constructor() {

    /**
     * The limit comes from Glide's MemorySizeCalculator, set to four screens of memory cache with
     * max-size multipliers of 0.4, or 0.2 on low-memory devices; entry cost is in bytes, from
     * BitmapLruCache.sizeOf.
     */
    private val lruCache: LruCache<PenCacheKey, SoftReference<Bitmap>> =
        BitmapLruCache(calcCacheSize(YKApplication.getInstance()))

    /**
     * 最多承载5个空间
     */
    private val penSignMap = object : LinkedHashMap<Long, List<StrokePoint>>() {
        // The map keeps insertion order, so putting a sixth signature drops the oldest one;
        // putting an id that is already present keeps its old position.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, List<StrokePoint>>?): Boolean {
            return if (size > 5) true else super.removeEldestEntry(eldest)
        }
    }

    /**
     * 最多承载 100个空间
     */
    private val penSignCacheMap = object : LinkedHashMap<Long, List<StrokePoint>>() {
        // Same eviction rule with a cap of 100; it holds the signatures of already-matched ids so
        // that putPenSign can put them back.
        override fun removeEldestEntry(entry: MutableMap.MutableEntry<Long, List<StrokePoint>>?): Boolean {
            return if (size > 100) true else super.removeEldestEntry(entry)
        }
    }

    private val pageToIds = LinkedHashMap<Int, MutableList<Long>>()

    private fun calcCacheSize(context: Context): Int {
        return MemorySizeCalculator.Builder(context).setMemoryCacheScreens(4f).setLowMemoryMaxSizeMultiplier(0.2f)
            .setMaxSizeMultiplier(0.4f).build().getMemoryCacheSize()
    }

    fun putBitmap(id: Long, page: Int, bitmap: Bitmap) {
        val key = PenCacheKey(id, page)
        // The bitmap is still strongly held during this put, so sizeOf reads its real size; the
        // saved size is needed only when the entry is later removed or replaced after collection.
        lruCache.put(key, SoftReference(bitmap))
        //记录尺寸，位图被回收后仍可计算缓存大小
        sizeCache[key] = CacheSize(bitmap.width, bitmap.height)
        AppConfig.getLogger().debug(
            BitmapCache::class.java.simpleName,
            "add  " + (id shr 32) + " to  cache:  " + lruCache + " used: " + formatMegabytes(lruCache.size()) + " cache left: " + formatMegabytes(
                lruCache.maxSize()
            )
        )
    }


    fun clearAll() {
        // penSignCacheMap is not cleared here, so putPenSign(id, null) can still restore a
        // signature afterwards.
        lruCache.evictAll()
        penSignMap.clear()
        pageToIds.clear()
        sizeCache.clear()
    }

    fun getBitmap(id: Long, page: Int): Bitmap? {
        var bitmap: Bitmap? = null
        val bl = lruCache[PenCacheKey(id, page)]

        if (bl != null) {
            bitmap = bl.get()
            // A cleared soft reference means the bitmap was collected: pages 0 to pageSpan of this
            // id are all dropped, not just this one, and null is returned.
            if (bitmap == null) {
                removeBitmaps(id)
                AppConfig.getLogger().debug(
                    BitmapCache::class.java.simpleName,
                    "getCache  " + (id shr 32) + "  bitmap has cycle  cache:  " + lruCache + " used: " + formatMegabytes(
                        lruCache.size()
                    ) + " cache left: " + formatMegabytes(lruCache.maxSize())
                )
            }
        }
        return bitmap
    }

    /**
     * 移位匹配
     */
    fun getMovedCache(list: List<WritingPenEvent>, boardView: BoardHost, penLineCache: PenLineCache): Bitmap? {
        // minEventCount is a public var; with its default of 15, a gesture of 14 events is never
        // matched.
        if (list.size < minEventCount) {
            return null
        }

        if (penSignMap.isEmpty()) {
            return null
        }
        val control = buildStrokePoints(list,boardView)

        // This is -1 when nothing matches, and the lookup below then uses key (-1, 0).
        val id = findMatchingSignId(control)
        val bitmap = getBitmap(id, 0)

        if (bitmap != null) {
            penLineCache.setSigns(control)
            // On a hit, the old id's pages move to the first event's unique id, and the signature
            // leaves penSignMap so it cannot match again. It is kept in penSignCacheMap under the
            // old id.
            updateCache(id, list[0].getUniqueId(), boardView)
            penSignMap.remove(id)
            penSignCacheMap[id] = control
        }

        AppConfig.getLogger().debug(
            tag,
            "getMovedCache  old id : " + id + " unit : " + (id shr 32) + " cache bitmap : " + bitmap + " penSignMap size : " + penSignMap.size
        )
        return bitmap
    }

    fun updateCache(oldId: Long, newId: Long, boardView: BoardHost) {
        var bitmap: Bitmap?
        val span = instance.countPages(oldId)

        // span counts only the consecutive cached pages from page 0, so pages after the first gap
        // are not moved; each copy puts the same Bitmap object under the new key.
        for (k in 0 until span) {
            bitmap = instance.getBitmap(oldId, k)
            if (bitmap != null) {
                instance.putBitmap(newId, k, bitmap)
            }
            AppConfig.getLogger().debug(
                tag,
                "updateCache  moved old id  : " + (oldId shr 32) + "  new id : " + (newId shr 32) + " count : " + span + "  cache: " + bitmap
            )
        }

        // This runs after the loop so the copies are taken before the old keys are removed.
        instance.removeBitmaps(oldId)
    }

    /**
     * Probes pages 0, 1, 2 and so on until one is missing; a cleared reference met on the way
     * makes getBitmap remove the id's pages.
     */
    fun countPages(oldId: Long): Int {
        var bitmap: Bitmap? = null
        var i = 0
        while (i == 0 || bitmap != null) {
            bitmap = instance.getBitmap(oldId, i)
            i++
        }

        // Example: pages 0 and 1 cached and page 2 missing, so the loop exits with i = 3 and 2 is
        // returned; with page 0 missing it returns 0.
        i -= 1
        return i
    }

    /**
     * The bound is inclusive: 3.0 and 4.0 are near, 3.0 and 4.01 are not.
     */
    fun isNear(v1: Float, v2: Float): Boolean {
        return Math.abs(v1 - v2) <= 1
    }


    fun createBlankBitmap(id: Long, pageNum: Int, width: Int, height: Int): Bitmap? {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (bitmap == null) {
            AppConfig.getLogger()
                .error(tag, "error create bitmap fail  config w :${width}  h : $height")
        }

        return bitmap
    }

    /**
     * 所有点标准化，第一个点设置坐标为原点，其他点坐标相对于第一个点的坐标
     */
    fun buildStrokePoints(writingPenEvent: List<WritingPenEvent>, boardView: BoardHost): MutableList<StrokePoint> {
        val control: MutableList<StrokePoint> = ArrayList()
        // Adding page * getStdVirtualHeight puts every page on one vertical axis. Example: with
        // height 1000, a first event at (10, 5) on page 1 gives origin (10, 1005), and an event at
        // (12, 7) on page 1 becomes (2, 2).
        val o = StrokePoint(writingPenEvent[0].x2, writingPenEvent[0].y2 + boardView.getStdVirtualHeight() * writingPenEvent[0].page)
        for ((i, event) in writingPenEvent.withIndex()) {
            // Index 0 is the origin and indices from maxSignPoints on are skipped, so the result
            // has at most 19 points and is empty for a single event.
            if (i == 0 || i >= maxSignPoints) {
                continue
            }
            val point = subtract(StrokePoint(event.x2, event.y2 + boardView.getStdVirtualHeight() * event.page), o)
            control.add(point)

        }
        return control
    }


    fun findMatchingSignId(sign: List<StrokePoint>): Long {
        val len = sign.size
        val hitArray = ArrayList<Long>()
        var id : Long = -1

        for (entry in penSignMap.entries) {
            var allMatched = true
            for ((i, item) in entry.value.withIndex()) {
                // Only the shorter length is compared, so a stored signature that is a prefix of
                // the candidate, or is empty, counts as a match.
                if (i >= len || i > maxSignPoints) {
                    break
                }
                if ((isNear(item.x,sign[i].x) && isNear(item.y,sign[i].y))) {
                    continue
                } else {
                    allMatched = false
                }
            }
            // If several entries match, the last one in insertion order is returned, and the log
            // below reports it; -1 is returned if none match.
            if (allMatched) {
                id = entry.key
                hitArray.add(entry.key)
            }
        }
        if (hitArray.size > 1) {
            AppConfig.getLogger().error(tag, " error hit more sign hitArray size :" + hitArray.size)
        }
        return id
    }


    fun removeBitmaps(id: Long) {
        // pageSpan is 3, so pages 0 to 3 are cleared and any higher page stays in the LRU.
        val span = pageSpan + 1

        for (i in 0 until span) {
            val key = PenCacheKey(id, i)
            // The LRU removal comes first because LruCache calls sizeOf on removal, and that needs
            // the saved size if the bitmap was already collected.
            lruCache.remove(key)
            sizeCache.remove(key)
        }
        AppConfig.getLogger().debug(
            BitmapCache::class.java.simpleName,
            "remove cache id :  " + (id shr 32) + "  count : " + span + "  " + lruCache + " used: " + formatMegabytes(
                lruCache.size()
            ) + " cache left: " + formatMegabytes(lruCache.maxSize())
        )
    }

    fun evictDistantPages(currentPage: Int) {

        for (entry in pageToIds.keys) {
            if (Math.abs(entry - currentPage) < 10) {
                continue
            }
            // The ids are copied first, so removing them from the page's own list does not disturb
            // the iteration.
            val control = ArrayList<Long>()
            pageToIds[entry]?.let { control.addAll(it) }

            val iterator = control.iterator()
            while (iterator.hasNext()) {
                val id = iterator.next()
                // Only page 0 of each id is removed here, and its sizeCache entry is kept.
                lruCache.remove(PenCacheKey(id, 0))
                pageToIds[entry]?.remove(id)
                AppConfig.getLogger().debug(
                    BitmapCache::class.java.simpleName,
                    "current page " + currentPage + "  clear  cache:  " + lruCache + " used: " + formatMegabytes(
                        lruCache.size()
                    ) + " cache left: " + formatMegabytes(lruCache.maxSize())
                )
            }

        }
    }

    fun putPenSign(id: Long, strokePointList: List<StrokePoint>?) {
        var strokePointList = strokePointList
        // A null list falls back to the signature saved by getMovedCache; if none was saved,
        // nothing is stored.
        if (strokePointList == null) {
            strokePointList = penSignCacheMap[id]
        }
        strokePointList?.let { penSignMap.put(id, it) }
        AppConfig.getLogger().debug(
            tag,
            "setGenPenSign   id : $id penSignMap size : ${penSignMap.size}"
        )

    }

    /**
     * Example: 8,294,400 bytes / 1024 / 1024 gives about 7.91.
     */
    fun formatMegabytes(bytes: Int): String {
        return toDecimalFormat(bytes / 1024f / 1024f)
    }

    private class BitmapLruCache(maxSize: Int) : LruCache<PenCacheKey, SoftReference<Bitmap>>(maxSize) {

        /**
         * Cost is 4 bytes per pixel, as for ARGB_8888; example: 1080 × 1920 gives 8,294,400.
         */
        override fun sizeOf(key: PenCacheKey?, value: SoftReference<Bitmap>?): Int {
            val bitmap = value?.get()

            val width: Int
            val height: Int
            if (bitmap == null) {
                if (key == null) {
                    AppConfig.getLogSink().error(tag, "error key    null")
                    return 0
                }

                // When the bitmap is collected, the size saved by putBitmap is used; without it
                // the entry costs 0, or an exception is thrown when AppConfig.isBiFengEnabled() is
                // true.
                val size: CacheSize? = sizeCache[key]
                if (size == null) {
                    if (AppConfig.isBiFengEnabled()) {
                        throw Exception("cache id not found  id  " + key.id + " page " + key.page)
                    }
                    return 0
                } else {
                    width = size.width
                    height = size.height
                }

            } else {
                width = bitmap.width
                height = bitmap.height
            }


            return width * height * 4
        }
    }

    companion object {
        val instance = BitmapCache()
        /**
         * It is kept in the companion so that the nested BitmapLruCache, which has no outer
         * instance, can read it; ConcurrentHashMap allows access from several threads.
         */
        private val sizeCache: ConcurrentHashMap<PenCacheKey, CacheSize> = ConcurrentHashMap()
        private val tag = "BitmapCache"


        /**
         * 记录做手写移动判断的 最大点数
         */
        private val maxSignPoints = 20

        /**
         * 最少笔迹点
         */
        var minEventCount = 15

        /**
         * 最多缓存的页面
         */
        private val pageSpan = 3

    }
}
