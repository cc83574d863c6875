/*
 * Singleton helper that looks up a string resource and returns an empty string instead of null
 * when the context or its resources are missing.
 */
package com.velnovio.base.utils;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtils {

    public static final ResourceUtils INSTANCE = new ResourceUtils();

    private ResourceUtils() {
    }

    public final String getResourceString(Context context, int resId) {
        Resources resources;
        String string = (context == null || (resources = context.getResources()) == null) ? null : resources.getString(resId);
        return string == null ? "" : string;
    }
}
