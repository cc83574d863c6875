/*
 * Single no-argument callback for reacting to a guide being dismissed.
 */
package com.jalnelia.guide.listener;

public interface GuideListener {
    void onDismiss();
}
