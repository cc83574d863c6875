package com.jalnelia.aclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.start.Ui.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.bugly.BuglyCrashHandleCallback;
import com.base.utils.StringHashUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnelia.aclass.activity.MainActivity;
import com.jalnelia.aclass.http.HttpConfig;
import com.jalnelia.aclass.http.HttpKeys;
import com.jalnelia.aclass.log.UploadLogManager;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.proxy.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.FakeBackend;
import stubs.backend.FakeBackend.Reply;
import stubs.start.Ui;

/**
 * The app's background services: crash reports, the log upload and the emulator warning on the
 * main screen, and the debug builds' switch to the mock API server. The crash reporter starts once
 * per process: its test runs first, before a main screen starts it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /** Uncaught exceptions the crash reporter passed on to the system's handler. */
    private static final List<Throwable> passedOn = new ArrayList<>();
    private static FakeBackend backend;
    private static FakeBackend mock;
    private Application app;

    @BeforeClass
    public static void startServers() {
        backend = Ui.startApi();
        // the mock API server answers its routes without checking the sign-in
        mock = FakeBackend.start();
        mock.publicRoute("/user/permission/info", r -> Reply.ok(JsonParser.parseString("{\"class_perm\":1,\"netdisk_perm\":1}")));
        System.setProperty(HttpConfig.MOCK_BASE_PROPERTY, mock.url());
    }

    @AfterClass
    public static void stopServers() {
        Ui.stopApi(backend);
        System.clearProperty(HttpConfig.MOCK_BASE_PROPERTY);
        mock.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (!UserLiveData.getInstance().isLoggedIn()) {
            Ui.signIn("13800000001", "abc123456");
        }
    }

    /** Job 64: a crash is written to the crash log with its stack and reported to the crash server. */
    @Test
    public void aCrashIsLoggedAndReported() throws Exception {
        // what accepting the privacy policy starts, for the stored account
        AppConfig.getSettingsStore().putString("user_account", "13800000001");
        AppConfig.getActivityHost().newSwitchable();
        // the reporter checks in with the crash server (this machine) first
        waitFor(() -> !backend.table("crash_reports").isEmpty());
        int reports = backend.table("crash_reports").size();

        // the crash handler's diagnostics read /proc/<pid> of the app's process: here, this JVM
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        // what the handler attaches to a report: each thread's own stack under its name
        String stack = BuglyCrashHandleCallback.Companion.getInstance(app)
                .onCrashHandleStart(0, "java.lang.IllegalStateException", "板书加载失败", "")
                .get("thread->" + Thread.currentThread().getName());
        assertTrue(String.valueOf(stack), stack != null && stack.contains("aCrashIsLoggedAndReported"));
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("板书加载失败");
        }, "worker");
        worker.start();
        worker.join();
        File[] logs = new File(com.base.common.utils.FileUtils.instance.getCrashDir(app)).listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.contains("java.lang.IllegalStateException") && log.contains("板书加载失败"));
        assertEquals("板书加载失败", passedOn.get(passedOn.size() - 1).getMessage());
        waitFor(() -> backend.table("crash_reports").size() > reports);
    }

    /** Job 63: on the main screen the logs left on the device, a crash log among them, are uploaded. */
    @Test
    public void theMainScreenUploadsTheCrashLogs() throws Exception {
        File crashDir = new File(com.valnevik.utils.FileUtils.getVideoCacheDir());
        crashDir.mkdirs();
        File crash = new File(crashDir, "crash-2025-03-04-10-20-30-1741054830000.log");
        byte[] text = "java.lang.IllegalStateException: 板书加载失败".getBytes();
        Files.write(crash.toPath(), text);

        openMainScreen();
        JsonObject upload = waitFor(() -> find("uploads", "file_name", crash.getName()));
        assertEquals("12", upload.get("file_type").getAsString());
        assertArrayEquals(text, backend.file(upload.get("path").getAsString()));
        // a sent log leaves the crash folder
        waitFor(() -> !crash.exists());
    }

    /** Job 67: on an emulator the main screen warns. */
    @Test
    public void theMainScreenWarnsOnAnEmulator() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/test-keys");
        openMainScreen();
        waitFor(() -> toasted("检测到当前运行在模拟器上"));
    }

    /** Job 69: only a debug build sends the mock routes to the mock server when its switch is on. */
    @Test
    public void theMockSwitchWorksInDebugBuildsOnly() {
        // what the debug menu's "mock api" entry stores
        YKApplication.getInstance().putBooleanSetting(HttpKeys.MOCK_API, true);
        UserLiveData users = UserLiveData.getInstance();
        String permissions = "/user/permission/info";
        long served = requests(backend, permissions);
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        users.updateLoginUserPwd("13800000001", StringHashUtils.hash("abc123456"), null);
        waitFor(() -> requests(backend, permissions) == served + 1);
        assertEquals(0, requests(mock, permissions));

        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        users.updateLoginUserPwd("13800000001", StringHashUtils.hash("abc123456"), null);
        waitFor(() -> requests(mock, permissions) == 1);
        assertEquals(served + 1, requests(backend, permissions));
    }

    /** The main screen of the signed-in user, after the start screen set up the log uploader. */
    private void openMainScreen() {
        UploadLogManager.getInstance();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    private static JsonObject find(String table, String field, String value) {
        for (JsonElement row : backend.table(table)) {
            if (row.getAsJsonObject().has(field) && value.equals(row.getAsJsonObject().get(field).getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static long requests(FakeBackend server, String path) {
        return server.log().stream().filter(line -> line.contains(" " + path + " ")).count();
    }

    private static boolean toasted(String text) {
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && shows(toast.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
