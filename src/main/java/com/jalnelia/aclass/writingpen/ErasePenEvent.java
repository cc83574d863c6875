/*
 * Pen event of type 0x0C whose whole body is one 8-byte uniqueId. Every version from 1 up decodes
 * the same way, and a lower version throws.
 */
package com.jalnelia.aclass.writingpen;

import java.nio.ByteBuffer;

public class ErasePenEvent extends PenEvent {
  public long uniqueId;

  @Override
  protected void decodeBody(int version, ByteBuffer buffer) throws Exception {
    if (version < 1) {
      throw new Exception("unknown version: " + version + ", msg type: ErasePenEvent");
    }
    readBody(buffer);
  }

  @Override
  protected void encodeBody(ByteBuffer buffer) {
    buffer.putLong(uniqueId);
  }

  private void readBody(ByteBuffer buffer) {
    uniqueId = buffer.getLong();
  }

  @Override
  public int getType() {
    return 0x0C;
  }

  @Override
  public int getVersion() {
    return 0x01;
  }

  @Override
  public String toString() {
    return "ErasePenEvent{" +
        "uniqueId=" + uniqueId +
        ", boardId=" + boardId +
        ", srcId=" + srcId +
        "uinitId =" + (uniqueId >> 32) + "}";
  }
}
