/*
 * Value key made of a long id and an int page. Two keys are equal only when both fields match, and
 * hashCode mixes the same two fields, so equal keys hash alike in hash maps.
 */
package com.jalnelia.aclass.writingpen;

/**
 * 以 笔 为唯一 key 缓存 一条笔迹 <br>
 */
public final  class PenCacheKey {
  private long id;

  public final long getId() {
    return id;
  }

  private int page;

  public final int getPage() {
    return page;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof PenCacheKey)) {
      return false;
    } else {
      PenCacheKey key = (PenCacheKey)other;
      if (this.id == key.id) {
        return this.page == key.page;
      } else {
        return false;
      }
    }
  }

  public PenCacheKey(long id, int page) {
    this.id = id;
    this.page = page;
  }

  @Override
  public String toString() {
    return "PenCacheKey(id=" + this.id + ", page=" + this.page + ")";
  }

  @Override
  public int hashCode() {
    byte initial = 0;
    // initial is 0, so this step equals Long.hashCode(id); for example, id 5 and page 2 give 5 *
    // 31 + 2 = 157.
    int result = initial * 31 + Long.hashCode(this.id);
    result = result * 31 + Integer.hashCode(this.page);
    return result;
  }
}
