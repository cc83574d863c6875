package com.zalroren.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets a floating panel be dragged inside its parent. A gesture becomes a drag once the finger
 * moves past the touch slop; from then on the panel follows the finger and the gesture, release
 * included, is consumed, so the panel's own click never fires after a drag.
 */
public class DragHelper {

    private final View view;
    private final int touchSlop;

    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;
    private boolean dragged;

    public DragHelper(View view) {
        this.view = view;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * Feeds one touch event; true when the event belongs to a drag and was consumed.
     */
    public boolean handleTouch(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                dragging = false;
                dragged = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    dragged = true;
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /**
     * Kept inside the parent's bounds.
     */
    private void moveTo(float x, float y) {
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            x = Math.max(0, Math.min(x, parent.getWidth() - view.getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - view.getHeight()));
        }
        view.setX(x);
        view.setY(y);
    }

    /**
     * True while the finger is dragging the panel.
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * True when the current or last gesture moved the panel; its press is then not a click.
     */
    public boolean isDragged() {
        return dragged;
    }

    public boolean isDragCancelled() {
        return dragged;
    }
}
