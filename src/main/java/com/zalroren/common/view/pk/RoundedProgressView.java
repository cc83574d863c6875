/*
 * Draws a two-color split bar on a TextureView from a dedicated thread. setPkProgress stores a
 * 0-100 value, and a 400 ms animator moves progressPercent from the old value to the new one.
 * drawProgress fills the left part up to that fraction with one gradient and the rest with
 * another, each ending in a half-round cap. The thread polls shared flags every 10 ms and draws
 * into a Surface made from the SurfaceTexture, while drawLock guards that Surface and the size and
 * arc paths built in onMeasure. release stops the thread, drops the animator and frees the
 * Surface.
 */
package com.zalroren.common.view.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.animation.LinearInterpolator;

import com.velnovio.base.utils.DimensionUtils;
import com.velnovio.framework.utils.ThreadUtils;
import com.lanrivex.res.ColorIds;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RoundedProgressView extends TextureView{
    private final String TAG = RoundedProgressView.class.getSimpleName();

    /**
     * Half the white gap left between the two colored parts.
     */
    protected int edgeInset = DimensionUtils.dipToPxStatic(2f);

    protected int primaryColor;
    protected int secondaryColor;

    protected int viewWidth;
    protected int viewHeight;
    protected int progress; //实际进度 0<=progress<=100
    protected float progressPercent; //占View的比例

    /**
     * progressPercent is clamped into [minProgress, 1 - minProgress] at draw time so each side
     * stays visible.
     */
    protected final float minProgress = 0.03f; //占比3%，所以边界视觉效果为3%
    protected RectF progressRect;
    protected Rect clipRect;
    /**
     * New progress minus old, which lets the animator start from the old value.
     */
    private int progressDelta;
    protected Path clipPath;
    protected Paint paint;
    protected ValueAnimator progressAnimator;
    private float outerRadii;
    private Path leftArcPath = new Path();
    private Path rightArcPath = new Path();
    private Path drawPath = new Path();

    Surface surface;
    /**
     * redrawNeeded is true while the animator runs. frameCount counts frames since the last reset,
     * and the thread keeps drawing until it reaches 5, so a new surface or value is painted even
     * without animation.
     */
    AtomicBoolean redrawNeeded = new AtomicBoolean(false);
    AtomicInteger frameCount = new AtomicInteger(0);
    /**
     * running is replaced whenever a thread is started; each thread keeps the instance it saw, so
     * release stops the current one.
     */
    AtomicBoolean running = new AtomicBoolean(true);
    AtomicBoolean threadStarted = new AtomicBoolean(false);
    private final Object drawLock = new Object();

    public RoundedProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public RoundedProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * @param outer 外半径
     * @param H view的高
     */
    private float computeInset(float outer,int H){
        // Horizontal distance from the center of a circle of radius outer to its points H/2 above
        // or below the center, where H/2 is integer division; if outer is below H/2, the result is
        // NaN.
        return (float) Math.sqrt(Math.pow(outer,2) - Math.pow(H/2,2));
    }

    private void initView(){
        primaryColor = getResources().getColor(ColorIds.COLOR_PRIMARY);
        secondaryColor = getResources().getColor(ColorIds.COLOR_SECONDARY);

        // progress starts at 0, so the setPkProgress(50) at the end of setup animates the bar from
        // 0 to the even split.
        progress = 0;
        progressPercent = 0.5f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        clipPath = new Path();
        clipRect = new Rect();
        progressRect = new RectF();
        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 1, so animatedFraction runs from 1 to 0 and
                // temp moves from the old progress to the new one; old 30 and new 70 give delta
                // 40, so temp is 30 at the start and 70 at the end.
                float animatedFraction = 1 - ((float) animation.getAnimatedValue()); //倒置执行动画
                float temp = progress - progressDelta * animatedFraction;
                progressPercent = temp / 100;
                Log.w(TAG,"onAnimationUpdate(), progress progressPercent is " + progressPercent);
                redrawNeeded.set(true);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.w(TAG,"onAnimationEnd(), progress progressPercent is " + progressPercent);
                // Resetting frameCount with redrawNeeded false lets the thread draw five more
                // frames of the final value and then idle.
                frameCount.set(0);
                redrawNeeded.set(false);
            }
        });

        final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                threadStarted.set(true);
                // The flag is captured once, so this loop ends only when that same instance is set
                // false.
                final AtomicBoolean alive = running;
                final Rect dirtyRect = new Rect(0, 0, viewWidth, viewHeight);
                // 如果running为false，将退出while循环，最终线程被完全释放。
                while (alive.get()) {
                    // 不断取得状态
                    if (redrawNeeded.get() || frameCount.get() < 5) {
                        try {
                            // Holding drawLock keeps the Surface from being released mid-frame by
                            // the texture callbacks or by release.
                            synchronized (drawLock) {
                                if (surface != null) {
                                    Canvas canvas = surface.lockCanvas(dirtyRect);
                                    drawProgress(canvas);
                                    surface.unlockCanvasAndPost(canvas);
                                    frameCount.incrementAndGet();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                synchronized (drawLock) {
                    // Any previous Surface is released before the new texture is wrapped.
                    if (RoundedProgressView.this.surface != null) {
                        RoundedProgressView.this.surface.release();
                    }
                    RoundedProgressView.this.surface = new Surface(surface);
                }
                frameCount.set(0);
                // A new drawing thread is started when none is running.
                if (threadStarted.get() == false || !running.get()) {
                    running = new AtomicBoolean(true);
                    ThreadUtils.newThread(drawTask, "PKProgressRounded").start();
                    threadStarted.set(true);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                synchronized (drawLock) {
                    if (RoundedProgressView.this.surface != null) {
                        RoundedProgressView.this.surface.release();
                        RoundedProgressView.this.surface = null;
                    }
                }
                // Returning true tells TextureView it may release the SurfaceTexture now that the
                // Surface is gone.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        setPkProgress(50);
    }

    protected void drawProgress(Canvas canvas) {
        // Clamping writes back into progressPercent, so 0.01 becomes 0.03 and 0.99 becomes 0.97.
        if (progressPercent < minProgress) {
            progressPercent = minProgress;
        }
        else if (1-progressPercent < minProgress) {
            progressPercent = 1 - minProgress;
        }

        canvas.drawColor(Color.WHITE);//使用纯色绘制整个画布

        // With viewWidth 300 at 0.5, width is 150, so the left part ends at 150 - edgeInset and
        // the right part starts at 150 + edgeInset, leaving a white gap.
        float width = viewWidth*progressPercent;
        Log.w(TAG,"onDraw(), progress progressPercent is " + progressPercent);
        Log.w(TAG,"onDraw(), progress width is " + width);

        //一、左边
        progressRect.set(outerRadii, 0, width - edgeInset, viewHeight); //左侧占比按进度
        // The left rectangle starts at outerRadii, where the left arc's straight edge lies, and
        // the union joins it to the half-round cap.
        clipPath.reset();
        clipPath.addRect(progressRect, Path.Direction.CW);

        drawPath.reset();
        drawPath.set(leftArcPath);
        drawPath.op(clipPath, Path.Op.UNION);

        // Colors are looked up on each draw, and the gradient spans from 0 to the end of the left
        // part.
        LinearGradient linearGradient = new LinearGradient(0, 0, width-edgeInset, 0, resolveColor(ColorIds.COLOR_LEFT_START), resolveColor(ColorIds.COLOR_LEFT_END), Shader.TileMode.CLAMP);// 线性渐变
        paint.setShader(linearGradient);    //设置渐变

        canvas.drawPath(drawPath, paint);

        //二、右边
        drawPath.reset();
        drawPath.set(rightArcPath);
        // Mirrors the left side: a rectangle from the gap to viewWidth - outerRadii, joined with
        // the right cap.
        progressRect.set(edgeInset + width, 0, viewWidth - outerRadii, viewHeight);//右侧==view宽度-左侧占比
        clipPath.reset();
        clipPath.addRect(progressRect, Path.Direction.CCW);

        linearGradient = new LinearGradient(width + edgeInset, 0, viewWidth, 0, resolveColor(ColorIds.COLOR_RIGHT_START), resolveColor(ColorIds.COLOR_RIGHT_END), Shader.TileMode.CLAMP);// 线性渐变
        paint.setShader(linearGradient);    //设置渐变

        drawPath.op(clipPath, Path.Op.UNION);
        canvas.drawPath(drawPath, paint);
    }

    public float getOuterRadii() {
        return outerRadii;
    }

    public void setOuterRadii(float outerRadii) {
        this.outerRadii = outerRadii;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Clearing the flag stops the thread that holds it after its current sleep.
        running.set(false);
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            // The animator is nulled; setPkProgress then updates the split without animating.
            progressAnimator = null;
        }
        synchronized (drawLock) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes and arc paths are written under drawLock because the draw thread reads them.
        synchronized (drawLock) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            clipRect.set(0, 0, viewWidth, viewHeight);

            float length = computeInset(outerRadii,viewHeight);
            // The arc paths are rebuilt on each measure for the current size.
            leftArcPath.reset();
            rightArcPath.reset();
            // The left cap is the left half of an oval 2 * outerRadii wide and as tall as the
            // view, swept clockwise from the bottom through the left to the top; the right cap
            // mirrors it on the right edge.
            leftArcPath.addArc(0,0,2*outerRadii, viewHeight, -270, 180);
            rightArcPath.addArc(viewWidth-2*outerRadii,0,viewWidth,viewHeight,90,-180);
        }
    }

    public void setPkProgress(int progress) {
        // A repeated value is ignored, so no animation restarts.
        if (this.progress == progress) {
            return;
        }
        // After release there is no animator, so the value is applied at once and frameCount is
        // reset so that any running thread draws it.
        if (progressAnimator == null) {
            this.progress = progress;
            progressPercent = progress / 100f;
            frameCount.set(0);
            return;
        }
        // Ending a running animation first jumps to its target, so the new delta is measured from
        // the last requested value.
        if (progressAnimator.isRunning()) {
            progressAnimator.end();
        }
        progressDelta = progress - this.progress;
        this.progress = progress;
        progressAnimator.start();
    }

    private int resolveColor(int resId){
        return getResources().getColor(resId);
    }
}
