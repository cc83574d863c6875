/*
 * Pointer event of type 0x01 whose 10-byte body is a short page index followed by int x and int y.
 * Every version from 1 up reads that layout, and a lower version throws.
 */
package com.jalnelia.aclass.writingpen;

import java.nio.ByteBuffer;

public class PointerPenEvent extends PenEvent {
  public int  x;
  public int  y;
  public int  pageIndex = -999;

  @Override
  protected void decodeBody(int version, ByteBuffer buffer) throws Exception {
    if (version < 1) {
      throw new Exception("unknown version: " + version + ", msg type: PointerPenEvent");
    }
    readBody(buffer);
  }

  @Override
  protected void encodeBody(ByteBuffer buffer) {
    buffer.putShort(((short) pageIndex));
    buffer.putInt(x);
    buffer.putInt(y);
  }

  @Override
  public int getType() {
    return 0x01;
  }

  @Override
  public int getVersion() {
    return 0x01;
  }

  private void readBody(ByteBuffer buffer) {
    pageIndex = buffer.getShort();
    x = buffer.getInt();
    y = buffer.getInt();
  }
}
