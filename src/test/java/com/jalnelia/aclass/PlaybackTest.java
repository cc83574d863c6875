package com.jalnelia.aclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.activity.SingleFragmentActivity;
import com.base.utils.StringHashUtils;
import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.jalnelia.aclass.http.HttpConfig;
import com.jalnelia.rtc.pellemex.RtcServer;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velnovio.data_module.global.UserLiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import stubs.backend.FakeBackend;

/**
 * The student replays the finished course 1002 from the history list: the recording is downloaded,
 * the classroom plays it through the media library, and seeking, pausing and the speed menu reach
 * the player while the position is reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private FakeBackend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = FakeBackend.start();
        System.setProperty(HttpConfig.API_BASE_PROPERTY, backend.url());
        app = RuntimeEnvironment.getApplication();
        // shared storage with 4 GB free: playback needs room for the recording and the cache
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowStatFs.registerStats(app.getDataDir().getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        // the downloader library's service, bound as the system would (Robolectric runs no services)
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent()));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        if (CourseSession.getInstance() != null) {
            CourseSession.destroyInstance();
        }
        System.clearProperty(HttpConfig.API_BASE_PROPERTY);
        backend.stop();
    }

    @Test
    public void aRecordedClassIsDownloadedAndPlayedWithSeekPauseAndSpeed() throws Exception {
        UserLiveData users = UserLiveData.getInstance();
        users.updateLoginUserPwd("13800000001", StringHashUtils.hash("abc123456"), null);
        waitFor(() -> users.getValue() != null && users.getValue().getInitEnd());

        Activity history = Robolectric.buildActivity(SingleFragmentActivity.class,
                new Intent(app, SingleFragmentActivity.class).putExtra("fragmentId", "/pxx/history_course")).setup().get();
        View row = waitFor(() -> row(history.getWindow().getDecorView(), "初二物理·压强"));
        tap(row.findViewById(R.id.statsDivider));

        Activity loading = launch(opened("com.jalnelia.aclass.activity.LoadPlaybackActivity"));
        Intent classroom = opened("com.jalnelia.aclass.activity.CourseActivity");
        assertTrue(loading.isFinishing());
        launch(classroom);
        waitFor(RtcServer::isReplaying);
        String path = RtcServer.enterParams().getString("replay_path");
        assertArrayEquals(backend.file("files/replay/1002.rec"), Files.readAllBytes(new File(path).toPath()));

        ViewGroup replay = CourseSession.getInstance().replayLayout;
        waitFor(() -> RtcServer.playbackPosition() >= 2000);
        // drag the bar to the middle of the 60 s recording: the player seeks, the server keeps the position
        SeekBar bar = controls(replay).findViewById(R.id.replay_seekbar);
        drag(replay.findViewById(R.id.v_seekbar_touch), bar.getWidth() / 2f);
        waitFor(() -> progress() == 30);
        assertTrue(Math.abs(RtcServer.playbackPosition() - 30_000) <= 4000);
        // 2x from the speed menu
        tap(controls(replay).findViewById(R.id.replay_speed));
        tap(replay.findViewById(R.id.three_times));
        assertEquals(2.0f, RtcServer.playbackSpeed(), 0f);
        // pause: the player stops and the position is reported
        tap(controls(replay).findViewById(R.id.replay_play));
        assertTrue(RtcServer.isPlaybackPaused());
        long at = RtcServer.playbackPosition();
        waitFor(() -> Math.abs(progress() - at / 1000) <= 2);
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

    private int progress() {
        JsonObject course = backend.find("courses", "course_id", "1002");
        JsonObject reports = course.getAsJsonObject("replay_reports");
        return reports == null || !reports.has("10001") ? -1 : reports.getAsJsonObject("10001").get("replay_progress").getAsInt();
    }

    /** A press at the bar's left end, a move to x and a release. */
    private static void drag(View strip, float x) {
        long t = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void tap(View view) {
        assertNotNull(view);
        assertTrue("not on screen: " + view, view.isShown());
        view.performClick();
    }

    private static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent opened(String className) {
        return waitFor(() -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
