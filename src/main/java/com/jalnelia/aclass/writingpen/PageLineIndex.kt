/*
 * Maintains a two-way index between page numbers and line ids, plus a last-touch time per line
 * that decides whether a line has gone quiet. indexEvent and indexRect add pages, indexLine
 * replaces a line's pages, and removeLine drops a line from both maps. Indexing is skipped while
 * the board's std virtual height is -1.
 */
package com.jalnelia.aclass.writingpen

import android.annotation.SuppressLint
import com.velnovio.proxy.AppConfig
import com.velnovio.aclass.view.BoardHost

@SuppressLint("UseSparseArrays")
class PageLineIndex(private val boardView: BoardHost) {
    private val linesByPage = HashMap<Int, MutableSet<Long>>()
    private val pagesByLine = HashMap<Long, MutableSet<Int>>()
    /** 每条线最后一次收到点的时间 */
    private val lastTouchTimes = mutableMapOf<Long, Long>()

    /** 超过多少毫秒没新点就视作结专 */
    private val timeoutMillis = 3_000

    fun clearAll() {
        linesByPage.clear()
        pagesByLine.clear()
    }

    fun removeLine(lineId: Long) {
        AppConfig.logger.d(PageLineIndex::class.java.simpleName, "delete  id :  ${lineId shr 32 }")
        pagesByLine.remove(lineId)?.forEach { page ->
            linesByPage[page]?.remove(lineId)
        }
    }

    /** 当 now - lastTouch > timeoutMillis 时，视为“静止/结专” */
    fun isExpired(lineId: Long): Boolean {
        // A line never touched is not expired. With a touch at 10_000 ms, now 13_000 gives 3000,
        // which is not expired; 13_001 gives 3001, which is expired.
        val last = lastTouchTimes[lineId] ?: return false
        return System.currentTimeMillis() - last > timeoutMillis
    }

    fun rebuild(lines: Map<Long, List<WritingPenEvent>>) {
        linesByPage.clear()
        pagesByLine.clear()

        // Both maps are already cleared here, so this return leaves the index empty.
        if (boardView.getStdVirtualHeight() == -1) return
        lines.forEach { (lineId, points) ->
            points.forEach { indexEvent(it) }
        }
    }

    fun indexLine(lineId: Long, pages: MutableSet<Int>) {
        pagesByLine[lineId]?.forEach { page ->
            linesByPage[page]?.remove(lineId)
        }
        pages.forEach { page ->
            val set = linesByPage.getOrPut(page) { mutableSetOf() }
            set.add(lineId)
        }
        // The given set is stored without copying, so the caller's later changes show up here;
        // indexRect passes the line's own stored set back in.
        pagesByLine[lineId] = pages
    }

    fun indexRect(penRect: DrawTarget?) {
        val eRect = penRect?.bounds ?: return
        // Each page is the std-unit y, widened by the converted margin and shifted by pageIndex
        // pages of std virtual height, then divided by 10800 with truncation: top 12000, margin
        // 200, pageIndex 1 and virtual height 20000 give 31800 / 10800 = 2. Lines not yet indexed
        // are left alone.
        val topPage = (eRect.top - boardView.getBoardHeight().localToStdY(PenLineCache.margin.toInt())
                + penRect.pageIndex * boardView.getStdVirtualHeight()) / 10800
        val bottomPage =
            (eRect.bottom + boardView.getBoardHeight().localToStdY(PenLineCache.margin.toInt())
                    + penRect.pageIndex * boardView.getStdVirtualHeight()) / 10800
        val pages = pagesByLine.get(penRect.timestamp)
        if (pages != null) {
            pages.add(topPage)
            pages.add(bottomPage)
            indexLine(penRect.timestamp, pages)
        }
    }

    fun indexEvent(evt: WritingPenEvent) {
        if (boardView.getStdVirtualHeight() == -1) return
        val lineId = evt.uniqueId
        val page = evt.getCachePage(boardView)
        val linesOfPage = linesByPage.getOrPut(page) { mutableSetOf() }
        linesOfPage.add(lineId)
        val pagesOfLine = pagesByLine.getOrPut(lineId) { mutableSetOf() }
        pagesOfLine.add(page)
    }

    /**
     * Returns the index's own set when the page is present, so it tracks later changes; an unknown
     * page gets a new empty set.
     */
    fun getLinesOnPage(page: Int): Set<Long> = linesByPage[page] ?: LinkedHashSet()

    fun getPagesOfLine(lineId: Long): Set<Int> = pagesByLine[lineId] ?: LinkedHashSet()

    fun clearTouch(lineId: Long){
        lastTouchTimes.remove(lineId)
    }

    fun touch(lineId: Long) {
        lastTouchTimes[lineId] = System.currentTimeMillis()
    }
}
