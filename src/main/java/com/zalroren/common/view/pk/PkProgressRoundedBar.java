/*
 * Names a RoundedProgressView subclass for layouts; the drawing, animation and render thread all
 * come from the parent class.
 */
package com.zalroren.common.view.pk;

import android.content.Context;
import android.util.AttributeSet;

public class PkProgressRoundedBar extends RoundedProgressView{

    public PkProgressRoundedBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public PkProgressRoundedBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
