/*
 * Drives the main screen's class and to-do tabs, and the H5 pages they open, in Robolectric
 * against one fake backend that lives for the whole class, with a fresh login before each test.
 * Four of the six tests go through openClassPage, which taps the first class and returns the web
 * view of the page it opens. home.pageLoaded and home.pageCalls then stand in for the page calling
 * the app's JavaScript interfaces. Each test checks what follows: a page, an intent, the
 * activity's state, the gallery, the clipboard or the script reply. The backend changes made in
 * startBackend are seen by every test.
 */
package com.jalnelia.aclass.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.jalnelia.aclass.homework.ClassPhoneFragment;
import com.lanrivex.res.databinding.LinearConstraintBinding;
import com.lanrivex.res.databinding.TabPagerBinding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

import stubs.backend.FakeBackend;
import stubs.start.GalleryProvider;
import stubs.start.HomeScreen;
import stubs.start.Ui;

/**
 * The class and to-do tabs of the main screen and the H5 page they open, against the fake backend:
 * the class list opens a class's page; the three to-do pages load their addresses; a page asks the
 * app to open pages, enter a course and go back; a page saves and copies images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: the pages' lists get room under the bars stacked above them
public class ClassTodoH5Test {
    /**
     * Shared by all tests of the class and changed only in startBackend, so each test sees the
     * added trial flag and create entry.
     */
    private static FakeBackend backend;
    /**
     * Made anew by setUp before each test, so no test inherits another test's screens.
     */
    private HomeScreen home;

    @BeforeClass
    public static void startBackend() {
        // one backend for the class: the repositories keep the address they were made with
        backend = Ui.startApi();
        // a trial user with one "create" entry (the login answer carries both)
        JsonObject me = backend.find("users", "uid", 10001);
        // Edits the stored user object in place, so the login answer later built from it carries
        // the trial flag and the extra entry.
        me.addProperty("trial_course_status", 1);
        JsonObject entry = new JsonObject();
        entry.addProperty("button_name", "出试卷");
        entry.addProperty("icon", backend.url() + "files/class/class1.png");
        // Both addresses are given, but the tests expect only the y one, create_paper_y, to be
        // loaded when the entry is tapped.
        entry.addProperty("url_x", backend.url() + "files/h5/create_paper_x.html");
        entry.addProperty("url_y", backend.url() + "files/h5/create_paper_y.html");
        me.getAsJsonArray("resource_create_entry_list").add(entry);
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Before
    public void setUp() {
        home = HomeScreen.open(backend, "13800000001");
    }

    @Test
    public void classTabListsMyClassesAndOpensTheClassPage() {
        WebView page = openClassPage();
        assertEquals(backend.url() + "files/h5/class_detail_y.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void todoTabLoadsThePendingProcessedAndExpiredPages() {
        // The to-do fragment holds one tab per page, and tab i must show page i of getPages. Each
        // page's web view must load the matching address; for example, tab 2 loads
        // files/h5/expire_todo_y.html.
        home.tap(home.main.findViewById(R.id.main_todo_tab));
        ToDoFragment todo = HomeScreen.fragment(home.main, ToDoFragment.class);
        TabPagerBinding tabs = todo.getBinding();
        String[] pages = {"todo_y", "done_y", "expire_todo_y"};
        for (int i = 0; i < pages.length; i++) {
            home.tap(tabs.tabLayout.getTabAt(i).view);
            Fragment shown = todo.getPages().get(i);
            String url = backend.url() + "files/h5/" + pages[i] + ".html";
            // The lambda yields null until the fragment has a web view whose last loaded address
            // equals url, and then yields that view.
            home.waitFor(() -> {
                WebView web = HomeScreen.webView(shown.requireView());
                return web != null && url.equals(shadowOf(web).getLastLoadedUrl()) ? web : null;
            });
        }
    }

    @Test
    public void pageOpensPagesEntersACourseAndGoesBack() throws Exception {
        WebView page = openClassPage();
        // The page is marked loaded before it sends any message, as in every test here that calls
        // into the page.
        home.pageLoaded(page);

        // A cmd 1 message carrying a url and a nav title should open a second H5 page at that
        // address through the /pxx/h5page route.
        home.pageCalls(page, "onMsg", new JSONObject().put("cmd", 1).put("url", backend.url() + "files/h5/notice_y.html")
                .put("showNav", "1").put("bcNavTitle", "通知").toString());
        H5PageFragment notice = home.nextPage("/pxx/h5page", H5PageFragment.class);
        assertEquals(backend.url() + "files/h5/notice_y.html", shadowOf(HomeScreen.webView(notice.requireView())).getLastLoadedUrl());

        // cmd 12 with actionType 5 and a course_id should start the inspection activity with
        // in_room_type 1 for that course.
        home.pageCalls(page, "onMsg", new JSONObject().put("cmd", 12).put("actionType", 5)
                .put("data", new JSONObject().put("course_id", "202512010001")).toString());
        Intent enter = home.nextIntent();
        assertEquals("com.jalnelia.aclass.activity.EquipmentInspectionActivity", enter.getComponent().getClassName());
        assertEquals("1", enter.getStringExtra("in_room_type"));

        // h5TriggerBack gets a null argument; afterwards the activity hosting the class page must
        // be finishing.
        home.pageCalls(page, "h5TriggerBack", null);
        assertTrue(((Activity) page.getContext()).isFinishing());
    }

    @Test
    public void pageSavesAnImageToTheGalleryAndCopiesOne() throws Exception {
        // the user has given the app storage and all-files access
        Application app = RuntimeEnvironment.getApplication();
        // The permissions and the external dir are set before the page is opened, so storage is
        // ready when the save runs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        // Installed before the page opens; the saved image must arrive in this provider as its row
        // 1.
        GalleryProvider gallery = GalleryProvider.install();
        WebView page = openClassPage();
        home.pageLoaded(page);
        String png = pngBase64();

        // type 3 sends the image inline, as a data URL of the 16-by-16 PNG made by pngBase64.
        home.pageCalls(page, "downLoadHandler", new JSONObject().put("type", 3)
                .put("fileMedia", new JSONArray().put("data:image/png;base64," + png)).toString());
        // The app answers the page by evaluating script, and that script's text must carry the
        // success word.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("下载成功"));
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        assertTrue(gallery.rows.get(1L).getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
        // Decoding the stored file back gives the 16-pixel width, so the bytes written are the PNG
        // itself.
        assertEquals(16, BitmapFactory.decodeFile(gallery.file(saved).getPath()).getWidth());

        // cmd 12 with actionType 8 sends the bare base64 (no data: prefix), along with the toast
        // text to show on success.
        home.pageCalls(page, "onMsg", new JSONObject().put("cmd", 12).put("actionType", 8)
                .put("data", new JSONObject().put("base64", png).put("msg_ok", "已复制到剪贴板").put("msg_error", "")).toString());
        ClipboardManager clipboard = (ClipboardManager) page.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds a content URI rather than text, and the gallery provider
        // resolves it to a file that must decode to the 16-pixel height.
        Uri copied = clipboard.getPrimaryClip().getItemAt(0).getUri();
        assertEquals(16, BitmapFactory.decodeFile(gallery.file(copied).getPath()).getHeight());
        assertEquals("已复制到剪贴板", HomeScreen.toast());
    }

    @Test
    public void aFailedDownloadIsReportedToThePageAsAFailure() throws Exception {
        Ui.bindDownloadService();
        ShadowEnvironment.addExternalDir("sdcard");
        WebView page = openClassPage();
        home.pageLoaded(page);

        // type 1 names a server address instead of inline data; the test expects this address to
        // fail to download.
        home.pageCalls(page, "downLoadHandler", new JSONObject().put("type", 1)
                .put("fileMedia", new JSONArray().put(backend.url() + "files/class/missing.png")).toString());
        // The reply is awaited rather than read at once, and the lambda yields the script only
        // when it holds the failure word.
        String reply = home.waitFor(() -> {
            String js = shadowOf(page).getLastEvaluatedJavascript();
            return js != null && js.contains("下载失败") ? js : null;
        });
        // The character class lets any run of backslashes and quotes sit between code and the
        // colon. It therefore matches a plain code:-1 and also an escaped form such as code\":-1
        // inside a script string.
        assertTrue(reply, Pattern.compile("code[\\\\\"]*:-1").matcher(reply).find());  // the failure code, not success's 0
    }

    @Test
    public void createMenuOpensItsEntryAndTheTrialRoom() {
        // nothing in the app opens this menu (jobs.md 25): it is shown over the main screen as is
        int[] connects = {0};
        // A one-element array lets the lambda count calls to the action passed in, which a
        // captured local int could not.
        CleanupPromptDialog menu = new CleanupPromptDialog(() -> connects[0]++);
        menu.showIn(home.main.getSupportFragmentManager());
        // The dialog is awaited first; the data binding of its view then gives the entry list and
        // the bottom bar.
        LinearConstraintBinding view = DataBindingUtil.getBinding(home.waitFor(() -> home.dialog(CleanupPromptDialog.class)).requireView());
        home.tap(HomeScreen.child(view.linearRoot, "出试卷"));
        H5PageFragment page = home.nextPage("/pxx/h5page", H5PageFragment.class);
        assertEquals(backend.url() + "files/h5/create_paper_y.html", shadowOf(HomeScreen.webView(page.requireView())).getLastLoadedUrl());
        // Tapping the bottom bar must run the constructor's action exactly once.
        home.tap(view.constraintBottom);
        assertEquals(1, connects[0]);
    }

    /** Class tab, then the first class of the list: its H5 page's web view. */
    private WebView openClassPage() {
        home.tap(home.main.findViewById(R.id.main_class_tab));
        ClassPhoneFragment classes = HomeScreen.fragment(home.main, ClassPhoneFragment.class);
        // The class list comes from the backend, so the row is awaited before it is tapped.
        home.tap(home.waitFor(() -> HomeScreen.row(classes.requireView(), "初二（3）班")));
        H5PageFragment detail = home.nextPage("/pxx/h5page", H5PageFragment.class);
        // With a default of true, this fails when the argument is missing as well as when it is
        // true, so the page must be opened without its title container.
        assertFalse(detail.getArguments().getBoolean("show_title_container_view", true));
        return HomeScreen.webView(detail.requireView());
    }

    /**
     * The PNG is 16 by 16 with blank pixels; PNG ignores the quality of 100. NO_WRAP keeps the
     * text on one line, so it can sit inside a data URL and a JSON string.
     */
    private static String pngBase64() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
