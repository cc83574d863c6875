package com.velnovio.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The default EventBus. postStickyEvent takes a subscriber (it is registered and gets the sticky
 * events posted before), removeStickyEvent takes it off again.
 */
public class EventBusHelper {

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postStickyEvent(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void removeStickyEvent(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
