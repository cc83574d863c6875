package com.velnovio.proxy;

import android.content.Context;

/**
 * Converts the given values to pixel sizes for the context passed in.
 */
public interface DimensionResolver {
    int resolveWidth(Context context, int dp);

    int resolveHeight(Context context, int h);
}
