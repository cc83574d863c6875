/*
 * Keeps a translucent tint behind the text while its long-press menu is open. A long press that
 * the superclass reports as handled sets the flag. A touch-down, or the window gaining focus
 * again, clears it. setItemSelected redraws only when the flag changes, and onDraw paints the tint
 * before the text.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Chat message text that stays highlighted while it is the item of a long-press menu. The
 * highlight goes when the menu closes (the window gets focus back) or on the next touch.
 */
public class SelectItemTextView extends AppCompatTextView {

    private final Paint highlightPaint = new Paint();
    private boolean itemSelected;

    public SelectItemTextView(Context context) {
        this(context, null);
    }

    public SelectItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SelectItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Black at alpha 0x33 out of 0xFF, about a fifth opaque, so the text stays readable over
        // it.
        highlightPaint.setColor(Color.argb(0x33, 0, 0, 0));
    }

    @Override
    public boolean performLongClick() {
        // Only a press some listener consumed selects the item, so a long press nobody handles
        // leaves no tint.
        boolean handled = super.performLongClick();
        if (handled) {
            setItemSelected(true);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setItemSelected(false);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus is ignored, so the tint stays while the menu window holds focus.
        if (hasWindowFocus) {
            setItemSelected(false);
        }
    }

    private void setItemSelected(boolean selected) {
        // Skips invalidate when the state is unchanged, so repeated clears cost no redraw.
        if (itemSelected != selected) {
            itemSelected = selected;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemSelected) {
            // Drawn before super.onDraw so the text paints over the tint, not under it.
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }
        super.onDraw(canvas);
    }
}
