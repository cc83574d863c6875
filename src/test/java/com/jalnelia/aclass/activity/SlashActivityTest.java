/*
 * Runs the app's start chain under Robolectric against one fake backend shared by the class,
 * following each started intent with a ScreenWalker and launching it by hand to reach the next
 * screen. setUp resets the settings, the in-memory user and the backend's upgrade offer so each
 * test starts like a fresh install. Helpers then set up a returning user (storeUser) or an update
 * offer (offerUpdate) before StartupActivity is launched. Results are checked three ways: by the
 * intents started, by the dialogs shown, and by the backend's request log and stored files.
 */
package com.jalnelia.aclass.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.base.utils.JsonParser;
import com.base.utils.StringHashUtils;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.YKApplication;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velnovio.aclass.view.UpdateDialog;
import com.velnovio.cloud.CloudFileUploadNewActivity;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.login.database.UserValueDao;
import com.velnovio.proxy.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.backend.FakeBackend;
import stubs.start.FreshProcess;
import stubs.start.ScreenWalker;
import stubs.start.Ui;

/**
 * The start chain under YKApplication: the launcher opens SlashActivity, the privacy dialog is
 * agreed to or refused, the startup screen checks for an update (skipped, or downloaded and
 * installed), logs a returning user in by token or stored password, and hands a shared file on to
 * the cloud upload screen; an APK given to the launcher is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest {
    /**
     * The account storeUser saves as the returning user.
     */
    private static final String PHONE = "13800000001";

    private static FakeBackend backend;
    private Application app;
    private ScreenWalker walker;

    @BeforeClass
    public static void startBackend() {
        // one backend for the class: the app keeps the address of its first start
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    /** Each test starts like a fresh install (settings and signed-in user outlive a test in one JVM). */
    @Before
    public void setUp() {
        // Refreshed for each test, since every test reads and changes this application's state.
        app = RuntimeEnvironment.getApplication();
        FreshProcess.follow(app);
        // An empty user_account is what a refused privacy dialog leaves, and agreeing replaces it
        // with "0"; offerUpdate sets "0" to get past that step.
        AppConfig.getSettingsStore().putString("user_account", "");
        AppConfig.getSettingsStore().putBoolean("auto_login", false);
        UserLiveData.getInstance().setValue(new UserInfo());
        // Puts the seeded upgrade entry back, because offerUpdate edits it in place and the
        // backend outlives each test.
        backend.state().add("upgrade", FakeBackend.loadSeed().get("upgrade"));
        walker = new ScreenWalker(new File("target/test-screens"), new PrintStream(System.out));
        // the users database lives in a folder the app only uses while shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void firstStartGoesThroughPrivacyToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YKApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SlashActivity.class.getName());
        walker.launch(launcher);

        // On a first start the launcher's next screen is the privacy screen, within 5 s.
        Intent privacy = walker.nextStarted(Duration.ofSeconds(5));
        assertNotNull(privacy);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        Activity privacyScreen = walker.launch(privacy);
        View agree = ScreenWalker.find(privacyScreen, com.velnovio.login.R.id.agree);
        assertNotNull("privacy dialog shown", agree);
        agree.performClick();
        assertEquals("0", AppConfig.getSettingsStore().getString("user_account"));

        Intent startup = walker.nextStarted(Duration.ofSeconds(5));
        assertNotNull(startup);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        walker.launch(startup);

        Intent login = walker.nextStarted(Duration.ofSeconds(20));
        assertNotNull("login screen opened", login);
        assertEquals(SmsLoginActivity.class.getName(), login.getComponent().getClassName());
        // The upgrade check is still requested even though no update is offered here.
        assertTrue(backend.log().stream().anyMatch(line -> line.contains("/client/upgrade/check")));
    }

    @Test
    public void refusingThePrivacyPolicyEndsTheApp() {
        walker.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SlashActivity.class.getName()));
        Activity privacyScreen = walker.launch(walker.nextStarted(Duration.ofSeconds(5)));
        ScreenWalker.find(privacyScreen, com.velnovio.login.R.id.disagree).performClick();

        assertTrue(privacyScreen.isFinishing());
        // Refusing kills the app's own process, which ShadowProcess records rather than carries
        // out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", AppConfig.getSettingsStore().getString("user_account"));
        // Nothing else is started within 1 s after the refusal.
        assertNull(walker.nextStarted(Duration.ofSeconds(1)));
    }

    @Test
    public void optionalUpdateIsOfferedAndCanBeSkipped() {
        // Type 0 is an optional update, so the dialog has a close button.
        offerUpdate(0);
        walker.launch(new Intent(app, StartupActivity.class));
        View close = updateDialogView(R.id.update_close_btn);
        assertEquals("1. 修复已知问题\n2. 优化上课体验",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_info)).getText().toString());
        close.performClick();

        Intent login = walker.nextStarted(Duration.ofSeconds(10));
        assertNotNull("login screen opened", login);
        assertEquals(SmsLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsTheApk() throws Exception {
        offerUpdate(1);
        // shared storage with all-files access granted
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Allows install requests at once, so no unknown-sources settings screen comes first,
        // unlike the launcher APK test.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        String apkDir = com.base.common.utils.FileUtils.instance.getApkDir(app);
        // Registers free space for the APK folder so the download's room check has stats to read.
        ShadowStatFs.registerStats(apkDir, 1000, 1000, 1000);
        // the download service of FileDownloader, which the system would bind from the library's manifest
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Binds the library's download service in this process, so the download actually runs.
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(service));
        walker.launch(new Intent(app, StartupActivity.class));
        View update = updateDialogView(R.id.update_btn);
        // A forced update shows no close button and no failure layout before the download starts.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.update_close_btn).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.update_failed_layout).getVisibility());
        update.performClick();

        Intent install = walker.nextStarted(Duration.ofSeconds(20));
        assertNotNull("installer opened", install);
        // The downloaded file is named after the offered version.
        assertApkInstall(install, "9.9.9.1.apk");
        File apk = new File(apkDir, "9.9.9.1.apk");
        assertArrayEquals(backend.file("files/app/update.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void declaresTheAllFilesAccessTheDownloadAsksFor() throws Exception {
        // on Android 11 and later hasWriteStoragePermission needs it; only a declared app can be granted it
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE));
    }

    @Test
    public void installsAnApkHandedToTheLauncherOnceUnknownSourcesAreAllowed() throws Exception {
        // Install requests start out disallowed, so the launcher must first open the
        // unknown-sources settings.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        File apk = new File(app.getFilesDir(), "given.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        Activity slash = walker.launch(new Intent(Intent.ACTION_MAIN).setData(Uri.fromFile(apk))
                .setClassName(app, SlashActivity.class.getName()));
        Intent settings = walker.nextStarted(Duration.ofSeconds(5));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Allowed before the settings result comes back, so the launcher's second check passes and
        // it starts the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(slash).receiveResult(settings, Activity.RESULT_OK, null);

        Intent install = walker.nextStarted(Duration.ofSeconds(5));
        assertNotNull("installer opened", install);
        assertApkInstall(install, "given.apk");
    }

    @Test
    public void autoLoginFallsBackFromAStaleTokenToTheStoredPassword() {
        // A token the backend does not know, with the hashed password the app stores next to it.
        int slot = storeUser("stale-token", StringHashUtils.hash("abc123456"));
        // Only log lines written after this point are searched.
        int logged = backend.log().size();
        walker.launch(new Intent(app, StartupActivity.class));

        Intent main = walker.nextStarted(Duration.ofSeconds(20));
        assertNotNull("main screen opened", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<String> log = backend.log();
        log = log.subList(logged, log.size());
        // The backend answers the stale token with a body starting with code 7; the password login
        // must come after that line.
        int token = indexOf(log, "/user/auth/login/token -> 200 {\"code\":7");
        assertTrue("token tried first", token >= 0);
        assertTrue("then the password", indexOf(log, "/user/auth/login/pwd -> 200") > token);
        // After the fallback, the same database slot holds a token the backend maps to uid 10001.
        UserInfo saved = JsonParser.fromJson(new UserValueDao(app).getValue(slot), UserInfo.class);
        assertEquals(10001L, backend.uidOf(saved.getToken()));
    }

    @Test
    public void aSharedFileIsHandedToTheCloudUpload() throws Exception {
        // A valid token and an empty password, so the login by token alone must carry the user
        // through.
        storeUser(backend.newToken(10001), "");
        File doc = new File(app.getCacheDir(), "notes.pdf");
        Files.write(doc.toPath(), "%PDF-1.4".getBytes());
        Uri uri = Uri.fromFile(doc);
        walker.launch(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .setClassName(app, SlashActivity.class.getName()));
        Intent startup = walker.nextStarted(Duration.ofSeconds(5));
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        walker.launch(startup);

        Intent upload = walker.nextStarted(Duration.ofSeconds(20));
        assertNotNull("upload screen opened", upload);
        assertEquals(CloudFileUploadNewActivity.class.getName(), upload.getComponent().getClassName());
        // The shared file's Uri reaches the upload screen unchanged.
        assertEquals(uri, upload.getParcelableExtra("uri_data"));
    }

    /** The backend offers version 9.9.9.1 (upgrade_type 1 = forced). */
    private void offerUpdate(int type) {
        backend.state().getAsJsonObject("upgrade").addProperty("version", "9.9.9.1");
        backend.state().getAsJsonObject("upgrade").addProperty("upgrade_type", type);
        // Sets "0" so the privacy step counts as agreed and StartupActivity can be launched
        // directly.
        AppConfig.getSettingsStore().putString("user_account", "0");
    }

    /** A view of the update dialog once it shows the offered version. */
    private View updateDialogView(int id) {
        // Waits for an UpdateDialog that is showing, not just any latest dialog.
        assertTrue("update dialog shown", walker.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9.9.9", ((TextView) dialog.findViewById(R.id.update_new_ver)).getText().toString());
        return dialog.findViewById(id);
    }

    private static void assertApkInstall(Intent install, String fileName) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is given to the installer through the app's file provider.
        assertEquals("com.genyuan.meeting.fileprovider", install.getData().getAuthority());
        assertEquals(fileName, install.getData().getLastPathSegment());
    }

    /** A returning user as the login screen leaves it: users database row of the server, auto login on. */
    private int storeUser(String token, String pwd) {
        AppConfig.getSettingsStore().putString("user_account", PHONE);
        AppConfig.getSettingsStore().putBoolean("auto_login", true);
        // The slot comes from the tracker's count for server_id (1 when unset); a count of 0 or
        // less falls back to slot 2.
        int slot = AppConfig.getTracker().countEvent(AppConfig.getSettingsStore().getIntOr("server_id", 1));
        slot = slot > 0 ? slot : 2;
        UserInfo user = new UserInfo();
        user.setPhone(PHONE);
        user.setToken(token);
        user.setPwd(pwd);
        new UserValueDao(app).insertValue(slot, JsonParser.toJson(user));
        return slot;
    }

    /**
     * Returns the index of the first line containing part, or -1 when none does.
     */
    private static int indexOf(List<String> lines, String part) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(part)) {
                return i;
            }
        }
        return -1;
    }
}
