/*
 * Shows one digit that slides into place when the digit changes. setCurSecond loads the bitmap for
 * the new digit from one table and a companion bitmap from a second table, and keeps a copy of the
 * old digit's bitmap. It then restarts a 150 ms linear animator. The animator's update listener
 * stores progress and invalidates, and its start, end and cancel callbacks set animState. onDraw
 * reads both to place the old, current and companion bitmaps around the centred rectangle that
 * onMeasure computes. Detaching releases the animator and every bitmap, and attaching rebuilds
 * them.
 */
package com.zalroren.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.base.utils.ImageUtils;
import com.lanrivex.res.DrawableIds;
import com.lanrivex.res.StyleableIds;

public class CountDownSwitchView extends View {

    /**
     * Set once to 150 ms in the constructor; createAnimator reuses it every time it builds a new
     * animator.
     */
    private final int animDuration;
    /**
     * Nulled by release, and rebuilt in onAttachedToWindow; restartAnimation does nothing while it
     * is null.
     */
    private ValueAnimator animator;

    /**
     * A copy of the bitmap that was current before the last digit change, so the outgoing digit
     * can still be drawn after currentBitmap is replaced.
     */
    private Bitmap previousBitmap;
    private Bitmap currentBitmap;
    private Bitmap nextBitmap;

    private int viewWidth;
    private int viewHeight;

    private int digitWidth; //数字宽度
    private int digitHeight; //数字高度
    private int textColor;

    private Paint paint;
    private Matrix matrix;
    private Point center;

    private Rect bounds; //绘制区域
    /**
     * Animated fraction from 0 to 1, written by updateProgress on every animator frame.
     */
    private float progress;
    /**
     * 1 while the animator runs and 0 otherwise, set by the animator callbacks; onDraw uses it to
     * choose between the sliding layout and the static one.
     */
    private int animState;
    /**
     * Starts at -1 so that the first setCurSecond(0) from initViews counts as a change and loads
     * bitmaps.
     */
    private int curSecond;

    /**
     * Set only after readAttributes and initViews have run, which keeps the first setCurSecond
     * from starting an animation during construction.
     */
    private boolean initialized;

    /**
     * Indexed directly by the digit value, so setCurSecond accepts only 0 through 9; any other
     * value throws ArrayIndexOutOfBoundsException in loadBitmaps.
     */
    private final int[] currentDrawableIds = {DrawableIds.digit0, DrawableIds.digit1, DrawableIds.digit2, DrawableIds.digit3,
            DrawableIds.digit4, DrawableIds.digit5, DrawableIds.digit6, DrawableIds.digit7,
            DrawableIds.digit8, DrawableIds.digit9};
    private final int[] nextDrawableIds = {DrawableIds.digitNext0, DrawableIds.digitNext1, DrawableIds.digitNext2, DrawableIds.digitNext3,
            DrawableIds.digitNext4, DrawableIds.digitNext5, DrawableIds.digitNext6, DrawableIds.digitNext7,
            DrawableIds.digitNext8, DrawableIds.digitNext9};

