/*
 * Text view that centers its text together with a right compound drawable. Gravity right-aligns
 * the pair, and onDraw shifts the canvas left by half the unused width.
 */
package com.velnovio.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGravity();
    }

    private void initGravity() {
        // 靠右对齐，onDraw中再平移，使文字和右侧图标整体居中
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 2 of getCompoundDrawables is the right drawable; without one, no shift is applied
        // and the content stays right-aligned.
        Drawable drawableRight = getCompoundDrawables()[2];
        if (null != drawableRight) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableRight.getMinimumWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding + getPaddingLeft() + getPaddingRight();
            // E.g. width 300, text 100, drawable 24, padding 8 and side paddings 10+10 give body
            // 152 and translate -74, leaving 74 pixels on each side.
            canvas.translate((bodyWidth - getWidth()) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
