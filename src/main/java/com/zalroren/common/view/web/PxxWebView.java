package com.zalroren.common.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Bridge web view of the classroom courseware. When touching the page is not allowed (a student
 * without control) touches are swallowed, so the page shows but cannot be operated.
 */
public class PxxWebView extends BridgeWebView {

    private boolean canTouchH5 = true;

    public PxxWebView(Context context) {
        super(context);
    }

    public PxxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PxxWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanTouchH5(boolean canTouch) {
        this.canTouchH5 = canTouch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouchH5) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
