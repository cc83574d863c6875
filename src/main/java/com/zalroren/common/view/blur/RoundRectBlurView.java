/*
 * Draws the blurred bitmap, then the overlay color, inside a rounded rectangle with 8 dp corners.
 * The small bitmap reaches full size through a BitmapShader whose local matrix scales it by view
 * size over bitmap size; a 300x120 view and a 50x20 bitmap give a 6x scale. When no bitmap is
 * given, this method draws nothing.
 */
package com.zalroren.common.view.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.velnovio.base.utils.DimensionUtils;

public class RoundRectBlurView extends BlurView{

    private RectF bounds = new RectF();
    private Paint paint = new Paint();

    public RoundRectBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawContent(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        if (blurredBitmap != null) {
            final int radii = DimensionUtils.dipToPxStatic(8);         //圆角大小
            bounds.right = getWidth();
            bounds.bottom = getHeight();
            paint.reset();
            paint.setAntiAlias(true);
            // CLAMP repeats edge pixels wherever the scaled image falls short of the bounds.
            BitmapShader shader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.postScale(bounds.width()/blurredBitmap.getWidth(), bounds.height()/blurredBitmap.getHeight());
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRoundRect(bounds, radii, radii, paint);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(overlayColor);
            canvas.drawRoundRect(bounds, radii,radii,paint);


        }
    }
}
