package com.velnovio.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loading either into views or into bitmap callbacks. Width and height request a target size
 * for loading.
 */
public interface ImageLoader {
    void loadBitmap(Context context, String url, int width, int height, androidx.core.util.a<Bitmap> callback);

    void loadInto(String url, ImageView target);

    void loadImage(Context context, String url, ImageView target);

    void loadScaled(Context context, String url, int width, int height, ImageView.ScaleType scaleType, androidx.core.util.a<Bitmap> callback);

    /**
     * Takes the same url and view that the load call was given.
     */
    void cancelLoad(String url, ImageView target);

    void loadRounded(Context context, String url, ImageView target, int radius, float transparency);
}
