/*
 * Same accept-then-handle contract as SignalingHandler, implemented by SyncDispatcher and its
 * handlers.
 */
package com.jalnelia.aclass.signaling;

public interface SyncHandler {
    boolean canHandle(int subType);
    void handle(int protoId, int subType, byte[] body);
}
