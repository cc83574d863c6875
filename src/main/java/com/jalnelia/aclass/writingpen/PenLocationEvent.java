/*
 * Pooled pen-position event that carries coordinates, pressure, page, timestamp and cursor state.
 * Only page, x, y and pressure go into the encoded body, as a short followed by three ints. On
 * release, pooled instances get pageIndex back at -999, its initial value, with the coordinates,
 * ids, timestamp and cursor fields zeroed.
 */
package com.jalnelia.aclass.writingpen;

import com.base.utils.ObjectPool;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PenLocationEvent extends PenEvent {

  public int   flags;
  public int  x;
  public int  y;
  public int  pressure;
  public int  pageIndex = -999;
  public long timestamp;
  /** Cursor state: the cache page it is on and the pen color. */
  public int cachePage;
  public byte color;

  public static ObjectPool<PenLocationEvent> POOL = new ObjectPool<>(new Function0<PenLocationEvent>() {
    @Override
    public PenLocationEvent invoke() {
      return newInstance();
    }
  }, new Function1<PenLocationEvent, Unit>() {
    @Override
    public Unit invoke(PenLocationEvent event) {
      return recycle(event);
    }
  });



  @Override
  public int getType() {
    return 0xff00;
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @Override
  protected void decodeBody(int version, ByteBuffer buffer) {
    // Versions other than 1 leave the fields as they were.
    if (version == 1) {
      readBody(buffer);
    }
  }

  @Override
  protected void encodeBody(ByteBuffer buffer) {
    buffer.putShort(((short) pageIndex));
    buffer.putInt(x);
    buffer.putInt(y);
    buffer.putInt(pressure);
  }

  private void readBody(ByteBuffer buffer) {
    // getShort sign-extends, so pages from -32768 to 32767 survive a round trip; -999 comes back
    // as -999.
    pageIndex = buffer.getShort();
    x = buffer.getInt();
    y = buffer.getInt();
    pressure = buffer.getInt();
  }
  private static Unit recycle(PenLocationEvent event) {
    event.x = 0;
    event.y = 0;
    event.pageIndex = -999;
    event.pressure = 0;
    event.boardId = 0;
    event.srcId = 0;
    event.timestamp = 0;
    event.cachePage = 0;
    event.color = 0;
    return null;
  }
private static PenLocationEvent newInstance() {
    return new PenLocationEvent();
  }
}
