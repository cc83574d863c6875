/*
 * Lets code ask a host to hide or show its tab bar.
 */
package com.velnovio.cloud.listener;

public interface ActionCallback {
    void hideTabBar();

    void showTabBar();
}
