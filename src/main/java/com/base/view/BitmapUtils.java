/*
 * Static bitmap helpers: decode a file whole or scaled down to at most 600 px wide, recycle
 * safely, save as JPEG, and report memory size.
 */
package com.base.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.velnovio.proxy.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Decodes the full image and then scales it uniformly when wider than 600 px, e.g. 1200x800
     * becomes 600x400; returns null when decoding fails.
     */
    public static Bitmap loadScaledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        if (bmp == null) {
            return null;
        }

        int bmpWidth = options.outWidth;

        float scale = 1.0f;

        if (bmpWidth > 600) {
            scale = (float)(600 / (double)bmpWidth);
        }

        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);

        Bitmap resizedBitmap = Bitmap.createBitmap(
                bmp, 0, 0, bmpWidth, options.outHeight, matrix, false);
        return resizedBitmap;
    }

    public static Bitmap loadBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        return bmp;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Skipping null or already recycled bitmaps lets callers call this repeatedly.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Writes JPEG at quality 100 and closes the stream even if compression throws. The file size
     * in KB is logged whether or not the write succeeded; false comes back only on IOException.
     */
    public static boolean saveBitmap(Bitmap source, String fileName) {
        boolean ret = true;
        File filePath = new File(fileName);
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                source.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            ret = false;
        } finally {
            AppConfig.getLogSink().d("FILE_LOG",
                    "save file size is " + (filePath.length() / 1024) + "KB");
        }
        return ret;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) return 0;
        // Bytes allocated for the bitmap, which can exceed its pixel data when the buffer is
        // reused; 0 for null.
        return bitmap.getAllocationByteCount();
    }

}
