/*
 * Routes sync messages the same way, to the first registered handler whose canHandle accepts the
 * subtype. SyncKvPraise is the only handler, keyed by its getPraiseType.
 */
package com.jalnelia.aclass.signaling.sync;

import com.jalnelia.aclass.signaling.SignalingHost;
import com.jalnelia.aclass.signaling.SyncHandler;

import java.util.HashMap;
import java.util.Map;

public final class SyncDispatcher implements SyncHandler {
    private final SignalingHost host;
    private final HashMap<Integer, SyncHandler> handlers;

    public SyncDispatcher(SignalingHost host) {
        this.host = host;
        this.handlers = new HashMap<>();
        SyncKvPraise syncKvPraise = new SyncKvPraise(host);
        // A later put with the same type would replace this handler.
        handlers.put(syncKvPraise.getPraiseType(), syncKvPraise);
    }

    @Override
    public boolean canHandle(int subType) {
        for (Map.Entry<Integer, SyncHandler> entry : handlers.entrySet()) {
            if (entry.getValue().canHandle(subType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handle(int protoId, int subType, byte[] body) {
        // Only one handler runs per message, even if several would accept it.
        for (Map.Entry<Integer, SyncHandler> entry : handlers.entrySet()) {
            if (entry.getValue().canHandle(subType)) {
                entry.getValue().handle(protoId, subType, body);
                break;
            }
        }
    }

    /**
     * Empties the map, so later messages are dropped.
     */
    public void clear() {
        handlers.clear();
    }

}