    public CountDownSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animDuration = 150;
        curSecond = -1;
        // Attributes must be read before initViews, because the bitmaps it loads are scaled to
        // digitWidth by digitHeight.
        readAttributes(attrs);
        initViews();
        initialized = true;
    }

    public boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    private void initViews() {
        bounds = new Rect();
        center = new Point();
        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        createAnimator();
        // Runs while initialized is still false, so it only loads bitmaps and invalidates without
        // animating. The view starts at digit 0.
        setCurSecond(0);
    }

    private void createAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(CountDownSwitchView.this::updateProgress);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animState = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animState = 0;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animState = 1;
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.countDownSwitchView);
        textColor = attributes.getColor(StyleableIds.countDownSwitchViewTextColor, 0);
        // Falls back to 11 dp by 18 dp when the layout sets no digit size.
        digitWidth = attributes.getDimensionPixelSize(StyleableIds.countDownSwitchViewDigitWidth,
                DimensionUtils.dpToPxStatic(11.0F));
        digitHeight = attributes.getDimensionPixelSize(StyleableIds.countDownSwitchViewDigitHeight,
                DimensionUtils.dpToPxStatic(18.0F));
        attributes.recycle();
    }

    private void updateProgress(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void recycleBitmaps() {
        recycleBitmap(currentBitmap);
        recycleBitmap(previousBitmap);
        recycleBitmap(nextBitmap);
        System.gc();
    }

    /**
     * Listeners are removed before cancel, so onAnimationCancel does not run and animState keeps
     * its last value; onAttachedToWindow resets it for that reason.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * The previous bitmap is copied rather than referenced, because currentBitmap is reassigned
     * next. When the current bitmap was already recycled, for example after release, there is no
     * outgoing digit to draw.
     */
    private void loadBitmaps(int currentSecond) {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            previousBitmap = currentBitmap.copy(currentBitmap.getConfig(), false);
        } else {
            previousBitmap = null;
        }
        currentBitmap = createBitmap(currentDrawableIds[currentSecond]);
        nextBitmap = createBitmap(nextDrawableIds[currentSecond]);
    }

    /**
     * Cancelling first makes a digit change during a running slide start again from progress 0;
     * cancel sets animState to 0 and start sets it back to 1.
     */
    private void restartAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.start();
        }
    }

    private Bitmap createBitmap(int res) {
        return ImageUtils.resourceToBitmap(getContext(), res, digitWidth, digitHeight);
    }

    /**
     * 释放资源
     */
    public void release() {
        cancelAnimator();
        recycleBitmaps();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach, release has nulled the animator and recycled the bitmaps, so both are
        // rebuilt here for the digit last set.
        if (animator == null) {
            animState = 0;
            createAnimator();
        }
        if (!isBitmapValid(currentBitmap) && curSecond >= 0) {
            loadBitmaps(curSecond);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 释放资源
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With viewHeight 60 and digitHeight 18, bounds.top is 21 and bounds.bottom is 39; the
        // offsets below use those numbers.
        super.onDraw(canvas);
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float offset;
        //执行动画
        if (animState == 1) {
            //绘制上一个数字，从center位置移动到底部，并且修改透明度
            if (isBitmapValid(previousBitmap)) {
                paint.reset();
                // The outgoing digit fades from alpha 255 to 0 while its top moves from 21 to 60.
                // At progress 0.5 it has alpha 127 and sits at 40.5.
                paint.setAlpha((int) (255 - 255 * progress));
                offset = bounds.top + progress * (viewHeight - bounds.top);
                canvas.drawBitmap(previousBitmap, bounds.left, offset, paint);
            }
            //绘制当前数字，从顶部上方移动到center
            if (isBitmapValid(currentBitmap)) {
                // The incoming digit starts fully above the view at -18 when progress is 0 and
                // lands on bounds.top (21) when progress is 1.
                offset = (bounds.top + digitHeight) * progress - digitHeight;
                canvas.drawBitmap(currentBitmap, bounds.left, offset, null);
            }
            //绘制下一个数字，从底部移动到bounds.bottom
            if (isBitmapValid(nextBitmap)) {
                matrix.reset();
                matrix.setScale(1f, 1f);
                // The companion bitmap rises from the bottom edge, at 60 when progress is 0, to
                // bounds.bottom, at 39 when progress is 1.
                offset = bounds.bottom + (viewHeight - bounds.bottom) * (1 - progress);
                matrix.postTranslate(bounds.left, offset);
                canvas.drawBitmap(nextBitmap, matrix, null);
            }
        } else {
            //绘制当前数字
            if (isBitmapValid(currentBitmap)) {
                // At rest the current digit fills bounds and the companion bitmap sits directly
                // below it; the companion is drawn only when the current bitmap is valid.
                canvas.drawBitmap(currentBitmap, bounds.left, bounds.top, null);
                //绘制下一个数字
                matrix.reset();
                matrix.setScale(1f, 1f);
                matrix.postTranslate(bounds.left, bounds.bottom);
                if (isBitmapValid(nextBitmap)) {
                    canvas.drawBitmap(nextBitmap, matrix, null);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // A 40 px width with an 11 px digit gives a centre x of 20, bounds.left of 15 and
        // bounds.right of 26, which centres the digit within integer rounding.
        center.x = viewWidth / 2;
        center.y = viewHeight / 2;
        bounds.left = center.x - digitWidth / 2;
        bounds.top = center.y - digitHeight / 2;
        bounds.right = bounds.left + digitWidth;
        bounds.bottom = bounds.top + digitHeight;
    }

    /**
     * 设置当前秒,取值范围[0,9]
     *
     * @param curSecond
     */
    public void setCurSecond(int curSecond) {
        // Repeating the same value is ignored, so neither a reload nor an animation happens.
        if (this.curSecond != curSecond) {
            this.curSecond = curSecond;
            loadBitmaps(curSecond);
            if (initialized) {
                restartAnimation();
            } else {
                invalidate();
            }
        }
    }
}
