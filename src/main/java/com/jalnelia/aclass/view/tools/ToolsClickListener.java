/*
 * Callbacks for a tool view's close button and body clicks.
 */
package com.jalnelia.aclass.view.tools;

public interface ToolsClickListener {
    void onCloseClick();
    void onRootClick();
}
