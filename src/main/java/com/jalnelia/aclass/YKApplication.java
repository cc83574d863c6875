/*
 * Acts as the process-wide application object: it wires up configuration, screen scaling, routing,
 * downloads, logging, the debug menu and the data module in a fixed order in onCreate. It also
 * holds shared state that other code reaches through the static instance: the client media-server
 * encryption key, a cached list of emotion asset names, and the long-lived YkService. A second
 * part keeps the reliable socket connection alive. A main-thread handler and a periodic restart
 * task on older Android versions feed into reconnectWebsocket, which rebuilds YkService when
 * needed and then calls connectReliableServer. That method retries through the handler on
 * particular network or init results.
 */
package com.jalnelia.aclass;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.bugly.BuglyCrashHandleCallback;
import com.base.common.download.DownloadManagerProxy;
import com.base.common.download.impl.FileDownloadManager;
import com.base.common.log.Logger2;
import com.base.common.utils.DiagnosticsUtils;
import com.base.utils.ThrowableUtils;
import com.common.entity.AtomicIdInfo;
import com.didiglobal.booster.instrument.ResChecker;
import com.belvonix.core.DebugMenu;
import com.belvonix.core.page.DebugPageProvider;
import com.velnovio.base.executors.Executor;
import com.velnovio.base.executors.ExecutorKt;
import com.velnovio.base.extensions.ContextDimensionsKt;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.AppInfoUtils;
import com.velnovio.base.utils.RomUtils;
import com.velnovio.data_module.DataModuleInitializer;
import com.velnovio.data_module.enitiy.AppEncryption;
import com.velnovio.data_module.enitiy.ClientConfig;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.framework.ActivityTrackingApplication;
import com.velnovio.framework.sp.YKSetting;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.PdfCore;
import com.velnovio.router.RouterTables;
import com.velnovio.utils.ThreadUtils;
import com.reliable.ReliableApi;
import com.reliable.ReliableListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.activity.EquipmentInspectionActivity;
import com.jalnelia.aclass.activity.MainActivity;
import com.jalnelia.aclass.activity.PadCourseActivity;
import com.jalnelia.aclass.debug.IgnorePageProviderImp;
import com.jalnelia.aclass.debug.RegisterDebugProviderImp;
import com.jalnelia.aclass.http.HttpConfig;
import com.jalnelia.aclass.http.HttpKeys;
import com.jalnelia.aclass.log.LogWriter;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.AppUtils;
import com.valnevik.utils.ApplicationObserver;
import com.valnevik.utils.FileUtils;
import com.valnevik.utils.RefreshStyleConfig;
import com.valnevik.utils.TextFormatter;
import com.valnevik.utils.ToastUtils;
import com.jalnelia.rtc.NetworkTypes;
import com.jalnelia.rtc.NetworkUtil;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

import kotlin.coroutines.Continuation;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.ScreenUtils;

import org.json.JSONObject;

/**
 * The activities list used here comes from ActivityTrackingApplication and is read from the end to
 * find the topmost screen.
 */
public class YKApplication extends ActivityTrackingApplication {

    /**
     * Assigned in the constructor, which runs before attachBaseContext and onCreate, so
     * getInstance returns this object from then on.
     */
    public static YKApplication instance;

    private YkService ykService;
    /**
     * Makes initCrashReport run its setup at most once per process. It is set only after a stored
     * account is found.
     */
    private static boolean crashInitialized = false;
    /**
     * Filled lazily by getEmotionNames from the "Emotion" assets folder.
     */
    private String[] emotionNames;
    /**
     * Set by applyClientConfig and read, and possibly filled in later, by getEncryptionKey. It
     * stays null until a non-null config is applied.
     */
    private AppEncryption appEncryption = null;


