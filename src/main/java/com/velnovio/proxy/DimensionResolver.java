package com.velnovio.proxy;

import android.content.Context;

/**
 * Converts the given values to pixel sizes for the context passed in.
 */
public interface DimensionResolver {
    int resolveWidth(Context context, int dp);

    int resolveHeight(Context context, int h);

    /**
     * The drawable to use in place of the given one.
     */
    int resolve(Context context, int resId);

    /**
     * The "selected" variant of a drawable, 0 when it has none.
     */
    int getSelectedRes(Context context, int resId);

    default int getDrawableRes(Context context, int resId) {
        return resolve(context, resId);
    }

    default int getSelectIconRes(Context context, int resId) {
        return getSelectedRes(context, resId);
    }
}
