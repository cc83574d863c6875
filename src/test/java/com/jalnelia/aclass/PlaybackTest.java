package com.jalnelia.aclass;

import static stubs.start.Ui.child;
import static stubs.start.Ui.label;
import static stubs.start.Ui.launch;
import static stubs.start.Ui.row;
import static stubs.start.Ui.screen;
import static stubs.start.Ui.tap;
import static stubs.start.Ui.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.activity.SingleFragmentActivity;
import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.activity.MainActivity;
import com.jalnelia.rtc.pellemex.RtcServer;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;
import com.velnovio.data_module.enitiy.ConnectCourse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.backend.FakeBackend;
import stubs.start.Ui;

/**
 * Job 53, the replay of a recorded class. Its own class: the loading screen opens the classroom
 * through the router, which keeps the application of the first test of a JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w667dp-h375dp-land")   // a phone held as the manifest holds the replay (Robolectric turns no screen by it)
public class PlaybackTest {
    private FakeBackend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Ui.startApi();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // 4 GB free: playback checks for room for the recording and the cache
        ShadowStatFs.registerStats(app.getDataDir().getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT);
        Ui.bindDownloadService();
    }

    @After
    public void tearDown() {
        Ui.leaveClass();
        Ui.stopApi(backend);
    }

    /**
     * Job 53: the finished course 202512010002 from the history list: the recording is downloaded and played
     * by the media library; seeking, the speed menu and pausing reach the player, and the position
     * is reported to the server. The student comes from the live class 202512010001, whose screen was closed
     * without its exit dialog (as at sign-out) and whose session the home screen dropped.
     */
    @Test
    public void aRecordedClassIsDownloadedAndPlayedWithSeekSpeedAndPause() throws Exception {
        Ui.signIn("13800000001", "abc123456");
        ConnectCourse live = Ui.connectRoom("202512010001");
        ActivityController<CourseActivity> liveClass = Robolectric.buildActivity(CourseActivity.class,
                new Intent(app, CourseActivity.class).putExtra("courseInfo", live).putExtra("my_uid", 10001)).setup();
        waitFor(RtcServer::isConnected);
        liveClass.get().finish();
        liveClass.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the media library goes on polling meanwhile
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> WenbaPellemexSdk.getInstance() == null);

        Activity history = Robolectric.buildActivity(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("fragmentId", "/pxx/history_course")).setup().get();
        tap(waitFor(() -> row(screen(history), "初二物理·压强")).findViewById(R.id.statsDivider));
        Activity loading = launch(opened("com.jalnelia.aclass.activity.LoadPlaybackActivity"));
        Intent classroom = opened("com.jalnelia.aclass.activity.CourseActivity");
        assertTrue(loading.isFinishing());
        launch(classroom);
        waitFor(RtcServer::isReplaying);
        String path = RtcServer.enterParams().getString("replay_path");
        assertArrayEquals(backend.file("files/replay/202512010002.rec"), Files.readAllBytes(new File(path).toPath()));

        ViewGroup replay = CourseSession.getInstance().replayLayout;
        waitFor(() -> RtcServer.playbackPosition() >= 2000);
        assertEquals("45:00", ((TextView) replay.findViewById(R.id.replay_time_all)).getText().toString());
        // drag the bar to the middle of the 2700 s recording: the player seeks, the server keeps the position
        SeekBar bar = controls(replay).findViewById(R.id.replay_seekbar);
        drag(replay.findViewById(R.id.v_seekbar_touch), bar.getWidth() / 2f);
        waitFor(() -> replayProgress() == 1350);
        assertTrue(Math.abs(RtcServer.playbackPosition() - 1_350_000) <= 4000);
        // 2x from the speed menu
        tap(controls(replay).findViewById(R.id.replay_speed));
        tap(replay.findViewById(R.id.three_times));
        assertEquals(2.0f, RtcServer.playbackSpeed(), 0f);
        // pause: the player stops and the position is reported
        tap(controls(replay).findViewById(R.id.replay_play));
        assertTrue(RtcServer.isPlaybackPaused());
        long at = RtcServer.playbackPosition();
        waitFor(() -> Math.abs(replayProgress() - at / 1000) <= 2);
    }

    /** The replay position (s) the server keeps for the student in course 202512010002, -1 before any. */
    private int replayProgress() {
        JsonObject reports = backend.find("courses", "course_id", "202512010002").getAsJsonObject("replay_reports");
        return reports == null || !reports.has("10001") ? -1 : reports.getAsJsonObject("10001").get("replay_progress").getAsInt();
    }

    /** The replay screen with its player bar shown: a tap on the picture brings it back after it hid. */
    private static ViewGroup controls(ViewGroup replay) {
        if (!replay.findViewById(R.id.replay_layout).isShown()) {
            long t = SystemClock.uptimeMillis();
            replay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
            replay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 300, 0));
            waitFor(() -> replay.findViewById(R.id.replay_layout).isShown());
        }
        return replay;
    }

    /** A press at the bar's left end, a move to x and a release. */
    private static void drag(View strip, float x) {
        long t = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next activity of class {@code name} the app started. */
    private Intent opened(String name) {
        return waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (name.equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }
}
