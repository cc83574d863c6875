/*
 * One stroke segment from (x1, y1) to (x2, y2), with page, palette colour index, width and source
 * details. It is coded in four wire versions, and each version adds bytes to the one before.
 * decodeBody records the version it read, and encodeBody writes back only the parts that version
 * has, so a decoded event re-encodes at its own size. Instances are reused through POOL, whose
 * release step calls reset, and copyFrom copies one segment onto another.
 */
package com.jalnelia.aclass.writingpen;

import com.base.utils.ObjectPool;

import java.io.Serializable;
import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class WritingPenEvent extends PenEvent implements Serializable {
  /**
   * color holds an index into this table; colorAt and indexOfColor convert between an index and
   * its value.
   */
  public static final int[] PALETTE = new int[] { 0, -1297328, -13401601, -14868960, -12010190, -6018614, -2565928, -13311, -30841 };

  public int  pointType;
  public int  x1;
  public int  y1;
  public int  x2;
  public int  y2;
  public int  pressure;
  public int  unitId;
  public int  index;
  public long ts;
  public int  width;
  public int  isRealTime;
  public float  weight;
  
  public int   inputType;
  public short page = -999;
  public byte  flag;
  public byte  color;
  public int version = -1;
  public static int colorAt(int brush, int id) {
    // An id outside the table, such as 9 with nine entries, gets a fixed fallback value instead of
    // an exception.
    if (id < 0 || id >= PALETTE.length) { return 0xFF1D1E20; }
    return PALETTE[id];
  }
  public boolean isVirtual;
  public boolean deleted;
  public int eventSource;
  public static byte indexOfColor(int color) {
    byte res = 0;
    // Returns the first match; a value not in the table yields 0, the same as the first entry.
    for (int i = 0; i < PALETTE.length; i++) {
      if (PALETTE[i] == color) {
        res = (byte) i;
        break;
      }
    }
    return res;
  }
  public static final ObjectPool<WritingPenEvent> POOL = new ObjectPool<>(new Function0<WritingPenEvent>() {
    @Override
    public WritingPenEvent invoke() {
      return newInstance();
    }
  }, new Function1<WritingPenEvent, Unit>() {
    @Override
    public Unit invoke(WritingPenEvent writingPenEvent) {
      return recycle(writingPenEvent);
    }
  });
  private WritingPenEvent() {
  }
  /**
   * Returns pooled instances to a blank state; page becomes -1 here, not the -999 a fresh instance
   * starts with, and ts is left as it was.
   */
  private void reset() {
    boardId = 0;
    srcId   = 0;

    page = -1;
    flag = 0;
    color = 0;
    unitId = 0;
    x1 = 0;
    y1 = 0;
    x2 = 0;
    y2 = 0;
    width = 0;
    pointType = 0;
    this.isVirtual = false;
    deleted = false;
    eventSource = 0;
    index = 0;
    isRealTime = 0;
    this.version = -1;
    weight = 0;
    inputType = 0;
    pressure = 0;
  }

  private static Unit recycle(WritingPenEvent event) {
    event.reset();
    return null;
  }

  private static WritingPenEvent newInstance() {
    return new WritingPenEvent();
  }

  @Override
  public int getType() {
    return 0x0B;
  }

  /**
   * An undecoded event (version -1) reports 4, matching encodeBody, which then writes the full
   * v4 layout.
   */
  @Override
  public int getVersion() {
    if (version < 0) {
      return 4;
    }
    return version;
  }
  public int getPointSize() {
    // Width codes 1 to 4 map to 2, 4, 8 and 14; any other value, 0 included, gives 2.
    if (this.width == 1) {
      return 2;
    } else if (this.width == 2) {
      return 4;
    } else if (this.width == 3) {
      return 8;
    } else if (this.width == 4) {
      return 14;
    }
    return 2;
  }
  public boolean isRealTimeStroke() {
    // True only when isRealTime is 1 and eventSource is 1 or 6.
    return this.isRealTime == 1 && (this.eventSource == 6 || this.eventSource == 1);
  }

  /** Drawn on this device. */
  public boolean isSelfDrawn() {
    return eventSource == 1;
  }

  /** Came with the board's history rather than live. */
  public boolean isSynced() {
    return !isRealTimeStroke();
  }

  public boolean isVersion4Plus() {
    // Reads the field directly, so an undecoded event with version -1 gives false even though
    // getVersion reports 4.
    return version >= 4;
  }

  public long getUniqueId() {
    // unitId fills the high 32 bits and srcId the low ones; for example, unitId 2 and srcId 5 give
    // 8589934597.
    return ((long) unitId << 32L) | ((long) srcId);
  }

  /** The id of the line this segment belongs to: its unique id. */
  public long getLineId() {
    return getUniqueId();
  }

  @Override
  protected void decodeBody(int version, ByteBuffer buffer) {
    // Bodies are 24 bytes for v1, 26 for v2, 27 for v3 and 29 for v4; any other version, 0
    // included, is read as v4.
    this.version = version;
    if (version == 1) {
      readBase(buffer);
    }  else if (version  == 2) {
      readV2(buffer);
   } else if (version == 3) {
      readV3(buffer);
    } else if (version == 4) {
      readV4(buffer);
    } else {
      readV4(buffer);
    }
  }
  @Override
  protected void encodeBody(ByteBuffer buffer) {
    // Writes fields in the same order readBase reads them.
    buffer.put(flag);
    buffer.putShort(page);
    buffer.put(color);
    buffer.putInt(unitId);
    buffer.putInt(x1);
    buffer.putInt(y1);
    buffer.putInt(x2);
    buffer.putInt(y2);

    //add version 2 segment
    if (getVersion() < 2) {
      return;
    }
    buffer.put((byte) this.width);
    buffer.put((byte) pointType);

    //add version 3 segment
    if (getVersion() < 3) {
      return;
    }
    buffer.put((byte) this.isRealTime);

    //add version 4 segment
    if (getVersion() < 4) {
      return;
    }
    buffer.put((byte) inputType);
    buffer.put((byte) pressure);
  }




  private void readBase(ByteBuffer buffer) {
    flag = buffer.get();
    page = buffer.getShort();
    color = buffer.get();
    unitId = buffer.getInt();
    x1 = buffer.getInt();
    y1 = buffer.getInt();
    x2 = buffer.getInt();
    y2 = buffer.getInt();
  }
  private void readV2(ByteBuffer buffer) {
    readBase(buffer);
    // Masking keeps these bytes unsigned, so each value lies in 0..255.
    width = buffer.get() & 0xFF;
    pointType = buffer.get() & 0xFF;
  }
  private void readV3(ByteBuffer buffer) {
    readV2(buffer);
    isRealTime = buffer.get() & 0xFF;
  }

  private void readV4(ByteBuffer buffer) {
    readV3(buffer);
    inputType = buffer.get() & 0xFF;
    pressure = buffer.get() & 0xff;
  }

  /**
   * ts and version are not copied, so the target keeps its own values for both.
   */
  public void copyFrom(WritingPenEvent writingPenEvent) {
    boardId = writingPenEvent.boardId;
    srcId   = writingPenEvent.srcId;

    flag = writingPenEvent.flag;
    page = writingPenEvent.page;
    color = writingPenEvent.color;
    unitId = writingPenEvent.unitId;
    x1 = writingPenEvent.x1;
    y1 = writingPenEvent.y1;
    x2 = writingPenEvent.x2;
    y2 = writingPenEvent.y2;
    width = writingPenEvent.width;
    pointType = writingPenEvent.pointType;
    isVirtual = writingPenEvent.isVirtual;
    deleted = writingPenEvent.deleted;
    eventSource = writingPenEvent.eventSource;
    index = writingPenEvent.index;
    isRealTime = writingPenEvent.isRealTime;
    weight = writingPenEvent.weight;
    inputType = writingPenEvent.inputType;
    pressure = writingPenEvent.pressure;
  }


  @Override
  public String toString() {
    return String.format(" id: %d, page: %d, x1: %d, y1: %d, x2: %d, y2: %d,action: %d board : %d, src : %d", unitId, page, x1, y1, x2, y2, pointType, boardId, srcId);
  }
}
