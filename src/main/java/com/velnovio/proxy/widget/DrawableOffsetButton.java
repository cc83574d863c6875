/*
 * Centres a radio button's compound drawable together with its text inside the view. onLayout
 * caches the drawables and pins the content to the drawable's side through gravity. For top or
 * bottom drawables it also records the label's line height. onDraw then translates the canvas by
 * half the unused space toward the centre and exposes that shift through getOffSize. onLayout must
 * run before onDraw, which reads the cached array.
 */
package com.velnovio.proxy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

public class DrawableOffsetButton extends AppCompatRadioButton {
    /**
     * Last canvas shift set by onDraw; it keeps its old value when no compound drawable is set.
     */
    private float offSize;
    private float lineHeight;
    private Drawable[] compoundDrawables;

    public DrawableOffsetButton(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }


    /**
     * Empty hook called from the constructor, so an override runs before its subclass's own field
     * initializers.
     */
    void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int drawablePadding = getCompoundDrawablePadding();
        // 左  -> 右
        if (compoundDrawables[0] != null) {
            // Only the first non-null drawable in left, right, top, bottom order sets the shift.
            // Width 200, drawable 24, text 60 and padding 8 make a 92px body, shifted right by 54.
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = compoundDrawables[0].getIntrinsicWidth();
            float bodyWidth = drawableWidth;
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth = drawableWidth + textWidth + drawablePadding;
            }
            offSize = (getWidth() - bodyWidth) / 2;
            canvas.translate(offSize, 0);
        } else if (compoundDrawables[2] != null) {
            // 右  ->  左
            float textWidth = getPaint().measureText(getText().toString());
            float drawableWidth = compoundDrawables[2].getIntrinsicWidth();
            float bodyWidth = drawableWidth;
            if (!TextUtils.isEmpty(getText())) {
                bodyWidth = drawableWidth + textWidth + drawablePadding;
            }
            // With RIGHT gravity the content hugs the right edge, so the shift is negative: the
            // same numbers give -54.
            offSize = (bodyWidth - getWidth()) / 2;
            canvas.translate(offSize, 0);
        } else if (compoundDrawables[1] != null) {
            float drawableHeight = compoundDrawables[1].getIntrinsicHeight();
            float bodyHeight = drawableHeight;
            // 上 ->  下
            if (!TextUtils.isEmpty(getText())) {
                // lineHeight comes from onLayout and covers a single line of text.
                bodyHeight = drawableHeight + lineHeight + drawablePadding;
            }
            offSize = (getHeight() - bodyHeight) / 2;
            canvas.translate(0, offSize);

        } else if (compoundDrawables[3] != null) {
            //  下  ->  上
            float drawableHeight = compoundDrawables[3].getIntrinsicHeight();
            float bodyHeight = drawableHeight;
            if (!TextUtils.isEmpty(getText())) {
                bodyHeight = drawableHeight + lineHeight + drawablePadding;
            }
            offSize = (bodyHeight - getHeight()) / 2;
            canvas.translate(0, offSize);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        compoundDrawables = getCompoundDrawables();
        // 水平
        if ((compoundDrawables[0] != null) || (compoundDrawables[2] != null)) {
            // Left or right drawables pin the content to that side, vertically centred, so
            // onDraw's shift starts from a known edge.
            setGravity(Gravity.CENTER_VERTICAL | (compoundDrawables[0] != null ? Gravity.LEFT : Gravity.RIGHT));
        } else if ((compoundDrawables[1] != null) || (compoundDrawables[3] != null)) {
            // 垂直
            setGravity(Gravity.CENTER_HORIZONTAL | (compoundDrawables[1] != null ? Gravity.TOP : Gravity.BOTTOM));
            Paint.FontMetrics metrics = getPaint().getFontMetrics();
            // Rounded up: descent 2.9 minus ascent -11.2 is 14.1, which gives 15.
            lineHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public float getOffSize() {
        return offSize;
    }
}
