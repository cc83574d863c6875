/*
 * Draws a translucent rounded badge holding showText and moves it one step per frame. Each onDraw
 * first reverses any direction whose next step would leave the view, then clamps the position,
 * draws, and schedules the next frame while the view is shown. Position and direction stay in
 * fields between frames, so the motion resumes where it stopped, and becoming visible again
 * restarts the loop through invalidate.
 */
package com.zalroren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Overlay that floats a text badge across the classroom, bouncing off the edges, so a screen
 * capture always carries the text. It moves only while it is shown.
 */
public class BallView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private String showText = "";
    /**
     * This is the badge's top-left corner in view coordinates, starting at 0,0.
     */
    private float x;
    private float y;
    /** Pixels per frame. */
    private float dx;
    /**
     * The vertical step flips sign at the top and bottom edges, as dx does at the sides.
     */
    private float dy;
    private final float padding;

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        backgroundPaint.setColor(Color.argb(0x33, 0, 0, 0));
        padding = 8 * density;
        // On a density-2 screen the badge starts moving 3px right and 2px down per frame.
        dx = 1.5f * density;
        dy = 1.0f * density;
    }

    public void setShowText(String text) {
        showText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(showText) || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(showText);
        float badgeWidth = textWidth + padding * 2;
        // Font ascent is negative, so descent minus ascent is the line height, and padding is
        // added above and below.
        float badgeHeight = metrics.descent - metrics.ascent + padding * 2;
        // Bounce: reverse a direction when the badge would leave the view.
        if (x + dx < 0 || x + dx + badgeWidth > getWidth()) {
            dx = -dx;
        }
        if (y + dy < 0 || y + dy + badgeHeight > getHeight()) {
            dy = -dy;
        }
        // With a badge wider than the view, getWidth() - badgeWidth is negative, and max with 0
        // pins the badge to the left edge.
        x = Math.max(0, Math.min(x + dx, getWidth() - badgeWidth));
        y = Math.max(0, Math.min(y + dy, getHeight() - badgeHeight));
        badge.set(x, y, x + badgeWidth, y + badgeHeight);
        canvas.drawRoundRect(badge, badgeHeight / 2, badgeHeight / 2, backgroundPaint);
        // Placing the baseline at padding minus ascent below the top puts the glyph tops exactly
        // padding inside the badge.
        canvas.drawText(showText, x + padding, y + padding - metrics.ascent, textPaint);
        if (isShown()) {
            // The frame loop ends once the view is not shown, which keeps a hidden badge from
            // redrawing.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
