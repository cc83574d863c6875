/*
 * Declares image loading in two styles: into an ImageView target, or as a Bitmap sized to width
 * and height and handed to a Consumer. Six abstract methods do the work. The default overloads let
 * callers use load, loadImage or loadInto with any argument set, and each forwards to exactly one
 * abstract method.
 */
package com.velnovio.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.util.Consumer;

public interface ImageLoader {
    void loadBitmap(Context context, String url, int width, int height, Consumer<Bitmap> callback);

    void loadInto(String url, ImageView target);

    void loadImage(Context context, String url, ImageView target);

    void loadScaled(Context context, String url, int width, int height, ImageView.ScaleType scaleType, Consumer<Bitmap> callback);

    void cancelLoad(String url, ImageView target);

    /**
     * Loads with a placeholder drawable and rounded corners of the given pixel size.
     */
    void loadRounded(Context context, String url, ImageView target, int placeholder, float cornerRadius);

    default void load(String url, ImageView target) {
        loadInto(url, target);
    }

    default void load(Context context, String url, ImageView target) {
        loadImage(context, url, target);
    }

    default void load(Context context, String url, int width, int height, Consumer<Bitmap> callback) {
        loadBitmap(context, url, width, height, callback);
    }

    /**
     * Overloads are told apart by their parameter lists: this String-first loadImage reaches
     * loadInto, while the Context-first loadImage is a separate abstract method.
     */
    default void loadImage(String url, ImageView target) {
        loadInto(url, target);
    }

    default void loadImage(Context context, String url, int width, int height, Consumer<Bitmap> callback) {
        loadBitmap(context, url, width, height, callback);
    }

    default void loadImage(Context context, String url, ImageView target, int placeholder, float cornerRadius) {
        loadRounded(context, url, target, placeholder, cornerRadius);
    }

    default void loadInto(Context context, String url, ImageView target) {
        loadImage(context, url, target);
    }
}
