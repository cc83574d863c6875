/*
 * Base of the pen messages. Subclasses supply type, version and body coding, while PenEventCodec
 * writes a header holding boardId; srcId is not in that header. cast returns this as the given
 * class, or null when it is not an instance.
 */
package com.jalnelia.aclass.writingpen;

import java.nio.ByteBuffer;

public abstract class PenEvent {
  public abstract int getType();
  public abstract int getVersion();
  protected abstract void decodeBody(int version, ByteBuffer buffer) throws Exception;
  protected abstract void encodeBody(ByteBuffer buffer);

  public<T> T cast(Class<T> clazz) {
    if (clazz.isInstance(this)) {
      return (T)this;
    }
    return null;
  }

  public int boardId;
  public int srcId;
}