    /**
     * Picks the design size AutoSize scales against: 1280x768 dp in landscape for pads, and
     * 375x667 dp in portrait otherwise. It also installs a listener that refreshes the stored
     * screen size before each screen is adapted.
     */
    private void initAutoSize() {
        AutoSize.checkAndInit(this);
        if (AppConfig.getToggleState().isPad()) {
            AutoSizeConfig.getInstance()
                    .setLog(false)
                    .setCustomFragment(true)
                    .setVertical(false)
                    .setDesignWidthInDp(1280)
                    .setDesignHeightInDp(768);
        } else {

            AutoSizeConfig.getInstance()
                    .setLog(false)
                    .setCustomFragment(true)
                    .setVertical(true)
                    .setDesignWidthInDp(375)
                    .setDesignHeightInDp(667);
        }
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptBefore(Object target, Activity activity) {
                // AutoSize may call back with no activity. There is nothing to measure then.
                if(activity == null) {
                    return;
                }
                int beforeWidth = AutoSizeConfig.getInstance().getScreenWidth();
                int[] screenSize = ScreenUtils.getScreenSize(activity);
                me.jessyan.autosize.utils.LogUtils.d(getClass().getSimpleName() + "," + activity.getClass().getSimpleName() + ",onAdaptBefore,beforeScreenWidth:" + beforeWidth + ",currentScreen:" + screenSize[0] + "*" + screenSize[1]);
                // Only the width is compared. When it differs, for example 768 stored against 1280
                // after a rotation, both width and height are replaced so scaling uses the current
                // window.
                if (beforeWidth != screenSize[0]) {
                    AutoSizeConfig.getInstance().setScreenWidth(screenSize[0]);
                    AutoSizeConfig.getInstance().setScreenHeight(screenSize[1]);
                }
            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {

            }
        });
    }

    public YKApplication() {
        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ResChecker.checkRes(this);
    }

    /**
     * Returns the first tracked MainActivity in list order, or null when none is open.
     */
    public MainActivity getMainActivity() {
        for (Activity cActivity : activities) {
            if (cActivity instanceof MainActivity) {
                return (MainActivity) cActivity;
            }
        }
        return null;
    }

    /**
     * Ignores a null config. An empty media server only logs and, if no encryption is held yet,
     * stores one with that empty value, so getEncryptionKey later tries to derive the key again.
     * Otherwise it copies the rtc JSON entries into the SDK parameters and stores the md5 key of
     * the server.
     */
    public void applyClientConfig(ClientConfig config) {
        if (config != null) {
            String mediaServer = config.getMediaServer();
            if (TextUtils.isEmpty(mediaServer)) {
                Logger2.error("YKApplication", "app get m is null");
                if (appEncryption == null) {
                    appEncryption = new AppEncryption(config, mediaServer);
                }
                return;
            }
            String rtc = config.getRtcConfig();
            try {
                JSONObject json = new JSONObject(rtc);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    // Each value must read as an int. With {"a":1,"b":"x"}, "a" is put, and then
                    // getInt on "x" throws, ending the loop and jumping to the catch with "a"
                    // kept.
                    String key = keys.next();
                    int value = json.getInt(key);
                    WenbaPellemexSdk.parameters.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppConfig.getLogSink().e("YKApplication", "解析rtc config异常 message ：" + e.getMessage() + " rtc:" + rtc);
            }
            // This runs even when the rtc parsing failed, so a bad rtc string never blocks the
            // encryption key.
            String mEncryption = WenbaPellemexSdk.md5EncodeHttpKey(mediaServer);
            appEncryption = new AppEncryption(config, mEncryption);
        }
    }

    /**
     * Reuses the existing service if there is one but calls start every time. Starting twice in a
     * row starts the same instance again.
     */
    public void startYkService() {
        LegacyLogger.info("YKApplication", "startYkService");
        if (ykService == null) {
            ykService = new YkService();
        }
        ykService.start(this);
    }

    public void stopYkService() {
        if (ykService != null) {
            // Clearing the field makes the next startYkService build a new instance.
            // reconnectWebsocket relies on this stop-then-start pair.
            ykService.stop();
            ykService = null;
        }
    }

    /**
     * Debug output follows the BiFeng flag, so this must run after initAppConfig.
     */
    private void initDebugLog() {
        DebugLog.with(this)
                .setup()
                .setDebug(AppConfig.isBiFengEnabled())
                .setVerbose(false);
    }

    @Override
    public void onCreate() {
        // Order matters below: AppConfig.init must come before anything that reads AppConfig,
        // which includes the background init, initAutoSize and the BiFeng checks. ARouter's
        // executor and route tables are set before ARouter.init.
        super.onCreate();

        ResChecker.checkRes(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(
                new ApplicationObserver()
        );
        hideHiddenApiWarning();
        com.velnovio.lifecycle.api.LifecycleApi.init(this);
        initAppConfig();
        // DebugLog and the Logger2 listener are set up in the IO task handed to runInIO, not here.
        ExecutorKt.runInIO(continuation -> initInBackground(continuation));
        initAutoSize();

        initDownloader();
        // ARouter logging and debug mode are turned on only for BiFeng-enabled builds.
        if (AppConfig.isBiFengEnabled()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.setExecutor(Executor.Companion.getThreadPoolExecutor());

        // The route tables the arouter-register plugin would inject into LogisticsCenter.
        RouterTables.register();
        ARouter.init(this);
        probeFactoryClass();

        AppConfig2.getInstance(this);
        startYkService();

        // The debug menu and its actions are installed only when BiFeng is enabled.
        if (AppConfig.isBiFengEnabled()) {
            new DebugMenu.DebugMenuBuilder()
                    .setPageProvider(new DebugPageProvider(this))
                    .setRegisterProvider(new RegisterDebugProviderImp())
                    .setIgnorePageProvider(new IgnorePageProviderImp())
                    .build()
                    .install();

            DebugMenu.addAction("关启 autoSize", YKApplication::toggleAutoSize);
            DebugMenu.addAction("打开debug日志", this::installDebugConfigProxy);
            DebugMenu.addAction("切换到pdf V1.19.1", YKApplication::switchToNewPdfLib);
            DebugMenu.addAction("切换到mupdf 1.14.1库", YKApplication::switchToOldPdfLib);
            DebugMenu.addAction("切换到老pdf V1.9a", YKApplication::switchToLegacyPdfLib);
            DebugMenu.addAction("切换到iumpdf", YKApplication::switchToIumPdfLib);
            DebugMenu.addAction("test crash", new Runnable() {
                @Override
                public void run() {
                    // Divides by zero on purpose to throw an ArithmeticException for crash
                    // testing.
                    int a = 1 / 0;
                }
            });
            DebugMenu.addAction("mock api", new Runnable() {
                @Override
                public void run() {
                    // Flips the stored mock-api flag, whose default is false, and the toast reads
                    // the new value back.
                    getInstance().putBooleanSetting(HttpKeys.MOCK_API, !getInstance().getBooleanSetting(HttpKeys.MOCK_API, false));
                    ToastUtils.showShortToast(getApplicationContext(), "mock api is " + getInstance().getBooleanSetting(HttpKeys.MOCK_API, false));
                }
            });

            DebugMenu.addAction("sys info", new Runnable() {
                @Override
                public void run() {
                    DiagnosticsUtils.logTraceStart();
                }
            });
            DebugMenu.addAction("save smap", new Runnable() {
                @Override
                public void run() {
                    // Dumps smaps into the page cache directory, in a file named by the current
                    // milliseconds plus ".text".
                    FileUtils.writeStringToFile(FileUtils.getPageCacheDir(), System.currentTimeMillis() + ".text", DiagnosticsUtils.readSmaps());
                }
            });

        }

        // In non-BiFeng builds a stored server_id of 2 is reset to 1, and auto login and the
        // tracker are cleared. An absent key reads as 1 and is left alone.
        if (!AppConfig.isBiFengEnabled() && (getInstance().getIntSetting("server_id", 1) == 2)) {
            AppConfig.getSettingsStore().putInt("server_id", 1);
            AppConfig.getDocumentMeta().setServerId(1);
            AppConfig.getSettingsStore().putBoolean("auto_login", false);
            AppConfig.getTracker().clear();
        }
        initDataModule();
        Logger2.warn("YKApplication", DebugLog.format("进入APP"));
        Logger2.info("YKApplication", ContextDimensionsKt.describeDensity(this));
        com.didiglobal.booster.instrument.FinalizerWatchdogDaemonKiller.kill();
        com.didiglobal.booster.instrument.ActivityThreadHooker.hook("com.tencent.smtt,com.tencent.tbs,com.didiglobal.booster,io.johnsonlee.booster,androidx.fragment.app");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger2.warn("YKApplication", "onTerminate系统结束进程前调用");
    }

    /**
     * Returns early with no stored account or after a first run. Because the flag is set before
     * setup, a failure later in this method is not retried.
     */
    public static void initCrashReport() {

        String account = getInstance().getStringSetting("user_account");

        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (crashInitialized) {
            return;
        }
        crashInitialized = true;
        Context context = YKApplication.getInstance();
        String packageName = context.getPackageName();
        String processName = AppInfoUtils.INSTANCE.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        String channel = AppUtils.getChannelName(getInstance());
        // Falls back to "app" when no channel name is found.
        strategy.setAppChannel(TextUtils.isEmpty(channel) ? "app" : channel);
        strategy.setAppVersion("2.2.1.1");
        strategy.setAppPackageName(packageName);
        strategy.setEnableCatchAnrTrace(false);
        strategy.setEnableRecordAnrMainStack(true);
        // Uploads only from the main process: the process name equals the package name, or the
        // name couldn't be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setDeviceModel(Build.MODEL);
        strategy.setCrashHandleCallback(BuglyCrashHandleCallback.Companion.getInstance(YKApplication.getInstance()));

        CrashReport.setServerUrl(HttpConfig.getCrashReportUrl());
        CrashReport.initCrashReport(context, AppConfig.getUserProfile().getBuglyAppId(), false, strategy);
        CrashReport.putUserData(AppConfig.getActivityHost().getContext(), "isHarmonyOS", "" + RomUtils.INSTANCE.isHarmonyOs());
    }

    /**
     * Matches the exact class, so subclasses of aClass are not finished.
     */
    public void finishActivitiesOf(Class aClass) {
        for (Activity activity : activities) {
            if (activity.getClass() == aClass) {
                activity.finish();
            }
        }
    }

    // Loads and initializes the class early so its static setup runs at startup.
    private void probeFactoryClass() {
        try {
            Class.forName(RefreshStyleConfig.class.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * If LogWriter fails to build, the error goes to Log and Logger2 gets a null listener.
     */
    private void initLogger() {
        LogWriter sLogWriter = null;
        try {
            sLogWriter = LogWriter.getInstance(this);
        } catch (Exception e) {
            Log.e("YKApplication", "init log error: " + ThrowableUtils.stackTraceToString(e));
        }
        Logger2.setListener(sLogWriter);
    }

    /**
     * Reads the object stored under "atomic_id". It is returned only when its key equals
     * joinKey(id, current self uid), so a record saved for another id or user gives null.
     */
    public AtomicIdInfo loadAtomicIdInfo(String id) {
        YKSetting prefs = YKSetting.getInstance(instance);
        AtomicIdInfo atomicIdInfo = (AtomicIdInfo) prefs.getObject("atomic_id", AtomicIdInfo.class);

        if (atomicIdInfo != null && TextUtils.equals(atomicIdInfo.getKey(), AtomicIdInfo.joinKey(id, CourseSession.getSelfUid() + ""))) {

            DebugLog.print(
                    AtomicIdInfo.class.getSimpleName(),
                    "atomicIdInfo,id=" + id + ",getAtomicIdInfo:" + atomicIdInfo.toString()
            );
            return atomicIdInfo;
        }
        return null;
    }


    /**
     * The asset listing runs once and is cached. If it returns null, the next call lists the
     * assets again.
     */
    public String[] getEmotionNames() {
        if (emotionNames == null) {
            emotionNames = TextFormatter.listAssets(this, "Emotion");
        }
        return emotionNames;
    }


    /**
     * Returns the last tracked activity. If that is a course screen and at least two are tracked,
     * it returns the one beneath instead. For example [Main, Course] gives Main, while [Course]
     * alone gives Course.
     */
    public Activity getTopActivity() {
        Activity topActivity = null;
        try {
            if (activities.isEmpty()) {
                return null;
            }

            topActivity = activities.get(activities.size() - 1);
            if (topActivity != null && (topActivity instanceof PadCourseActivity || topActivity instanceof CourseActivity)) {
                if (activities.size() >= 2) {
                    topActivity = activities.get(activities.size() - 2);
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            // A return inside finally means any exception thrown above is swallowed, and the value
            // assigned so far is returned.
            return topActivity;
        }
    }

    /**
     * Same as getTopActivity, except that the screen skipped is EquipmentInspectionActivity. For
     * example [Main, Inspection] gives Main.
     */
    public Activity getTopActivityIgnoringInspection() {
        Activity topActivity = null;
        try {
            if (activities.isEmpty()) {
                return null;
            }

            topActivity = activities.get(activities.size() - 1);
            if (topActivity != null && topActivity instanceof EquipmentInspectionActivity) {
                if (activities.size() >= 2) {
                    topActivity = activities.get(activities.size() - 2);
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            return topActivity;
        }
    }

    /**
     * Returns "" when no config has been applied, and otherwise the cached key if it is non-empty.
     * If not, it derives the key from the config's media server and caches it, or returns "" when
     * the server is empty too.
     */
    public String getEncryptionKey() {
        if (appEncryption == null) {
            Logger2.warn("YKApplication", "getMEncryption():appEncryption==null");
            return "";
        }
        if (!TextUtils.isEmpty(appEncryption.getMEncryption())) {
            return appEncryption.getMEncryption();
        }
        Logger2.error("YKApplication", "getMEncryption():appEncryption.getMEncryption()==null");
        if (appEncryption.getClientConfig() != null) {
            String server = appEncryption.getClientConfig().getMediaServer();
            if (!TextUtils.isEmpty(server)) {
                String mEncryption = WenbaPellemexSdk.md5EncodeHttpKey(server);
                appEncryption.setMEncryption(mEncryption);
                return mEncryption;
            } else {
                Logger2.error("YKApplication", "getMEncryption():app get m is null");
            }
        }
        return "";
    }

    /**
     * Takes a Continuation so runInIO can call it as a suspend body. It returns null as its
     * result.
     */
    private Object initInBackground(Continuation completion) {
        initDebugLog();
        initLogger();
        return null;
    }

    /**
     * Wraps the FeatureFlags current at this call: BiFeng still answers from the old instance,
     * while log output is forced on.
     */
    private void installDebugConfigProxy() {
        com.velnovio.proxy.FeatureFlags flags = AppConfig.getService(com.velnovio.proxy.FeatureFlags.class);
        AppConfig.registerLegacy(com.velnovio.proxy.FeatureFlags.class, new com.velnovio.proxy.FeatureFlags() {
            @Override
            public boolean isBiFengEnable() {
                return flags.isBiFengEnable();
            }

            @Override
            public boolean isLogOpen() {
                return true;
            }
        });
    }

    private static void toggleAutoSize() {
        // Flips the stored auto-size toggle and shows the new value in a toast.
        AppConfig.getToggleState().setAutoSizeEnabled(!AppConfig.getToggleState().isAutoSizeEnabled());
        ToastUtils.showShortToast(getInstance(), "auto size :" + AppConfig.getToggleState().isAutoSizeEnabled());
    }

    private static void switchToNewPdfLib() {

        // Each of these debug actions replaces the shared default PDF engine version held in
        // PdfCore.
        PdfCore.DEFAULT_MUPDF_VERSION = PdfCore.MUPDF_LATEST_VERSION;
        ToastUtils.showShortToast(getInstance(), "当前新PDF库 V1.19.1");
    }

    private static void switchToOldPdfLib() {
        PdfCore.DEFAULT_MUPDF_VERSION = PdfCore.MUPDF_V1_14_VERSION;
        ToastUtils.showShortToast(getInstance(), "当前老PDF V1.14.1");
    }

    private static void switchToLegacyPdfLib() {
        PdfCore.DEFAULT_MUPDF_VERSION = PdfCore.MUPDF_LEGACY_VERSION;
        ToastUtils.showShortToast(getInstance(), "当前老PDF V1.9a");
    }

    private static void switchToIumPdfLib() {
        PdfCore.DEFAULT_MUPDF_VERSION = PdfCore.PDF_ENGINE_NAME;
        ToastUtils.showShortToast(getInstance(), "当前pdf_ium");
    }

    // Suppresses the hidden API warning shown by ActivityThread.
    private void hideHiddenApiWarning() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ctor = clazz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);

            Class cl = Class.forName("android.app.ActivityThread");
            Method method = cl.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);

            // Invoking the static currentActivityThread with a null receiver gets the live
            // ActivityThread. Any missing class, method or field on this Android version is caught
            // and printed.
            Object activityThread = method.invoke(null);
            Field hiddenApiWarningShown = cl.getDeclaredField("mHiddenApiWarningShown");
            hiddenApiWarningShown.setAccessible(true);
            hiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initAppConfig() {
        AppConfig.init(this);
    }

    private void initDownloader() {
        // Registers FileDownloadManager as the downloader behind the proxy and then initializes
        // it.
        DownloadManagerProxy.INSTANCE
                .setManager(new FileDownloadManager())
                .init(this);
    }

    private void initDataModule() {
        DataModuleInitializer.INSTANCE.init(this);
    }

    /**
     * These deprecated accessors delegate directly to AppConfig's settings store with the same key
     * and default.
     */
    @Deprecated
    public long getLongSetting(String key, long defaultValue) {
        return AppConfig.getSettingsStore().getLong(key, defaultValue);
    }


    @Deprecated
    public int getIntSetting(String key, int defaultValue) {
        return AppConfig.getSettingsStore().getInt(key, defaultValue);
    }

    @Deprecated
    public String getStringSetting(String key) {
        return AppConfig.getSettingsStore().getString(key);
    }

    @Deprecated
    public boolean getBooleanSetting(String key, boolean defaultValue) {
        return AppConfig.getSettingsStore().getBoolean(key, defaultValue);
    }

    @Deprecated
    public void putObjectSetting(String key, Object object) {
        AppConfig.getSettingsStore().putObject(key, object);
    }

    @Deprecated
    public void putIntSetting(String key, int value) {
        AppConfig.getSettingsStore().putInt(key, value);
    }

    @Deprecated
    public void putLongSetting(String key, long value) {
        AppConfig.getSettingsStore().putLong(key, value);
    }

    @Deprecated
    public void putStringSetting(String key, String value) {
        AppConfig.getSettingsStore().putString(key, value);
    }

    @Deprecated
    public void putBooleanSetting(String key, boolean value) {
        AppConfig.getSettingsStore().putBoolean(key, value);
    }


    /**
     * 180 × 60 × 1000 = 10,800,000 ms, which is three hours between restart checks.
     */
    private static int restartIntervalMs = 180 * 60 * 1000;
    /**
     * Message what=1 is the delayed reconnect request posted by connectReliableServer. It is
     * ignored when no user is logged in.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1 && UserLiveData.Companion.getInstance().isLoggedIn()) {
                reconnectWebsocket();
            }
        }
    };

    /**
     * Does work only below Android O. On O and later a run does nothing and does not reschedule,
     * so the loop stops after its first run.
     */
    private static Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // If the reliable link has run less than 2 minutes (120,000 ms), the restart is
                // skipped and checked again after the interval.
                if (ReliableApi.getRuningPeridTime() < 2 * 60 * 1000) {
                    // Removing any pending copy first keeps at most one scheduled run.
                    mainHandler.removeCallbacks(restartTask);
                    mainHandler.postDelayed(restartTask, restartIntervalMs);
                    return;
                }
                LegacyLogger.info("YKApplication", "restart api ,has runing :" + ReliableApi.getRuningPeridTime());

                ExecutorKt.runInIO(continuation -> restartReliableApi(continuation));


            }
        }

        // Destroys the reliable link, waits one second, reconnects, and schedules the next check
        // three hours out.
        private Object restartReliableApi(Continuation completion) {
            ReliableApi.reliableDestroy();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            YKApplication.reconnectWebsocket();
            mainHandler.removeCallbacks(restartTask);
            mainHandler.postDelayed(restartTask, restartIntervalMs);
            return null;

        }
    };

    public static void startReliableRestartLoop() {
        // The first run goes through ThreadUtils, and later runs are posted on the main looper
        // handler.
        ThreadUtils.execute(restartTask);
    }

    public static YKApplication getInstance() {
        return instance;
    }


    /**
     * Runs off the calling thread. A listener that is a destroyed YkService is cleared first. With
     * no listener left, the service is restarted and given 2 seconds before connecting; otherwise
     * it connects at once.
     */
    public static void reconnectWebsocket() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                LegacyLogger.info("YKApplication", "connWebsocketServer ReliableApi:" + ReliableApi.getOnReliableListener());
                ReliableListener onReliableListener = ReliableApi.getOnReliableListener();
                if (onReliableListener != null && onReliableListener instanceof YkService) {
                    if (((YkService) onReliableListener).isDestroyed()) {
                        ReliableApi.setOnReliableListener(null);
                    }
                }
                if (ReliableApi.getOnReliableListener() == null) {
                    YKApplication.getInstance().stopYkService();
                    YKApplication.getInstance().startYkService();
                    try {
                        Thread.sleep(2000);
                        YKApplication.getInstance().connectReliableServer();
                    } catch (InterruptedException interruptedException) {
                        // An interrupt during the 2-second wait skips the connect.
                        interruptedException.printStackTrace();
                    }
                } else {
                    YKApplication.getInstance().connectReliableServer();
                }
            }
        });
    }

    private void connectReliableServer() {
        // Network code 1 postpones the connect by 10 seconds through handler message 1, which
        // calls reconnectWebsocket again.
        int networkTypeCode = NetworkTypes.networkTypeCode(NetworkUtil.getNetworkType(this));
        if (networkTypeCode == 1) {
            LegacyLogger.debug("YKApplication", "jni reliable connectWebServer  netType: " + NetworkTypes.networkTypeName(networkTypeCode) + " wait 10s");
            mainHandler.sendEmptyMessageDelayed(1, 10000L);
            return;
        }
        int result = ReliableApi.jniReliableInit(HttpConfig.getReliableHost(), 9669);
        LegacyLogger.info("YKApplication", "jni reliable connectWebServer: " + AppConfig2.peekInstance().getServerId() + ",ret:" + result);
        // Any non-zero result destroys the link and logs the destroy result as well. Only -2 with
        // a logged-in user is retried, after 2 seconds; other failures wait for another trigger.
        if (result != 0) {
            LegacyLogger.error("YKApplication", "onDestroy jni reliable init failed: " + result + " desRet:" + ReliableApi.reliableDestroy());
            if (result == -2 && UserLiveData.Companion.getInstance().isLoggedIn()) {
                mainHandler.sendEmptyMessageDelayed(1, 2000L);
            }
        }
    }

    /**
     * May be null until applyClientConfig receives a non-null config.
     */
    public AppEncryption getAppEncryption() {
        return appEncryption;
    }


}
