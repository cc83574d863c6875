/*
 * Robolectric tests of a teacher's live class. The fake API server is started once for the class
 * and stopped after all tests. Before each test the teacher signs in if no one is logged in, then
 * CourseActivity is built with the room returned by Ui.connectRoom. Setup waits until the session,
 * the self member and the tab layout exist. Each test drives the screens with tap, launch and
 * waitFor, then checks what RtcServer was sent or what rows the backend recorded. After each test
 * Ui.leaveClass runs. shown searches every window's root view, so views in dialogs are found as
 * well as those on screens.
 */
package com.jalnelia.aclass;

import static stubs.start.Ui.child;
import static stubs.start.Ui.find;
import static stubs.start.Ui.label;
import static stubs.start.Ui.launch;
import static stubs.start.Ui.opened;
import static stubs.start.Ui.row;
import static stubs.start.Ui.screen;
import static stubs.start.Ui.tap;
import static stubs.start.Ui.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.genyuan.meeting.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.rtc.pellemex.RtcServer;
import com.velnovio.aclass.view.CourseTabLayout;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import stubs.backend.FakeBackend;
import stubs.backend.NetdiskRoutes;
import stubs.start.Ui;

/**
 * The teacher in the live class of course 202512010001: adds a cloud file as courseware, sees the network
 * quality the media server measures, and leaving from the settings is reported as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomServicesTest {
    /**
     * Passed as my_uid, used to find the teacher's user row for the cloud file, and checked as the
     * uid of the leave event.
     */
    private static final int TEACHER = 20001;
    /**
     * Static and shared by all tests, so rows and files added by one test stay on the server for
     * the later ones.
     */
    private static FakeBackend backend;
    private Application app;
    private Activity classroom;

    @BeforeClass
    public static void startBackend() {
        backend = Ui.startApi();
    }

    @AfterClass
    public static void stopBackend() {
        Ui.stopApi(backend);
    }

    @Before
    public void enterClass() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // Registers 1<<20 (1048576) total, free and available blocks for the storage holding the
        // app's data directory, so space checks see free room.
        ShadowStatFs.registerStats(app.getDataDir().getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        Ui.bindDownloadService();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT);
        // Signs in only when no user is logged in; otherwise the current sign-in is kept.
        if (!UserLiveData.getInstance().isLoggedIn()) {
            Ui.signIn("13900000002", "teach123456");
        }

        Intent intent = new Intent(app, CourseActivity.class)
                .putExtra("courseInfo", Ui.connectRoom("202512010001"))
                .putExtra("my_uid", TEACHER);
        classroom = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        // The tab layout must exist before a test taps its avatar image.
        waitFor(() -> CourseSession.getInstance() != null && CourseSession.getSelfMember() != null
                && find(screen(classroom), CourseTabLayout.class) != null);
    }

    @After
    public void leaveClass() {
        Ui.leaveClass();
    }

    /** Job 60: a PDF of the organisation's space becomes a courseware page of the class. */
    @Test
    public void aCloudFileIsPickedAsCourseware() throws Exception {
        // Puts the PDF in the teacher's cloud space at the stored path later expected inside the
        // sent metadata.
        NetdiskRoutes.addFile(backend, backend.find("users", "uid", TEACHER), 2, 1, "浮力课件.pdf", "", 638,
                "files/netdisk/lesson-notes.pdf");
        tap(find(screen(classroom), CourseTabLayout.class).getBinding().avatarImage);
        // Robolectric does not start requested activities itself, so each opened route is launched
        // by hand.
        Activity picker = launch(opened("/cloud/CLOUD_SELECT_FILE"));
        tap(waitFor(() -> row(screen(picker), "公共课件")));
        Activity folder = launch(opened("/cloud/COURSE_SUB_SELECT_FILE"));
        tap(waitFor(() -> row(screen(folder), "浮力课件.pdf")));

        // Takes the first "kv" message RtcServer received that names the file; it must carry the
        // backend URL of the stored PDF.
        String meta = waitFor(() -> RtcServer.sent("kv").stream().filter(kv -> kv.contains("浮力课件.pdf")).findFirst().orElse(null));
        assertTrue(meta, meta.contains(backend.url("files/netdisk/lesson-notes.pdf")));
        // Both picker screens close once a file is chosen.
        assertTrue(picker.isFinishing());
        assertTrue(folder.isFinishing());
    }

    /** Job 66: the link quality the media server measures shows in the class settings. */
    @Test
    public void theSettingsShowTheNetworkQuality() {
        // the settings button of the tool bar
        tap(shown(R.id.board_check_one));
        TextView signal = waitFor(() -> shown(R.id.pageRatingText));
        // The first measurement must show as poor and the second as good; each call must return
        // true for the test to go on.
        assertTrue(RtcServer.networkQuality(420, 5));
        waitFor(() -> "网络较差".equals(signal.getText().toString()));
        assertTrue(RtcServer.networkQuality(40, 0));
        waitFor(() -> "网络良好".equals(signal.getText().toString()));
    }

    /** Job 65: leaving the class from the settings is reported to the event service. */
    @Test
    public void leavingFromTheSettingsIsReported() {
        tap(shown(R.id.board_check_one));
        tap(waitFor(() -> shown(R.id.pageAuthorText)));
        // Returns null while no event 10058 row exists, so the lambda finds nothing until the
        // leave is recorded.
        JsonObject event = waitFor(() -> {
            for (JsonElement e : backend.table("events")) {
                if (e.getAsJsonObject().get("event_id").getAsInt() == 10058) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        });
        assertEquals("202512010001", event.get("course_id").getAsString());
        assertEquals(TEACHER, event.get("uid").getAsInt());
        assertEquals("1", event.get("param1").getAsString());
        // Leaving from the settings also closes the classroom screen.
        assertTrue(classroom.isFinishing());
    }

    /** The view with id that is on screen, in any window of the app (screens and dialogs). */
    private static <T extends View> T shown(int id) {
        // Windows are searched in the order the window manager lists them; the first visible match
        // wins.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            T found = shownIn(window, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T shownIn(View view, int id) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return (T) view;
        }
        // Only groups are searched further; a leaf whose id does not match yields null.
        return view instanceof ViewGroup ? child(view, v -> shownIn(v, id)) : null;
    }
}
