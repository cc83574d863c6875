/*
 * Draws a blurred copy of what another view shows behind this one, tinted by an overlay color.
 * Each onDraw runs prepareBlur, which allocates a source bitmap and a blurred bitmap scaled down
 * by downSampleFactor and re-prepares the BlurProcessor when the size or radius changed.
 * captureSource then renders the other view's matching region into the source bitmap and blurs it
 * into the blurred one, and drawContent stretches the result back to full size. If no view is set
 * or preparation fails, only the overlay color is painted; bitmaps and RenderScript are freed on
 * detach.
 */
package com.zalroren.common.view.blur;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanrivex.res.StyleableIds;

/**
 * 1. Capture a screenshot of Views behind current View, scale it down.
 * 2. Blur the scaled down View, put the result in cache.
 * 3. Cache is used to drawing, releasing.
 */
public class BlurView extends View {
    private final String TAG = BlurView.class.getSimpleName();

    private View blurredView;
    private float blurRadius;
    private final BlurProcessor blurProcessor = new BlurProcessor();
    private int overlayColor; //模糊层的颜色
    private float downSampleFactor; // image size is reduced by this factor

    private boolean dirty;
    private Bitmap blurredBitmap; //模糊图像
    private Bitmap sourceBitmap; //原图像
    private Canvas sourceCanvas; //将从blurredView的背景区域截取的View渲染至控件上（sourceCanvas）
    private Paint overlayPaint = new Paint();
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.BLUR_VIEW);
        // Radius and factor are read from the attributes as integers but kept as floats.
        blurRadius = a.getInt(StyleableIds.BLUR_RADIUS,10);
        downSampleFactor = a.getInt(StyleableIds.DOWN_SAMPLE_FACTOR,6);
        overlayColor = a.getColor(StyleableIds.OVERLAY_COLOR,0x99ffffff);//半透明的白色背景
        a.recycle();
    }

    /**
     * 将从blurredView的背景区域截取的View渲染至控件上
     */
    private void captureSource() {
        //透明的底色
        sourceBitmap.eraseColor(overlayColor & 0x00ffffff);
        // The bitmap has just been cleared to the overlay's RGB at zero alpha, so areas the
        // blurred view leaves uncovered stay transparent.
        sourceCanvas = new Canvas(sourceBitmap);

        // Scaling by bitmap size over view size maps full-size view coordinates onto the small
        // bitmap; a 300x120 view with factor 6 gives a 50x20 bitmap and a scale of 1/6.
        int saveCount = sourceCanvas.save();
        //将Bitmap(width, height)填充到sourceBitmap(width,height)
        sourceCanvas.scale(sourceBitmap.getWidth() * 1f / getWidth(), sourceBitmap.getHeight() * 1f / getHeight());
        int[] locations = new int[2];

        // 该View相对于窗口的位置
        blurredView.getLocationOnScreen(locations);
        // x and y end up as this view's screen position minus the blurred view's; with the blurred
        // view at (0, 0) and this view at (100, 200), translate(-100, -200) moves the region under
        // this view to the canvas origin, in full-size pixels because it follows the scale.
        int x = -locations[0];
        int y = -locations[1];
        getLocationOnScreen(locations);
        x += locations[0];
        y += locations[1];
        sourceCanvas.translate(-x, -y);

        if (blurredView.getBackground() != null) {
            //先绘制背景
            blurredView.getBackground().draw(sourceCanvas);
        }
        // 将此View渲染到画布上，但不要应用变换（例如翻译和缩放）。
        blurredView.draw(sourceCanvas);
        // Restoring drops the scale and translation before the finished source is blurred into
        // blurredBitmap.
        sourceCanvas.restoreToCount(saveCount);
        blur(sourceBitmap, blurredBitmap);
    }

    private void recycleBitmaps() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    /**
     * 将模糊图像拉伸至控件大小，然后再渲染一层半透明白色蒙层
     */
    protected void drawContent(Canvas canvas, Bitmap bitmap, int overlayColor) {
        // Only right and bottom are set; left and top of both rects stay 0, so the whole bitmap is
        // stretched over the whole view.
        if (bitmap != null) {
            //拉伸模糊至控件的大小
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();
            dstRect.right = getWidth();
            dstRect.bottom = getHeight();
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }
        // 控件上方再渲染一层蒙层
        overlayPaint.setColor(overlayColor);
        // 用给定的paint在画布上绘制长方形 , params[2]为控件矩形
        canvas.drawRect(dstRect, overlayPaint);
    }

    protected boolean prepareBlur() {
        // A zero radius disables blurring and frees resources, so onDraw falls back to painting
        // only the overlay color.
        if (blurRadius == 0) {
            releaseResources();
            return false;
        }
        final int width = getWidth();
        final int height = getHeight();
        // Scaled sizes never drop below 1 pixel; a 300x120 view with factor 6 gives 50x20.
        int scaledWidth = Math.max(1, (int) (width / downSampleFactor));
        int scaledHeight = Math.max(1, (int) (height / downSampleFactor));
        boolean created = true;
        // Bitmaps are rebuilt when missing or when a size change alters the scaled size, and dirty
        // is set so the processor's allocations are rebuilt for the new bitmaps too.
        if (sourceCanvas == null || blurredBitmap == null || (blurredBitmap.getWidth() != scaledWidth || blurredBitmap.getHeight() != scaledHeight)) {
            dirty = true;
            recycleBitmaps();
            try {

                sourceBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (sourceBitmap == null) {
                    return false;
                }
                blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (blurredBitmap == null) {
                    return false;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.e(TAG,"found error is " + e.getMessage());
                created = false;
            }
            // Running out of memory frees whatever was allocated and reports failure.
            if (created == false) {
                releaseResources();
                return false;
            }
        }
        // dirty is also raised by setBlurRadius, so a new radius reaches the processor on the next
        // draw.
        if (dirty) {
            if (!blurProcessor.prepare(getContext(), sourceBitmap, blurRadius)) {
                return false;
            }
            dirty = false;
        }
        // The capture and blur are redone on every draw, not only when dirty, so the result
        // follows changes in the blurred view.
        captureSource();
        return true;
    }

    protected void releaseResources(){
        recycleBitmaps();
        blurProcessor.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null && prepareBlur()) {
            // 模糊图像的大小为原控件的1/downSampleFactor
            drawContent(canvas, blurredBitmap, overlayColor);
        } else {
            // Without a blurred view or a prepared blur, the overlay color fills the canvas.
            canvas.drawColor(overlayColor);
        }
    }

    public void setBlurRadius(float radius) {
        Log.i("LOG_TAG", "setBlurRadius(), radius = " + radius);
        if (blurRadius != radius) {
            blurRadius = radius;
            dirty = true;
        }
    }

    protected void blur(Bitmap in, Bitmap out) {
        blurProcessor.blur(in, out);
    }

    public void setBlurredView(View blurred) {
        blurredView = blurred;
    }
}
