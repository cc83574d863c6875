package com.velnovio.lifecycle.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Starts the modules. The annotation processor writes one proxy per module AppLike and per
 * service provider into com.velnovio.lifecycle.apt.proxy, named Pxx$$...$$Proxy; they are listed
 * here by name and loaded by reflection, so a module that is not built is simply skipped.
 */
public class LifecycleApi {

    private static final String TAG = "LifecycleApi";

    private static final String PROXY_PACKAGE = "com.velnovio.lifecycle.apt.proxy.";

    private static final String[] PROXIES = {
            "Pxx$$SdkAppLike$$Proxy",
            "Pxx$$GyykAppInit$$Proxy",
            "Pxx$$MuPdf191AppLike$$Proxy",
            "Pxx$$ServiceProvider1318682937$$Proxy",
            "Pxx$$ServiceProvider1407542590$$Proxy",
            "Pxx$$ServiceProvider1431966398$$Proxy",
    };

    private static final List<LifecycleAppLike> appLikes = new ArrayList<>();

    private static final List<ServiceModule> modules = new ArrayList<>();

    private static boolean loaded;

    /**
     * Loads the proxies once and attaches every AppLike, lowest priority first.
     */
    public static synchronized void init(Context context) {
        if (!loaded) {
            loaded = true;
            for (String name : PROXIES) {
                Object proxy;
                try {
                    proxy = Class.forName(PROXY_PACKAGE + name).getConstructor().newInstance();
                } catch (Throwable e) {
                    Log.w(TAG, "module proxy not available: " + name, e);
                    continue;
                }
                if (proxy instanceof LifecycleAppLike) {
                    appLikes.add((LifecycleAppLike) proxy);
                }
                if (proxy instanceof ServiceModule) {
                    modules.add((ServiceModule) proxy);
                }
            }
            Collections.sort(appLikes, new Comparator<LifecycleAppLike>() {
                @Override
                public int compare(LifecycleAppLike a, LifecycleAppLike b) {
                    return Integer.compare(a.getPriority(), b.getPriority());
                }
            });
        }
        attach(context);
    }

    /**
     * Attaches every loaded AppLike again.
     */
    public static void attach(Context context) {
        for (LifecycleAppLike appLike : appLikes) {
            appLike.attach(context);
        }
    }

    public static List<ServiceModule> getModules() {
        return modules;
    }
}
