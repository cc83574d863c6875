package com.zalroren.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Speaking level of a member's head tile; the same bar meter as the microphone check.
 */
public class AudioLevelView extends MicLevelView {

    public AudioLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
