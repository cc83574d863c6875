// Stand-in for AndroidAutoSize (not served here): AutoSizeConfig, the design size, the screen size and the system density
// that the adaptation starts from; init() hooks every Activity (and androidx Fragment) so it is adapted when created.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.jessyan.autosize.utils.ScreenUtils;

public final class AutoSizeConfig {

    private static volatile AutoSizeConfig sInstance;

    private Application mApplication;
    /**
     * In this stub the design size keeps these defaults unless the setters are called. The
     * library's init reads design_width_in_dp and design_height_in_dp from the manifest meta-data.
     */
    private int mDesignWidthInDp = 360;
    private int mDesignHeightInDp = 640;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mInitDensity = -1;
    private int mInitDensityDpi;
    private float mInitScaledDensity;
    /**
     * Final with no setter in this stub, so adaptation is always based on width. The library
     * offers setBaseOnWidth to switch to height.
     */
    private final boolean mBaseOnWidth = true;
    private boolean mVertical = true;
    private boolean mCustomFragment;
    private boolean mLog;
    private onAdaptListener mOnAdaptListener;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    AutoSizeConfig init(final Application application) {
        mApplication = application;
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        mInitDensity = metrics.density;
        mInitDensityDpi = metrics.densityDpi;
        mInitScaledDensity = metrics.scaledDensity;
        int[] size = ScreenUtils.getScreenSize(application);
        orderScreenSize(size[0], size[1]);
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (newConfig.fontScale > 0) {
                    mInitScaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
                }
                int[] now = ScreenUtils.getScreenSize(application);
                mScreenWidth = now[0];
                mScreenHeight = now[1];
            }

            @Override
            public void onLowMemory() {
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (mCustomFragment && activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                            new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                                    AutoSize.adapt(f, f.getActivity());
                                }
                            }, true);
                }
                AutoSize.adapt(activity, activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AutoSize.adapt(activity, activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return this;
    }

    private void orderScreenSize(int width, int height) {
        if (mVertical) {
            mScreenWidth = Math.min(width, height);
            mScreenHeight = Math.max(width, height);
        } else {
            mScreenWidth = Math.max(width, height);
            mScreenHeight = Math.min(width, height);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public AutoSizeConfig setLog(boolean log) {
        mLog = log;
        return this;
    }

    public boolean isLog() {
        return mLog;
    }

    /** Whether androidx Fragments implementing CustomAdapt / CancelAdapt are adapted too. */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        mCustomFragment = customFragment;
        return this;
    }

    /** Portrait (true) keeps the shorter side as the screen width, landscape the longer one. */
    public AutoSizeConfig setVertical(boolean vertical) {
        mVertical = vertical;
        if (mScreenWidth > 0 && mScreenHeight > 0) {
            orderScreenSize(mScreenWidth, mScreenHeight);
        }
        return this;
    }

    public boolean isBaseOnWidth() {
        return mBaseOnWidth;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        mDesignWidthInDp = designWidthInDp;
        return this;
    }

    public int getDesignWidthInDp() {
        return mDesignWidthInDp;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        mDesignHeightInDp = designHeightInDp;
        return this;
    }

    public int getDesignHeightInDp() {
        return mDesignHeightInDp;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        mOnAdaptListener = listener;
        return this;
    }

    public onAdaptListener getOnAdaptListener() {
        return mOnAdaptListener;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    public float getInitDensity() {
        return mInitDensity;
    }

    public int getInitDensityDpi() {
        return mInitDensityDpi;
    }

    public float getInitScaledDensity() {
        return mInitScaledDensity;
    }
}
