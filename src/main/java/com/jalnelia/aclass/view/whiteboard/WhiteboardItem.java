/*
 * An item contract: Rect, id, layer, type, settable scale and clear.
 */
package com.jalnelia.aclass.view.whiteboard;

import android.graphics.Rect;

public interface WhiteboardItem {
    Rect getRect();

    long getId();

    void setScale(float scale);

    void clear();

    int getLayer();

    int getType();
}
