/*
 * Holds at most one Listener, replaced by each setListener call; the Listener interface has no
 * methods.
 */
package com.valnevik.utils;

public class ListenerHolder {

    private final String tag = getClass().getSimpleName();

    private Listener listener = null;
    private int count = 0;

    public interface Listener {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
