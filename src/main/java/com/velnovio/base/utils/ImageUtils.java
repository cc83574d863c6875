/*
 * Bitmap helpers that shrink opaque bitmaps to RGB_565, render vector or bitmap resources into
 * bitmaps of a chosen size, and write bitmaps out as JPEG files. toRgb565 and saveBitmapAsJpeg can
 * recycle the bitmap they receive, so callers should keep using only the returned bitmap or path.
 */
package com.velnovio.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.core.content.ContextCompat;

import com.velnovio.base.log.DebugLog;

import java.io.FileOutputStream;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    //无透明像素时将ARGB_8888的bmp转换为RGB_565的bmp对象
    public static Bitmap toRgb565(Bitmap bitmap) {
        DebugLog.logDebug(TAG, "ARGB8888bmp内存占用：" + bitmap.getAllocationByteCount());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        boolean useAlpha = false;
        // Reads every pixel into one int array that serves both the alpha scan and the RGB_565
        // copy; that is w*h ints, e.g. 4 MB for a 1000x1000 image.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int color : pixels) {
            int alpha = Color.alpha(color);
            // A single pixel with alpha below 255 keeps the ARGB_8888 bitmap unchanged, since
            // RGB_565 has no alpha channel.
            if (alpha != 255) {
                useAlpha = true;
                break;
            }
        }
        if (!useAlpha) {
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            result.setPixels(pixels, 0, w, 0, 0, w, h);
            bitmap.recycle();
            DebugLog.logDebug(TAG, ",RGB565bmp内存占用：" + result.getAllocationByteCount());
            return result;
        } else {
            DebugLog.logDebug(TAG, "使用了透明值,ARGB8888bmp内存占用没有变化");
            return bitmap;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Non-positive sizes fall back to the drawable's intrinsic size, so passing 0,0 draws at
        // the drawable's natural size.
        if (height <= 0) {
            height = drawable.getIntrinsicHeight();
        }
        if (width <= 0) {
            width = drawable.getIntrinsicWidth();
        }
        // Opaque drawables get RGB_565 at 2 bytes per pixel; translucent or unknown opacity gets
        // ARGB_8888 at 4 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 将资源绘制为Bitmap，只支持矢量图和位图资源
     *
     * @param context      for getResource
     * @param resourceId   资源id，可以是mipmap，也可以是drawable
     * @param outerWidth   原始宽度
     * @param outerHeight  原始高度
     * @return 返回Bitmap对象
     */
    public static Bitmap resourceToBitmap(Context context, int resourceId, int outerWidth, int outerHeight) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        // Only platform or compat vector drawables and BitmapDrawable pass; any other type,
        // including a null drawable, throws IllegalArgumentException.
        if (drawable instanceof VectorDrawable
                || drawable instanceof androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
                || drawable instanceof BitmapDrawable) {
            return drawableToBitmap(drawable, outerWidth, outerHeight);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    //将bitmap对象保存为压缩后的jpg文件，保存完毕bitmap对象也会被释放
    public static String saveBitmapAsJpeg(Bitmap bitmap, String file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 40 on the 0-100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure: it closes the stream, then recycles the bitmap
            // unless it is already recycled.
            try {
                if (out != null)
                    out.close();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
