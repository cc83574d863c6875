/*
 * Single-method callback that is handed a page index.
 */
package com.velnovio.aclass.view;

public interface IndexListener {
    void onIndexChanged(int page);
}
