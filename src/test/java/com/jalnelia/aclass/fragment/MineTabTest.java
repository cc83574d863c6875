/*
 * Drives the main screen's mine tab in Robolectric against one fake backend shared by the class;
 * setUp logs in, taps the mine tab and keeps its MineFragment. Tests find rows by label with
 * row(), tap them, and follow each page opened through a route with home.nextPage. They read text
 * with text() and check images with assertImage. Some tests also check AppConfig's settings store,
 * the user live data, and the backend's tables and request log. The two tests that change the
 * shared backend, the served menu list and the user row, restore it in a finally block so later
 * tests start from the same data.
 */
package com.jalnelia.aclass.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.BaseDialog;
import com.genyuan.meeting.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnevik.utils.FileUtils;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.login.activity.SmsLoginActivity;
import com.velnovio.proxy.AppConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import stubs.backend.FakeBackend;
import stubs.start.HomeScreen;
import stubs.start.Ui;

/**
 * The mine tab (MineFragment) and the pages its rows open, against the fake backend: the user's
 * rows, the parent-monitoring and projection guides, clearing the cache, settings, log out,
 * unregistering, about us and the quality certificate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: the pages' lists get room under the bars stacked above them
public class MineTabTest {
    private static FakeBackend backend;
    private HomeScreen home;
    /**
     * Reassigned before each test to the mine tab's fragment on that test's fresh screen.
     */
    private MineFragment mine;

    @BeforeClass
    public static void startBackend() {
        // one backend for the class: the repositories keep the address they were made with
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Before
    public void setUp() {
        home = HomeScreen.open(backend, "13800000001");
        home.tap(home.main.findViewById(R.id.main_mine_tab));
        mine = HomeScreen.fragment(home.main, MineFragment.class);
    }

    @Test
    public void showsTheUserAndTheRows() {
        View page = mine.requireView();
        assertEquals("小明", text(page, R.id.nick_name));
        assertEquals("13800000001", text(page, R.id.phone_num));
        // The institution row's right text comes from the logged-in user's data.
        assertEquals("星河实验学校", text(row("我的机构"), R.id.right_text));
        // Each label must match a row in either of the two containers.
        for (String name : new String[]{"家长监护", "投屏", "清除缓存", "关于我们", "设置"}) {
            assertNotNull(name, row(name));
        }
    }

    @Test
    public void aMenuEntryTheAppDoesNotKnowShiftsNoTabsPage() {
        // the server lists a tab this app version does not know before the known ones
        JsonObject config = backend.state().getAsJsonObject("client_config");
        JsonArray served = config.getAsJsonArray("menu_list");
        JsonObject unknown = new JsonObject();
        unknown.addProperty("menu_name", "live");
        unknown.addProperty("menu_title", "直播");
        JsonArray menus = new JsonArray();
        menus.add(unknown);
        // The unknown entry goes first, so every served entry sits one position higher than the
        // server normally lists it.
        menus.addAll(served);
        config.add("menu_list", menus);
        try {
            // Replaces the screen from setUp with one logged in after the config was edited.
            home = HomeScreen.open(backend, "13800000001");
            // the user goes to the mine tab and back to the courses: each shows its own page
            home.tap(home.main.findViewById(R.id.main_mine_tab));
            // getGlobalVisibleRect returns true only when some part of the view is on screen, so
            // each tab must show its own fragment.
            assertTrue("the mine page is shown", HomeScreen.fragment(home.main, MineFragment.class).requireView().getGlobalVisibleRect(new Rect()));
            home.tap(home.main.findViewById(R.id.main_course_tab));
            assertTrue("the courses page is shown", HomeScreen.fragment(home.main, CourseViewPagerFragment.class).requireView().getGlobalVisibleRect(new Rect()));
        } finally {
            // The served list is put back even when an assertion fails, because the backend lives
            // for the whole class.
            config.add("menu_list", served);
        }
    }

    @Test
    public void parentMonitoringGuideShowsTheChosenBrand() {
        home.tap(row("家长监护"));
        ParentMonitorFragment brands = home.nextPage("/pxx/PARENT_MONITOR", ParentMonitorFragment.class);
        // A brand row inside the brand container opens that brand's guide page.
        home.tap(HomeScreen.child(brands.requireView().findViewById(R.id.brand_container), "华为"));
        BrandMonitorFragment guide = home.nextPage("/pxx/BRAND_MONITOR", BrandMonitorFragment.class);
        assertEquals("华为手机家长监护设置", text(guide.requireView(), R.id.common_title));
        // The guide image is checked by the drawable resource it was made from.
        assertImage(guide.requireView(), R.drawable.img_monitor_huawei);
    }

    @Test
    public void projectionGuideOpens() {
        home.tap(row("投屏"));
        BrandMonitorFragment guide = home.nextPage("/pxx/BRAND_MONITOR", BrandMonitorFragment.class);
        assertEquals("投屏", text(guide.requireView(), R.id.common_title));
        assertImage(guide.requireView(), R.drawable.icn_touping);
    }

    @Test
    public void clearCacheEmptiesTheDownloads() throws Exception {
        // A file in the download dir gives the cache row a nonzero size before the cache is
        // cleared.
        File download = new File(FileUtils.getDownloadDir(), "课件.pdf");
        download.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(download, "rw")) {
            // setLength makes a 3,145,728-byte file without writing any contents.
            f.setLength(3 * 1024 * 1024);
        }
        View row = row("清除缓存");
        home.tap(row);
        // The row's right text is awaited until it starts with 0, which shows the size was
        // recomputed after clearing.
        home.waitFor(() -> text(row, R.id.right_text).startsWith("0") ? true : null);
        assertFalse(download.exists());
        assertEquals("缓存已清除", HomeScreen.toast());
    }

    @Test
    public void settingsSwitchesAreKeptAndTheInfoListOpens() {
        home.tap(row("设置"));
        NewSettingFragment settings = home.nextPage("/pxx/SETTING", NewSettingFragment.class);
        ViewGroup rows = settings.requireView().findViewById(R.id.up_container);
        // The switches of the first three rows, tapped in order, must turn on eye_protect,
        // noise_reduction_mode and bi_feng_1.
        home.tap(rows.getChildAt(0).findViewById(R.id.right_icon));
        home.tap(rows.getChildAt(1).findViewById(R.id.right_icon));
        home.tap(rows.getChildAt(2).findViewById(R.id.right_icon));
        // The false default makes each check fail if its key was never written.
        assertTrue(AppConfig.getSettingsStore().getBoolean("eye_protect", false));
        assertTrue(AppConfig.getSettingsStore().getBoolean("noise_reduction_mode", false));
        assertTrue(AppConfig.getSettingsStore().getBoolean("bi_feng_1", false));
        // the eye-protection filter lies over the settings page
        ViewGroup content = settings.requireActivity().findViewById(android.R.id.content);
        // The filter is taken as the last child added to the activity's content view.
        View filter = content.getChildAt(content.getChildCount() - 1);
        assertEquals(0.2f, filter.getAlpha(), 0.001f);
        // A color of 0 would be fully transparent, so a nonzero color at alpha 0.2 is a visible
        // tint over the page.
        assertTrue(((ColorDrawable) filter.getBackground()).getColor() != 0);

        home.tap(settings.requireView().findViewById(R.id.person_info_collection_list));
        H5PageFragment list = home.nextPage("/pxx/h5page", H5PageFragment.class);
        assertEquals(backend.url() + "files/h5/person_info_list.html", loaded(list));
    }

    @Test
    public void logOutReturnsToTheLoginScreen() {
        home.tap(row("设置"));
        NewSettingFragment settings = home.nextPage("/pxx/SETTING", NewSettingFragment.class);
        Activity page = settings.requireActivity();
        home.tap(settings.requireView().findViewById(R.id.login_out));
        // The positive button confirms the log-out dialog.
        home.tap(((BaseDialog) ShadowDialog.getLatestDialog()).getPositiveButton());

        assertEquals(SmsLoginActivity.class.getName(), home.nextIntent().getComponent().getClassName());
        // The true default means this check passes only if auto_login was stored as false.
        assertFalse(AppConfig.getSettingsStore().getBoolean("auto_login", true));
        // The user held in UserLiveData must no longer have a uid.
        assertFalse(UserLiveData.getInstance().getValue().hasUid());
        // The settings page's activity must be finishing as the login screen starts.
        assertTrue(page.isFinishing());
    }

    @Test
    public void unregisterDeletesTheAccount() {
        // The user row is copied before it is deleted, so the finally block can add it back for
        // the class's later tests.
        JsonObject me = backend.find("users", "uid", 10001).deepCopy();
        try {
            home.tap(row("设置"));
            NewSettingFragment settings = home.nextPage("/pxx/SETTING", NewSettingFragment.class);
            home.tap(settings.requireView().findViewById(R.id.btn_unregister));
            UnregisterFragment page = home.nextPage("/pxx/CANCELLED_ACCOUNT", UnregisterFragment.class);
            View view = page.requireView();
            assertTrue(text(view, R.id.waring_tips).contains("13800000001"));
            // The agreement box must be checked before unregistering is tapped.
            home.tap(view.findViewById(R.id.cb_agree));
            assertTrue(((CheckBox) view.findViewById(R.id.cb_agree)).isChecked());
            home.tap(view.findViewById(R.id.v_unregister));
            home.tap(((BaseDialog) ShadowDialog.getLatestDialog()).getPositiveButton());

            // The success toast is awaited before the backend and the stored account are checked.
            home.waitFor(() -> "账号已注销".equals(HomeScreen.toast()) ? true : null);
            assertNull(backend.find("users", "uid", 10001));
            // The stored account is reset to the string 0.
            assertEquals("0", AppConfig.getSettingsStore().getString("user_account"));
        } finally {
            // The row is added back only if it is gone, so a test that fails before deletion
            // leaves no duplicate.
            if (backend.find("users", "uid", 10001) == null) {
                backend.table("users").add(me);
            }
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensAgreementsAndTheServicePhone() {
        home.tap(row("关于我们"));
        AboutFragment about = home.nextPage("/pxx/ABOUT_US", AboutFragment.class);
        View view = about.requireView();
        // The version text must be exactly 2.2.1, with no label around it.
        assertEquals("2.2.1", text(view, R.id.tv_version));

        home.tap(view.findViewById(R.id.tv_user_agreement));
        // Each agreement link opens an H5 page at the backend's address for that file.
        assertEquals(backend.url("gyyk_user.html"), loaded(home.nextPage("/pxx/h5page", H5PageFragment.class)));
        home.tap(view.findViewById(R.id.tv_privacy_agreement));
        assertEquals(backend.url("gyyk_user_privacy.html"), loaded(home.nextPage("/pxx/h5page", H5PageFragment.class)));

        // CALL_PHONE is granted first, and the tap on the phone text must then start an
        // ACTION_CALL intent with a tel URI.
        shadowOf(about.requireActivity().getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.tap(view.findViewById(R.id.right_phone_text));
        Intent call = home.nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void qualityCertificateShowsTheServedImage() {
        home.tap(row("关于我们"));
        AboutFragment about = home.nextPage("/pxx/ABOUT_US", AboutFragment.class);
        home.tap(about.requireView().findViewById(R.id.v_quality_certificate));
        QualityCertifyFragment page = home.nextPage("/pxx/QUALITY_CERTIFY", QualityCertifyFragment.class);
        ImageView image = page.requireView().findViewById(R.id.iv_certify);
        // the served 3:2 picture, scaled to the view (to a pixel), instead of the bundled fallback
        BitmapDrawable shown = home.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_certify ? (BitmapDrawable) image.getDrawable() : null);
        // For a 3:2 picture the height is two thirds of the width, within one pixel; for example,
        // a 300-pixel-wide bitmap must be 199 to 201 pixels high.
        assertEquals(shown.getBitmap().getWidth() * 2 / 3f, shown.getBitmap().getHeight(), 1f);
        // The request log shows that the image was fetched from the backend.
        assertTrue(backend.log().stream().anyMatch(line -> line.contains("GET /img_certify.png")));
    }

    /**
     * Looks in up_container first and then in down_container; returns null if neither holds a row
     * with that label.
     */
    private View row(String name) {
        View row = HomeScreen.child(mine.requireView().findViewById(R.id.up_container), name);
        return row != null ? row : HomeScreen.child(mine.requireView().findViewById(R.id.down_container), name);
    }

    /**
     * Casts without checking, so the id must name a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertImage(View page, int drawable) {
        ImageView image = page.findViewById(R.id.iv_image);
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * The address last loaded by the web view of the given H5 page.
     */
    private static String loaded(H5PageFragment page) {
        return shadowOf(HomeScreen.webView(page.requireView())).getLastLoadedUrl();
    }
}
