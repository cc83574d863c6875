package com.velnovio.proxy.web;

import android.view.KeyEvent;

/**
 * A fragment showing a web page; its host activity hands it key-up events first.
 */
public interface WebFragment {
    /**
     * Returns true when the page used the key (for example went back in its history).
     */
    boolean onKeyUp(int keyCode, KeyEvent event);
}
