/*
 * Holds a drawing target's source, board, page, bounds and time, plus an enabled flag that
 * updateIndex sets by comparing an offset with the stored index.
 */
package com.jalnelia.aclass.writingpen;

import android.graphics.Rect;

public class DrawTarget {
  public int          sourceId;
  public int          pageIndex;
  public int          boardId;
  public Rect         bounds;
  public long         timestamp;
  private boolean     enabled      = true;


  private int currentIndex;
  public DrawTarget(int sourceId, int boardId, int pageIndex, Rect bounds, long timestamp) {
    this.sourceId = sourceId;
    this.boardId = boardId;
    this.pageIndex = pageIndex;
    this.bounds = bounds;
    this.timestamp = timestamp;
  }
  /**
   * Enables the target when offset differs from currentIndex and disables it when they match; for
   * example, index 2 and offset 2 give false. Returns the new flag.
   */
  public boolean updateIndex(int offset) {
    if (offset != currentIndex) {
      setEnabled(true);
    } else {
      setEnabled(false);
    }
    return isEnabled();
  }
  public boolean isLarge() {
    // A target with no bounds counts as large.
    if (bounds == null) { return true; }
    return bounds.height() > 32400;
  }
  public boolean isEnabled() {
    return enabled;
  }

  public void setCurrentIndex(int index) {
    this.currentIndex = index;
  }
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
