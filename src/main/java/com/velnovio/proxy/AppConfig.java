/*
 * Holds the app's service registry, a static map from interface Class to implementation. The map
 * is filled from the service modules in init and by register calls, and read through getService
 * and its many typed getters and aliases. After each change made through register, registerLegacy,
 * unregister or loadModules, mirror() copies every lookup into the public static fields so Kotlin
 * code can read them as properties. init must run first: until it stores the application context,
 * isDebugEnabled and every check derived from it return false, and getActivityManager returns
 * null. The new... methods build fresh default objects and never touch the registry.
 */
package com.velnovio.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velnovio.impl.DefaultDocumentMeta;
import com.velnovio.impl.DefaultLabelProvider;
import com.velnovio.impl.DefaultNameSource;
import com.velnovio.impl.DefaultToggleState;
import com.velnovio.impl.DefaultUserProfile;
import com.velnovio.lifecycle.api.LifecycleApi;
import com.velnovio.framework.ActivityTrackingApplication;
import com.velnovio.framework.AppContextHolderKt;
import com.velnovio.lifecycle.api.ServiceModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppConfig {
    /**
     * Keys are exact Class objects, so an implementation put under a subtype key is not found by
     * an interface lookup. Writing to the map directly skips mirror() and leaves the static fields
     * below stale.
     */
    public static Map<Class, Object> services = new HashMap<>();

    /**
     * Kotlin callers read the flag as a field; it has the value of isBiFengEnabled().
     */
    public static final boolean isBiFengEnabled = false;

    /**
     * The object getInstance returns; it holds no state, and isV4 is its only instance method.
     */
    private static final AppConfig instance = new AppConfig();

    /*
     * Kotlin code reads the services as fields (AppConfig.toggleState, AppConfig.logger ...): a
     * static getter is no property there. They mirror the registry and are refreshed whenever it
     * changes.
     */
    public static Switchable toggleState;
    public static Logger2 logger;
    public static LogSink logSink;
    public static SettingsStore settingsStore;
    public static ImageLoader imageLoader;
    public static ActivityHost activityHost;
    public static ActionLauncher actionLauncher;
    public static Uploader uploaderService;
    public static DimensionResolver dimensionResolver;
    public static CodeProvider codeProvider;
    public static CodeProvider providerProxy;
    public static UserProfile userProfile;
    public static DeviceInfo uploader;
    public static StringTransformer transformer;

    /**
     * Re-reads every typed getter, so a field is null whenever the map has no entry for its class.
     */
    private static void mirror() {
        toggleState = getToggleState();
        logger = getLogger();
        logSink = getLogSink();
        settingsStore = getSettingsStore();
        imageLoader = getImageLoader();
        activityHost = getActivityHost();
        actionLauncher = getActionLauncher();
        uploaderService = getUploaderService();
        dimensionResolver = getDimensionResolver();
        codeProvider = getCodeProvider();
        // Must follow the codeProvider assignment, because it copies that field and the two end up
        // holding the same object.
        providerProxy = codeProvider;
        userProfile = getUserProfile();
        uploader = getUploader();
        transformer = getStringTransformer();
    }

    /**
     * Null until init runs; the debug checks and getActivityManager read it.
     */
    private static Context application;

    /**
     * Keeps the application and loads the service modules that LifecycleApi.init found.
     */
    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so an Activity handed to
        // init is not kept by this static field.
        application = context.getApplicationContext();
        AppContextHolderKt.setAppContext(application);
        // Runs after the context is stored; module entries are merged into services as described
        // at loadModules.
        loadModules(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * The screens of the cloud drive come in the V4 layout only.
     */
    public boolean isV4() {
        return true;
    }

    /**
     * True for a debuggable build (the manifest's android:debuggable).
     */
    public static boolean isDebugEnabled() {
        // Before init, the null check yields false; after it, the result is true exactly when the
        // FLAG_DEBUGGABLE bit is set in the application's flags.
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * This check and the log, verbose, overlay, mock, back-door and main-thread checks below all
     * return isDebugEnabled() unchanged, so they switch together.
     */
    public static boolean isDebugMode() {
        return isDebugEnabled();
    }

    public static boolean isLogEnabled() {
        return isDebugEnabled();
    }

    public static boolean isVerboseLogEnabled() {
        return isDebugEnabled();
    }

    public static boolean isFpsOverlayEnabled() {
        return isDebugEnabled();
    }

    public static boolean isMockAllowed() {
        return isDebugEnabled();
    }

    public static boolean isBackDoorEnabled() {
        return isDebugEnabled();
    }

    public static boolean shouldCheckMainThread() {
        return isDebugEnabled();
    }

    /**
     * Installing an APK handed to the launcher is allowed; the system still asks the user.
     */
    public static boolean isApkInstallEnabled() {
        return true;
    }

    /**
     * Null before init, and also when the application object is not an
     * ActivityTrackingApplication.
     */
    public static ActivityTrackingApplication getActivityManager() {
        return application instanceof ActivityTrackingApplication ? (ActivityTrackingApplication) application : null;
    }

    /**
     * The accessors from here through getConfig are aliases: each returns what its target getter
     * returns, including null when nothing is registered.
     */
    public static ActivityHost app() {
        return getActivityHost();
    }

    public static DocumentMeta api() {
        return getDocumentMeta();
    }

    public static Tracker nav() {
        return getTracker();
    }

    public static Tracker getAccountService() {
        return getTracker();
    }

    public static UserProfile thirdPartyConfig() {
        return getUserProfile();
    }

    /**
     * Returns the Switchable entry, the same one getToggleState returns; the DeviceInfo entry is
     * read through getUploader.
     */
    public static Switchable getDeviceInfo() {
        return getToggleState();
    }

    public static Switchable getDeviceConfig() {
        return getToggleState();
    }

    public static ActionLauncher getToaster() {
        return getActionLauncher();
    }

    public static ActionLauncher getToastProxy() {
        return getActionLauncher();
    }

    public static ActionLauncher getToastService() {
        return getActionLauncher();
    }

    public static Logger2 logger() {
        return getLogger();
    }

    public static Logger2 getReporter() {
        return getLogger();
    }

    public static Logger2 getInfoLogger() {
        return getLogger();
    }

    public static Logger2 getKvLogger() {
        return getLogger();
    }

    public static LogSink logSink() {
        return getLogSink();
    }

    public static StringTransformer getTransformer() {
        return getStringTransformer();
    }

    public static CodeProvider getProviderProxy() {
        return getCodeProvider();
    }

    public static <T> T getProxy(Class<T> clazz) {
        return getService(clazz);
    }

    public static <T> T getConfig(Class<T> clazz) {
        return getService(clazz);
    }

    /**
     * A second registration for the same class replaces the first, and the entry is removed when
     * the activity is destroyed unless another registration has replaced it.
     */
    public static <T> void register(final Class<T> clazz, T impl, Context context) {
        // put replaces any earlier implementation for clazz, and mirror() then republishes the
        // static fields.
        services.put(clazz, impl);
        mirror();
        if (context != null) {
            // Only ComponentActivity contexts get lifecycle cleanup. Any other non-null context,
            // such as an Application, leaves the entry in place until unregister is called.
            if (context instanceof ComponentActivity) {
                ComponentActivity activity = (ComponentActivity) context;
                // Example: activity A registers X, then activity B registers Y for the same class.
                // When A is destroyed the map holds Y, so the identity check fails and Y stays.
                activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        // Only remove the entry if it is still this registration's implementation.
                        if (services.get(clazz) == impl) {
                            // unregister also calls mirror(), so the static field for clazz
                            // becomes null.
                            unregister(clazz);
                        }
                    }
                });
            }
        }
    }

    public static void loadModules(Context context) {
        // The order of these modules decides conflicts between their entries.
        Iterator<ServiceModule> iterator = LifecycleApi.getModules().iterator();
        while (iterator.hasNext()) {
            ServiceModule next = iterator.next();
            // putAll overwrites, so when two modules, or a module and an earlier register call,
            // share a class key, the one handled last wins.
            services.putAll(next.services());
        }
        // A single mirror() runs after all modules are merged, rather than one per module.
        mirror();
    }

    public static UserProfile getUserProfile() {
        return getService(UserProfile.class);
    }

    public static ActionLauncher getActionLauncher() {
        return getService(ActionLauncher.class);
    }

    public static Tracker getTracker() {
        return getService(Tracker.class);
    }

    /**
     * Each new... factory returns a fresh default object on every call, separate from whatever
     * getDocumentMeta and the other getters return from the registry.
     */
    public static DocumentMeta newDocumentMeta() {
        return new DefaultDocumentMeta();
    }

    public static Switchable newSwitchable() {
        return new DefaultToggleState();
    }

    public static NameSource newNameSource() {
        return new DefaultNameSource();
    }

    public static UserProfile newUserProfile() {
        return new DefaultUserProfile();
    }

    /**
     * Makes the same map update as register but adds no lifecycle cleanup; the entry stays until
     * unregister or a later registration replaces it.
     */
    @Deprecated
    public static <T> void registerLegacy(final Class<T> clazz, T impl) {
        services.put(clazz, impl);
        mirror();
    }

    public static DeviceInfo getUploader() {
        return getService(DeviceInfo.class);
    }

    public static DocumentMeta getDocumentMeta() {
        return getService(DocumentMeta.class);
    }

    public static ActivityHost getActivityHost() {
        return getService(ActivityHost.class);
    }

    public static LabelProvider newLabelProvider() {
        return new DefaultLabelProvider();
    }

    public static Logger2 getLogger() {
        return getService(Logger2.class);
    }

    public static SessionInfo getSessionInfo() {
        return getService(SessionInfo.class);
    }

    public static PathResolver getPathResolver() {
        return getService(PathResolver.class);
    }

    public static Switchable getToggleState() {
        return getService(Switchable.class);
    }

    /**
     * The cast is unchecked, so a value of the wrong type stored under clazz only surfaces as a
     * ClassCastException where the caller uses the result. An absent key gives null.
     */
    public static <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service != null) {
            return (T) service;
        }
        return null;
    }

    public static CodeProvider getCodeProvider() {
        return getService(CodeProvider.class);
    }

    public static ImageLoader getImageLoader() {
        return getService(ImageLoader.class);
    }

    /**
     * Returns the static final constant, which is false and fixed for the whole build.
     */
    public static boolean isBiFengEnabled() {
        return isBiFengEnabled;
    }

    /**
     * Fixed at false, independent of isDebugEnabled and isLogEnabled.
     */
    public static boolean isLogOpen() {
        return false;
    }

    public static Uploader getUploaderService() {
        return getService(Uploader.class);
    }

    public static LogSink getLogSink() {
        return getService(LogSink.class);
    }

    public static StringTransformer getStringTransformer() {
        return getService(StringTransformer.class);
    }

    /**
     * Removing a key that is not present leaves the map unchanged, but mirror() still runs.
     */
    public static <T> void unregister(final Class<T> clazz) {
        services.remove(clazz);
        mirror();
    }

    public static DimensionResolver getDimensionResolver() {
        return getService(DimensionResolver.class);
    }

    public static SettingsStore getSettingsStore() {
        return getService(SettingsStore.class);
    }
}
