/*
 * Reads and writes pen events as a 4-byte little-endian header followed by the subclass body. The
 * header holds a type byte, a version byte and a 16-bit boardId. decode looks up the type in a
 * registry filled by the static block, builds an empty event by reflection, and lets that event
 * read its own body. Registering a type again replaces its class.
 */
package com.jalnelia.aclass.writingpen;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class PenEventCodec {
  private static Map<Integer, Class<? extends PenEvent>> decoders = new HashMap<>();

  static {
    register(0x01, PointerPenEvent.class);
    register(0x0B, WritingPenEvent.class);
    register(0x0C, ErasePenEvent.class);
  }


  public static PenEvent decode(ByteBuffer buffer) throws Exception {
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    // Masking reads these values unsigned, so type and version fall in 0..255 and boardId in
    // 0..65535; a boardId of -1, encoded as a short, decodes as 65535.
    int type = buffer.get() & 0xFF;
    int version = buffer.get() & 0xFF;
    int boardId = buffer.getShort() & 0xFFFF;
    PenEvent event = createDecoder(type);
    if (event == null) {
      throw new Exception("unknow decoder msg type: " + type);
    }
    event.boardId = boardId;
    event.decodeBody(version, buffer);
    return event;
  }

  public static void encode(PenEvent event, ByteBuffer buffer) {
    // byte(8bits) type + byte(8bits) version + short(16bits) boardId
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(((byte) event.getType()));
    buffer.put(((byte) event.getVersion()));
    buffer.putShort(((short) event.boardId));

    event.encodeBody(buffer);
  }

  public static PenEvent createDecoder(int type) {
    Class<? extends PenEvent> aClass = decoders.get(type);
    try {
      if (aClass != null) {
        // setAccessible allows private no-argument constructors, such as WritingPenEvent's. An
        // unknown type or a failed construction gives null, which decode turns into an exception.
        Constructor<? extends PenEvent> declaredConstructor = aClass.getDeclaredConstructor();
        declaredConstructor.setAccessible(true);
        return declaredConstructor.newInstance();
      }
    } catch (Exception e) {

    }
    return null;
  }


  public static void register(int type, Class<? extends PenEvent> decoder) {
    decoders.put(type, decoder);
  }
}
