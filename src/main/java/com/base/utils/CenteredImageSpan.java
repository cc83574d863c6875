/*
 * Image span that centres its drawable vertically on the text line, then shifts it by fixed pixel
 * offsets.
 */
package com.base.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    private int offsetX;
    private int offsetY;

    public CenteredImageSpan(Drawable d, int offsetX, int offsetY) {
        super(d);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midpoint of ascent and descent around baseline y, minus half the drawable height,
        // aligns the two centres; e.g. y=40, ascent=-30, descent=8 gives 58/2=29, and a bottom of
        // 20 gives 29-10=19.
        int transY = (int) ((y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2);
        // save and restore keep this translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(x + offsetX, transY + offsetY);
        b.draw(canvas);
        canvas.restore();
    }
}
