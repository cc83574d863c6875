// Stand-in for AndroidAutoSize (not served here): AutoSize, sets the density of an Activity's resources so that the design
// size in dp fills the screen: density = screen width (or height) in px / design width (or height) in dp.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.LogUtils;

public final class AutoSize {

    private AutoSize() {
    }

    /** Initialises AutoSizeConfig once and starts adapting every Activity created afterwards. */
    public static void checkAndInit(Application application) {
        if (AutoSizeConfig.getInstance().getApplication() == null) {
            AutoSizeConfig.getInstance().init(application);
        }
    }

    /** What the Activity / Fragment callbacks run: CancelAdapt keeps the system density, CustomAdapt its own size. */
    static void adapt(Object target, Activity activity) {
        if (activity == null) {
            return;
        }
        onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(target, activity);
        }
        if (target instanceof CancelAdapt) {
            cancelAdapt(activity);
        } else if (target instanceof CustomAdapt) {
            autoConvertDensityOfCustomAdapt(activity, (CustomAdapt) target);
        } else if (!(target instanceof androidx.fragment.app.Fragment)) {
            autoConvertDensityOfGlobal(activity);
        }
        if (listener != null) {
            listener.onAdaptAfter(target, activity);
        }
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.isBaseOnWidth()) {
            autoConvertDensity(activity, config.getDesignWidthInDp(), true);
        } else {
            autoConvertDensity(activity, config.getDesignHeightInDp(), false);
        }
    }

    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt customAdapt) {
        autoConvertDensity(activity, customAdapt.getSizeInDp(), customAdapt.isBaseOnWidth());
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        Resources resources = activity.getResources();
        convert(resources.getDisplayMetrics(), sizeInDp, isBaseOnWidth);
        Application application = AutoSizeConfig.getInstance().getApplication();
        if (application != null) {
            convert(application.getResources().getDisplayMetrics(), sizeInDp, isBaseOnWidth);
        }
        LogUtils.d(activity.getClass().getName() + " adapted: sizeInDp " + sizeInDp + ", baseOnWidth " + isBaseOnWidth
                + ", density " + resources.getDisplayMetrics().density);
    }

    public static void cancelAdapt(Activity activity) {
        restore(activity.getResources().getDisplayMetrics());
        Application application = AutoSizeConfig.getInstance().getApplication();
        if (application != null) {
            restore(application.getResources().getDisplayMetrics());
        }
    }

    static void convert(DisplayMetrics metrics, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getInitDensity() <= 0) {
            return;
        }
        if (sizeInDp <= 0) {
            sizeInDp = isBaseOnWidth ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        }
        int screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (screenSize <= 0 || sizeInDp <= 0) {
            return;
        }
        // Unlike the library, this stub never subtracts the status bar height when the size is
        // based on height, has no exclude-font-scale or private-font-scale option for
        // scaledDensity, and sets no xdpi for pt, in or mm units.
        float targetDensity = screenSize / sizeInDp;
        float targetScaledDensity = targetDensity * (config.getInitScaledDensity() / config.getInitDensity());
        metrics.density = targetDensity;
        metrics.densityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = targetScaledDensity;
    }

    static void restore(DisplayMetrics metrics) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getInitDensity() <= 0) {
            return;
        }
        metrics.density = config.getInitDensity();
        metrics.densityDpi = config.getInitDensityDpi();
        metrics.scaledDensity = config.getInitScaledDensity();
    }
}
