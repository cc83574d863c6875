/*
 * Exercises the cloud drive tab end to end under Robolectric. One fake backend serves the whole
 * class. Before each test a user signs in, a bare BaseActivity hosts a fresh
 * CloudViewPagerFragment, and the second tab is selected and waited on until its seeded folder
 * shows. Tests act only through taps and typed text; Robolectric only records the screens the app
 * starts, so opened() picks the started Intent with the wanted fragmentId and launch() builds that
 * screen. Outcomes are checked on screen through the label and row view search, and in the
 * backend's tables and stored files.
 */
package com.velnovio.cloud;

import static stubs.start.Ui.launch;
import static stubs.start.Ui.tap;
import static stubs.start.Ui.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velnovio.cloud.fragment.AddFileDialog;
import com.velnovio.cloud.fragment.AddFolderDialogFragment;
import com.velnovio.cloud.fragment.RenameFileNewDialog;
import com.velnovio.cloud.fragment.viewpager.CloudViewPagerFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.Supplier;

import stubs.backend.FakeBackend;
import stubs.start.Ui;

/**
 * The cloud drive tab (CloudViewPagerFragment, the student's own space) and the screens and dialogs
 * it opens, against the fake backend: open a folder and search; create a folder, upload a file
 * from the picker, rename it, move it into the new folder and delete it there; open an H5 file.
 * A teacher moves a file of the public cloud into one of its subfolders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out under the bars stacked above them
public class CloudDriveTest {
    private static FakeBackend backend;
    private Application app;
    private BaseActivity home;
    private CloudViewPagerFragment cloud;

    @BeforeClass
    public static void startBackend() {
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // writable shared storage: the add button checks for it before it opens its menu
        ShadowEnvironment.addExternalDir("sdcard");
        // Granted on the shadow application before the host activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Signs in before the fragment is created, so its first requests already go out for this
        // user.
        Ui.signIn("13800000001", "abc123456");

        // Built without an intent, the activity only hosts the fragment; commitNow adds it at
        // once, so its view exists for the tab lookup two lines on.
        home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        cloud = new CloudViewPagerFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cloud).commitNow();
        TabLayout tabs = cloud.requireView().findViewById(R.id.tabPagerTabs);
        // Tab 1 is the own space, matching the fragment index that ownSpace() reads.
        tap(tabs.getTabAt(1).view);
        // Waits until the seeded folder row is laid out, the starting point of every test below.
        waitFor(() -> row(ownSpace(), "物理资料") != null);
    }

    @Test
    public void opensAFolderAndASearchWithoutHitsShowsTheEmptyState() throws Exception {
        tap(row(ownSpace(), "物理资料").findViewById(R.id.itemContent));
        // The tap only records the start of the folder screen; opened finds that Intent and launch
        // builds the screen.
        Activity folder = launch(opened("/cloud/CLOUD_OPEN_FILE"));
        waitFor(() -> row(screen(folder), "浮力讲义.pdf") != null);

        // The tap goes to the search icon's parent view, not to the icon itself.
        tap((View) folder.findViewById(R.id.dir_head_search).getParent());
        Activity search = launch(opened("/cloud/cloudSearchFile"));
        EditText box = search.findViewById(R.id.searchView);
        View empty = search.findViewById(R.id.layout_error);
        box.setText("浮力");
        waitFor(() -> row(screen(search), "浮力讲义.pdf") != null);
        // While a hit is listed the empty-state layout stays hidden; a query with no match must
        // then show it and drop the earlier row.
        assertFalse(empty.isShown());
        box.setText("电磁感应");
        waitFor(empty::isShown);
        assertNull(row(screen(search), "浮力讲义.pdf"));
    }

    @Test
    public void aSearchWithABracketListsTheFileNamedWithIt() throws Exception {
        // Copies an existing file row under a fresh id with "(1)" in its name, so a search for
        // "(1" has to list the copy and must not list the original.
        JsonObject copy = backend.find("netdisk_files", "file_name", "浮力讲义.pdf").deepCopy();
        copy.addProperty("file_id", backend.nextId("netdisk_files", "file_id"));
        copy.addProperty("file_name", "浮力讲义(1).pdf");
        backend.table("netdisk_files").add(copy);
        tap(row(ownSpace(), "物理资料").findViewById(R.id.itemContent));
        Activity folder = launch(opened("/cloud/CLOUD_OPEN_FILE"));
        waitFor(() -> row(screen(folder), "浮力讲义(1).pdf") != null);

        tap((View) folder.findViewById(R.id.dir_head_search).getParent());
        Activity search = launch(opened("/cloud/cloudSearchFile"));
        ((EditText) search.findViewById(R.id.searchView)).setText("(1");
        waitFor(() -> row(screen(search), "浮力讲义(1).pdf") != null);
        assertNull(row(screen(search), "浮力讲义.pdf"));
    }

    @Test
    public void aFolderIsCreatedAndAFileUploadedRenamedMovedAndDeleted() throws Exception {
        // The header opens the add dialog, and its folder button opens the folder-name dialog; the
        // folder made here is the move target further down.
        tap(ownSpace().findViewById(R.id.header_view));
        tap(waitFor(() -> shown(AddFileDialog.class)).requireView().findViewById(R.id.add_folder_button));
        View newFolder = waitFor(() -> shown(AddFolderDialogFragment.class)).requireView();
        ((EditText) newFolder.findViewById(R.id.et_folder_name)).setText("教案");
        tap(newFolder.findViewById(R.id.btn_confirm));
        waitFor(() -> row(ownSpace(), "教案") != null);

        // the netdisk does not hold these bytes yet (code 24): they go through the upload service
        byte[] bytes = new byte[300_000];
        // The fixed seed 7 gives the same 300,000 bytes on every run, and the whole array is
        // compared with the stored file after the upload.
        new Random(7).nextBytes(bytes);
        // Written under external storage, where the picker opens.
        File picked = new File(Environment.getExternalStorageDirectory(), "实验报告.pdf");
        Files.write(picked.toPath(), bytes);
        tap(ownSpace().findViewById(R.id.header_view));
        tap(waitFor(() -> shown(AddFileDialog.class)).requireView().findViewById(R.id.pick_file_button));
        // The pick button starts the picker for a result: the request is read from the host, the
        // picker is launched, and its result is handed back by hand with receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("no file picker opened", picker);
        // the picker opens on the shared storage; tapping the file picks it
        Activity files = launch(picker.intent);
        ListView list = Ui.find(screen(files), ListView.class);
        // The label's parent is the list item, so performItemClick gets a child of the ListView
        // together with its position.
        View file = (View) waitFor(() -> label(list, "实验报告.pdf")).getParent();
        list.performItemClick(file, list.getPositionForView(file), 0);
        shadowOf(home).receiveResult(picker.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        waitFor(() -> row(ownSpace(), "实验报告.pdf") != null);
        // Finds the file's row by name, then compares the stored bytes at its path.
        assertArrayEquals(bytes, backend.file(backend.find("netdisk_files", "file_name", "实验报告.pdf").get("path").getAsString()));

        // Selecting the row with its pick control makes the rename action available.
        tap(row(ownSpace(), "实验报告.pdf").findViewById(R.id.pick));
        tap(ownSpace().findViewById(R.id.move_folder_rename));
        View rename = waitFor(() -> shown(RenameFileNewDialog.class)).requireView();
        EditText name = rename.findViewById(R.id.name_input);
        // The rename box shows the name without its extension; after "力学笔记" is entered the row
        // reads "力学笔记.pdf", so the extension is kept.
        assertEquals("实验报告", name.getText().toString());
        name.setText("力学笔记");
        tap(rename.findViewById(R.id.confirm_button));
        waitFor(() -> row(ownSpace(), "力学笔记.pdf") != null);

        tap(row(ownSpace(), "力学笔记.pdf").findViewById(R.id.pick));
        tap(ownSpace().findViewById(R.id.move_folder_move));
        // The directory picker opens twice: first the root list, then the chosen folder's page,
        // whose path must end with /教案 before the move is confirmed.
        Activity targets = launch(opened("/cloud/cloudDirPathSelect"));
        waitFor(() -> row(screen(targets), "教案") != null);
        tap(row(screen(targets), "教案"));
        Activity target = launch(opened("/cloud/cloudDirPathSelect"));
        TextView path = target.findViewById(R.id.pathView);
        waitFor(() -> path.getText().toString().endsWith("/教案"));
        tap(target.findViewById(R.id.confirmButton));
        // after the success note the destination folder opens; the own space lists the file no more
        Activity folder = launch(opened("/cloud/CLOUD_OPEN_FILE"));
        waitFor(() -> row(screen(folder), "力学笔记.pdf") != null);
        waitFor(() -> row(ownSpace(), "力学笔记.pdf") == null);
        // In the backend the file's dir_id must now equal the new folder's id.
        assertEquals(backend.find("netdisk_dirs", "dir_name", "教案").get("dir_id").getAsLong(),
                backend.find("netdisk_files", "file_name", "力学笔记.pdf").get("dir_id").getAsLong());

        tap(row(screen(folder), "力学笔记.pdf").findViewById(R.id.pick));
        tap(folder.findViewById(R.id.move_folder_delete));
        // The delete confirmation is a plain dialog, so it is found through ShadowDialog and not
        // through the fragment search.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        waitFor(() -> row(screen(folder), "力学笔记.pdf") == null);
        // find gives null once the row has gone from the table.
        assertNull(backend.find("netdisk_files", "file_name", "力学笔记.pdf"));
    }

    @Test
    public void aPublicFileIsMovedIntoAPublicSubfolder() throws Exception {
        // the school's folder holds a folder of its own
        JsonObject videos = backend.find("netdisk_dirs", "dir_name", "公共课件").deepCopy();
        // A fresh id, and the parent set to 公共课件's id, make the copy a subfolder of it; the other
        // copied fields stay as they were.
        videos.addProperty("dir_id", backend.nextId("netdisk_dirs", "dir_id"));
        videos.addProperty("dir_name", "实验视频");
        videos.add("parent_dir_id", backend.find("netdisk_dirs", "dir_name", "公共课件").get("dir_id"));
        backend.table("netdisk_dirs").add(videos);
        // a teacher, who may move the school's files, opens the public cloud's folder
        Ui.signIn("13900000002", "teach123456");
        // Tab 0 is the public cloud, whose list is read from fragment 0.
        tap(cloud.requireView().<TabLayout>findViewById(R.id.tabPagerTabs).getTabAt(0).view);
        tap(waitFor(() -> row(cloud.getFragments().get(0).getView(), "公共课件")).findViewById(R.id.itemContent));
        Activity folder = launch(opened("/cloud/CLOUD_OPEN_FILE"));

        tap(waitFor(() -> row(screen(folder), "板书.png")).findViewById(R.id.pick));
        tap(folder.findViewById(R.id.move_folder_move));
        Activity targets = launch(opened("/cloud/cloudDirPathSelect"));
        // Three picker screens follow each other here: the root, 公共课件's page, then 实验视频's page.
        tap(waitFor(() -> row(screen(targets), "公共课件")));
        // the folder's page in the picker lists the public cloud's subfolder
        Activity inner = launch(opened("/cloud/cloudDirPathSelect"));
        tap(waitFor(() -> row(screen(inner), "实验视频")));
        Activity target = launch(opened("/cloud/cloudDirPathSelect"));
        TextView path = target.findViewById(R.id.pathView);
        waitFor(() -> path.getText().toString().endsWith("/实验视频"));
        tap(target.findViewById(R.id.confirmButton));
        // Polls until the file's row holds the subfolder's id; JsonElement.equals compares the
        // values.
        waitFor(() -> backend.find("netdisk_files", "file_name", "板书.png").get("dir_id").equals(videos.get("dir_id")));
    }

    @Test
    public void anH5FileOpensItsPage() throws Exception {
        tap(row(ownSpace(), "物理资料").findViewById(R.id.itemContent));
        Activity folder = launch(opened("/cloud/CLOUD_OPEN_FILE"));
        tap(waitFor(() -> row(screen(folder), "沉浮实验.cp")).findViewById(R.id.itemContent));
        Activity page = launch(opened("/pxx/h5page"));
        WebView web = waitFor(() -> Ui.find(screen(page), WebView.class));
        // The page loads the backend's courseware_y.html with a query that starts "?&uid=10001&",
        // so the signed-in user's uid comes first.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(backend.url("files/h5/courseware_y.html") + "?&uid=10001&"));
    }

    /** The page of the student's own space (the second tab). */
    private View ownSpace() {
        // Index 1 matches the tab chosen in setUp; a page not yet created gives null, which label
        // treats as not shown.
        return cloud.getFragments().get(1).getView();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The list row on screen (a child of a RecyclerView) that shows text, or null. */
    private static View row(View root, String text) {
        TextView label = label(root, text);
        View row = label;
        // Walks up from the matching label to the view whose parent is a RecyclerView, the item
        // view; null if no label matches or the label has no RecyclerView above it.
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row;
    }

    private static TextView label(View view, String text) {
        // Views not shown, because they or an ancestor are not visible or they are detached, are
        // skipped with their whole subtree; the search goes depth-first and returns the first
        // whole-text match.
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = label(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A dialog (fragment) of the given type that is on screen now. */
    private <T extends Fragment> T shown(Class<T> type) {
        return shown(home.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T shown(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            // A match must be resumed and not being removed, so a dialog that is closing is passed
            // over; added fragments are searched through their child managers too.
            if (type.isInstance(fragment) && fragment.isResumed() && !fragment.isRemoving()) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T inner = shown(fragment.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The next screen the app started for the fragment page {@code page}. */
    private Intent opened(String page) {
        return waitFor(() -> {
            // Pulls the started intents off in order and drops those for other pages, so a dropped
            // one can't be found later; null makes waitFor try again.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (page.equals(next.getStringExtra("fragmentId"))) {
                    return next;
                }
            }
            return null;
        });
    }
}
