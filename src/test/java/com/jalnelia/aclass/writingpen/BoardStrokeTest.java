/*
 * Drives a live class as the teacher under Robolectric and checks what one pen stroke on the main
 * whiteboard produces. setUp starts the fake backend and grants storage permissions. The test then
 * fetches a course entry from the backend's connect endpoint, launches CourseActivity with it and
 * waits for the board page. It installs a listener that forwards every call to the courseware view
 * and also records each pen event, then feeds in a synthetic down, move and up gesture. The
 * recorded events are compared with the board's own line map and page data, and tearDown leaves
 * the class before stopping the backend.
 */
package com.jalnelia.aclass.writingpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.base.whiteboard.WhiteboardApplianceType;
import com.common.entity.protomsg.CwPageStateMsg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.activity.CourseActivity;
import com.velnovio.aclass.view.BoardPageView;
import com.velnovio.aclass.view.CoursePageView;
import com.velnovio.aclass.view.CourseWareView;
import com.velnovio.data_module.enitiy.ConnectCourse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.FakeBackend;
import stubs.start.Ui;

/**
 * The teacher draws one stroke with the pen on the main whiteboard of a live class: the board
 * records it as one line and hands every point to the class for sending.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardStrokeTest {
    /**
     * The uid the test joins with: it is passed as my_uid, a token is issued for it on connect,
     * and every sent event must carry it as srcId.
     */
    private static final int TEACHER = 20001;
    /**
     * A fresh backend for each test, created in setUp and stopped in tearDown.
     */
    private FakeBackend backend;

    @Before
    public void setUp() {
        backend = Ui.startApi();
        // a device with shared storage: the classroom needs write and all-files access
        ShadowEnvironment.addExternalDir("sdcard");
        // Granted on the shadow application before the activity is built, so the classroom sees
        // them from its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Leaves the class before the backend goes away, the reverse of the order in which they
        // were set up.
        Ui.leaveClass();
        Ui.stopApi(backend);
    }

    @Test
    public void penStrokeIsRecordedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CourseActivity.class)
                .putExtra("courseInfo", connect("361001", TEACHER))
                .putExtra("my_uid", TEACHER);
        // setup() takes the activity through create, start, resume and visible, so the view tree
        // is laid out and the board has a size when it is queried below.
        Robolectric.buildActivity(CourseActivity.class, intent).setup();
        CourseSession session = CourseSession.getInstance();
        CourseWareView wareView = session.getCourseWareView();
        // Runs main-looper work due within two seconds of simulated time, so the first page can
        // appear.
        idle();
        // The board page may already be current; only if it is not is the sync notification
        // delivered by hand, and the looper is drained again so the page switch runs.
        if (!(wareView.getCurPageView() instanceof BoardPageView)) {
            session.onKvSyncNotify(2, 0, new byte[0]);      // the server's course sync is done
            idle();
        }
        CoursePageView page = wareView.getCurPageView();
        assertTrue("main whiteboard shown", page instanceof BoardPageView);
        BaseBoardView board = page.getBoardView();
        // The coordinate checks further down divide by this width, so a board that was never laid
        // out would make them meaningless.
        assertTrue(board.getWidth() > 0);

        // what the board hands to the class for sending, passed on to the class as before
        List<int[]> sent = new ArrayList<>();
        // Setting a new listener replaces the board's link to the courseware view, so every method
        // forwards to wareView to keep the sending path unchanged; only onPenEvent also records.
        board.setOnTouchChanged(new PenWhiteBoardView.PenTouchListener() {
            public void onPenEvent(PenEvent event) {
                wareView.onPenEvent(event);
                WritingPenEvent e = (WritingPenEvent) event;
                // Stored in the order pointType, x2, y2, unitId, srcId; the assertions below read
                // them by index 0 to 4.
                sent.add(new int[]{e.pointType, e.x2, e.y2, e.unitId, e.srcId});
            }
            public void onEraseEvent(long lineId) { wareView.onEraseEvent(lineId); }
            public void sendGraphEvent(PenEvent event) { wareView.sendGraphEvent(event); }
            public void onShapeWrite(CwPageStateMsg.DetailBoard board, int state) { wareView.onShapeWrite(board, state); }
        });
        // Selects the pen tool so that the touches below are taken as handwriting.
        CourseSession.getUiDataProvider().changePenShape(null, WhiteboardApplianceType.Pen);

        // a stroke of 160 ms, one touch sample every 20 ms
        int[][] points = {{40, 60}, {60, 68}, {80, 77}, {100, 88}, {120, 98}, {140, 110}, {170, 125}, {200, 140}};
        long down = SystemClock.uptimeMillis();
        // Runs points.length + 1 = 9 times: i = 0 sends ACTION_DOWN at (40,60), i = 1 to 7 send
        // ACTION_MOVE, and i = 8 sends ACTION_UP, which reuses the last point (200,140) through
        // Math.min.
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int[] p = points[Math.min(i, points.length - 1)];
            // Every event shares the same down time, while the event time grows with the real
            // sleep.
            board.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0));
            // Both 20 ms of real time and 20 ms of looper time pass, so code that reads the clock
            // and code posted to the main looper both see the spacing between samples.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // At least one down, one move and one up.
        assertTrue(sent.size() >= 3);
        int[] last = sent.get(sent.size() - 1);
        assertEquals(1, sent.get(0)[0]);                                   // pen down
        assertEquals(3, last[0]);                                          // pen up
        for (int i = 1; i < sent.size() - 1; i++) assertEquals(2, sent.get(i)[0]);
        for (int[] e : sent) {
            // Every event must carry the first event's unitId, so the whole gesture was given one
            // id.
            assertEquals(sent.get(0)[3], e[3]);                            // one stroke
            assertEquals(TEACHER, e[4]);                                   // sent as the teacher
        }
        // The sent x2 is in board units; toViewX maps it back through the board width and must
        // come within 6 px of the last touch at 200, and y likewise within 6 px of 140.
        assertEquals(200, CoordConverter.toViewX(board.getWidth(), last[1]), 6);
        assertEquals(140, CoordConverter.toViewY(board.getHeight(), last[2]), 6);

        Map<Long, List<WritingPenEvent>> lines = board.getLineIdMap();
        // Exactly one line confirms the gesture was not split, and its size matching the sent
        // count shows each sent point was also kept.
        assertEquals(1, lines.size());
        List<WritingPenEvent> line = lines.values().iterator().next();
        assertEquals(sent.size(), line.size());
        assertEquals(last[1], line.get(line.size() - 1).x2);
        // The page data is looked up by the line's id.
        assertNotNull("the line is in the board's page data", board.getPageGraphMap().get(line.get(0).getLineId()));
    }

    private void idle() {
        // idleFor also runs delayed messages that fall due within these two simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The course entry the app gets from the server when a user joins with the invitation code. */
    private ConnectCourse connect(String invitationCode, int uid) throws Exception {
        // Posts the invitation code as JSON with a token issued for uid, then maps the reply's
        // data field onto ConnectCourse with Gson; an error status makes getInputStream throw,
        // which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "course/room/connect").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("ci-token", backend.newToken(uid));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"invitation_code\":\"" + invitationCode + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return new Gson().fromJson(reply.get("data"), ConnectCourse.class);
        }
    }
}
