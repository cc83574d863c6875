/*
 * Lets an object expose, replace and reset its RectF bounds.
 */
package com.jalnelia.aclass.view.whiteboard;

import android.graphics.RectF;

public interface Boundable {
    RectF getBounds();

    void setBounds(RectF rectF);

    void reset();
}
