package com.zalroren.common.view.pk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Progress bar type named PkProgressBar in the layout; all behavior comes from PkProgressView.
 */
public class PkProgressBar extends PkProgressView{

    public PkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public PkProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
