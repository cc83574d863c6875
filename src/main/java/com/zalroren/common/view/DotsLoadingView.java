/*
 * Draws three dots in a row that fade in one after another. An infinite, linear, one-second
 * animator counts from 0 to 90. Each update stores the value and invalidates, and onDraw maps it
 * to an alpha for each dot. The animator is built in the constructor but only runs after
 * startLoading; stopLoading and detaching tear it down, and startLoading rebuilds it.
 */
package com.zalroren.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.lanrivex.res.ColorIds;
import com.lanrivex.res.DimenIds;

public class DotsLoadingView extends View {

    private Paint dotPaint;
    private int dotRadius;
    private int dotGap;

    /**
     * One cycle spans 0 to 90, and dotSegment splits that range into three 30-unit slices, one per
     * dot.
     */
    private int maxValue = 90;
    private int dotSegment = 90 / 3;
    private int animatedValue;

    private ValueAnimator animator;

    public DotsLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        dotRadius = getResources().getDimensionPixelSize(DimenIds.dotRadius);
        dotGap = getResources().getDimensionPixelSize(DimenIds.itemGap);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(ContextCompat.getColor(getContext(), ColorIds.dotColor));
        initAnimator();
    }

    /**
     * With animatedValue 45, dot 0 gets 45/30, clamped to 1, dot 1 gets 15/30 = 0.5, and dot 2
     * gets -15/30, clamped to 0. Each new cycle returns all three dots to dark, and any index
     * outside 0 to 2 stays at 0.
     */
    private float getDotAlpha(int index) {
        float alpha = 0;
        if (index == 0) {
            alpha = (animatedValue * 1.0f) / dotSegment;
        } else if (index == 1) {
            alpha = ((animatedValue - dotSegment) * 1.0f) / dotSegment;
        } else if (index == 2) {
            alpha = ((animatedValue - dotSegment * 2) * 1.0f) / dotSegment;
        }
        return alpha < 0 ? 0 : alpha > 1 ? 1 : alpha;
    }

    private void updateAnimatedValue(ValueAnimator animation) {
        animatedValue = (int) animation.getAnimatedValue();
        invalidate();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void initAnimator() {
        animator = ValueAnimator.ofInt(0, maxValue).setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        // With an infinite repeat the animator never ends on its own; only stopLoading or
        // detaching cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(DotsLoadingView.this::updateAnimatedValue);
    }

    public void startLoading() {
        // After stopLoading, animator is null, so it is rebuilt here before starting.
        if (animator == null) {
            initAnimator();
        }
        animator.cancel();
        animator.start();
    }

    public void stopLoading() {
        cancelAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            dotPaint.setAlpha((int) (getDotAlpha(i) * 255));
            // With dotRadius 4 and dotGap 6, the centres fall at x = 4, 18 and 32. All dots share
            // cy = dotRadius, so they touch the top edge.
            float cx = dotRadius + dotRadius * 2 * i + dotGap * i;
            float cy = dotRadius;
            canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three diameters plus two gaps.
        int width = dotRadius * 3 * 2 + dotGap * 2;
        // With radius 4 and gap 6 this asks for 36 by 8 px, which resolveSize then fits to the
        // parent's constraints.
        int height = dotRadius * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
