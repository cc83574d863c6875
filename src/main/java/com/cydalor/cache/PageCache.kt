/*
 * A per-page bitmap cache tracking what still needs drawing: a needsRedraw flag, dirty event ids
 * and pending event ids, plus a spin lock on an AtomicBoolean. hasPendingWork reports true while
 * any of these remain. A new cache starts with needsRedraw set, so it reports work until
 * markRedrawn.
 */
package com.cydalor.cache

import android.graphics.Bitmap
import android.graphics.Picture
import android.graphics.PointF
import com.velnovio.proxy.AppConfig
import java.util.concurrent.atomic.AtomicBoolean

open class PageCache(
    var bitmap: Bitmap
) {
  companion object {

    private val TAG = "CacheState"


  }

  fun activateRedraw() {
    AppConfig.getLogger().e(TAG, "activateRedraw page")
    dirtyEvents.clear()
    needsRedraw = true
  }

  var sourceBitmap: Bitmap
    get() = bitmap
    set(value) { bitmap = value }

  fun markAllDirty(evtList: Collection<Long>) {
    evtList.forEach {
      markDirty(it)
    }
  }

  fun markDirty(evtId: Long) {
    if (!dirtyEvents.contains(evtId)) {
      dirtyEvents.add(evtId)
    }
  }

  fun markPending(evtId: Long) {
    if (!pendingEvents.contains(evtId)) {
      pendingEvents.add(evtId)
    }
  }

  fun removeDirty(evtId: Long) {
    dirtyEvents.remove(evtId)
  }

  fun resetDirty() {
    needsRedraw = true
    dirtyEvents.clear()
  }

  fun removePending(evtId: Long) {
    pendingEvents.remove(evtId)
  }

  var pageNumber: Int = 0
  var pageWidth: Int = 0
  var pageHeight: Int = 0

  private val points: MutableMap<Long, PointF> = mutableMapOf()

  var needsRedraw = true
    private set

  /**
   * Not reentrant: a holder calling tryLock again gets false, and acquire would spin forever; the
   * mark and remove methods do not take this lock themselves.
   */
  fun tryLock(): Boolean {
    return lock.compareAndSet(false, true)
  }

  /**
   * Makes retries immediate attempts with no pause; zero or fewer returns false without trying.
   */
  fun tryLock(retries: Int): Boolean {
    for (i in 0 until retries) {
      if (tryLock()) return true
    }
    return false
  }

  fun acquire() {
    while (!tryLock()) {
      Thread.sleep(1)
    }
  }

  /**
   * Returns false if the lock was not held.
   */
  fun unlock(): Boolean {
    return lock.compareAndSet(true, false)
  }

  private val lock = AtomicBoolean(false)

  private val picture = Picture()

  private val dirtyEvents = HashSet<Long>()
  private val pendingEvents = HashSet<Long>()

  fun hasPendingWork(): Boolean {
    return needsRedraw || dirtyEvents.isNotEmpty() || pendingEvents.isNotEmpty()
  }

  fun markRedrawn() {
    needsRedraw = false
  }

  fun getPendingEvents(): List<Long> = pendingEvents.toList()

  fun getDirtyEvents() = dirtyEvents.toList()
}
