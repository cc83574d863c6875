/*
 * Contract for an item on the whiteboard: its id, order, kind, bounds, visibility and lock state,
 * plus creating a recoloured copy.
 */
package com.base.whiteboard;

import android.graphics.Rect;


public interface WhiteboardItem {

    void reset2();

    long getId();

    int getOrder();

    int getKind();

    Rect getBounds2();

    void setLocked(boolean locked);

    boolean isVisible();

    WhiteboardItem copyWithColor(int red, int green, int blue);

    int getObjectType();

}
