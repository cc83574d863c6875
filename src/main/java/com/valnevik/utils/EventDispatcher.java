/*
 * Contract for the event buses here: register and unregister receivers, and post events.
 */
package com.valnevik.utils;

public interface EventDispatcher {

    interface Event<T> {

    }

    void register(Object object);

    void unregister(Object object);

    void post(Event event);
}
