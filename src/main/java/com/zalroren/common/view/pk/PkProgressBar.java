package com.zalroren.common.view.pk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Progress bar type named PkProgressBar in the layout; all drawing and animation come from RoundedProgressView.
 */
public class PkProgressBar extends RoundedProgressView{

    public PkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public PkProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
