// Stand-in for AndroidAutoSize (not served here): AutoSizeCompat, the same density adaptation applied to a Resources object
// (for code paths that are not an Activity callback, e.g. an overridden getResources()).
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.isBaseOnWidth()) {
            autoConvertDensity(resources, config.getDesignWidthInDp(), true);
        } else {
            autoConvertDensity(resources, config.getDesignHeightInDp(), false);
        }
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSize.convert(resources.getDisplayMetrics(), sizeInDp, isBaseOnWidth);
    }

    public static void cancelAdapt(Resources resources) {
        AutoSize.restore(resources.getDisplayMetrics());
    }
}
