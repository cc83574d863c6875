/*
 * Routes a signaling message to the first registered handler that accepts its subtype. Only a
 * PraiseSignalHandler is registered, keyed by its own getPraiseType.
 */
package com.jalnelia.aclass.signaling.real;

import com.jalnelia.aclass.signaling.SignalingHandler;
import com.jalnelia.aclass.signaling.SignalingHost;

import java.util.HashMap;
import java.util.Map;

public final class RealSignalingDispatcher implements SignalingHandler {
    private final SignalingHost host;
    private final HashMap<Integer, SignalingHandler> handlers;
    public RealSignalingDispatcher(SignalingHost host) {
        this.host = host;
        this.handlers = new HashMap<>();
       PraiseSignalHandler praiseSignalHandler = new PraiseSignalHandler(host);
       // Putting a second handler under the same type would replace this one.
       handlers.put(praiseSignalHandler.getPraiseType() , praiseSignalHandler);
    }

    @Override
    public void handle(int protoId, int subType, byte[] body) {
        // HashMap iteration has no set order, and only the first accepting handler runs because
        // break stops the rest.
        for (Map.Entry<Integer, SignalingHandler> entry : handlers.entrySet()) {
            if (entry.getValue().canHandle(subType)) {
                entry.getValue().handle(protoId, subType, body);
                break;
            }
        }
    }

    @Override
    public boolean canHandle(int subType) {
        for (Map.Entry<Integer, SignalingHandler> entry : handlers.entrySet()) {
            if (entry.getValue().canHandle(subType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * After clear, canHandle returns false and handle does nothing.
     */
    public void clear() {
        handlers.clear();
    }

}
