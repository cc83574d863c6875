/*
 * A handler that first reports whether it accepts a subtype, then handles it.
 */
package com.jalnelia.aclass.signaling;

public interface SignalingHandler {
    boolean canHandle(int subType);
    void handle(int protoId, int subType, byte[] body);
}
