package com.jalnelia.aclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.start.Ui.waitFor;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.aclass.adapter.LiveChatNewAdapter;
import com.common.entity.ChatMessageBean;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.rtc.pellemex.RtcServer;
import com.velnovio.data_module.enitiy.ConnectCourse;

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

import stubs.backend.FakeBackend;
import stubs.backend.RtcRoutes;
import stubs.start.Ui;

/**
 * A student in the live class of course 202512010001 gets the teacher's chat message: it arrives over the
 * media server, CourseSession takes it, and the classroom's chat list shows it with the teacher's
 * name; in the group course 202512010004 the own group's channel carries the teacher's line to the group.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassChatTest {
    private static final int TEACHER = 20001;
    private static final int STUDENT = 10001;
    private static FakeBackend backend;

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
        RtcServer.reset();
        new RtcRoutes().install(backend);
        // a device with shared storage: the classroom needs write and all-files access
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        Ui.leaveClass();
    }

    @Test
    public void teachersChatMessageReachesTheStudent() {
        enter("202512010001");
        assertEquals(STUDENT, RtcServer.selfUid());

        assertTrue(RtcServer.chat(TEACHER,
                "{\"ver\":1,\"type\":1,\"data\":{\"uid\":20001,\"msg\":\"同学们好\",\"msg_id\":\"m1\"}}", 0));
        waitFor(() -> chatList().getData().size() == 1);
        ChatMessageBean shown = chatList().getData().get(0);
        assertEquals("同学们好", shown.getMsg());
        assertEquals("王老师", shown.getName());
        assertEquals(TEACHER, shown.getUid());
    }

    /** In the group course 202512010004 the student's chat opens on the own group's channel, which carries the teacher's line to it. */
    @Test
    public void theGroupChannelCarriesTheTeachersLineToTheGroup() {
        enter("202512010004");
        ViewPager pager = CourseSession.getInstance().getCourseToolsView().findViewById(R.id.chat_view_pager);
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("第一组", pager.getAdapter().getPageTitle(1));
        assertTrue(RtcServer.setState(STUDENT, 4));                   // allowed to chat
        RtcServer.awaitIdle();
        assertTrue(RtcServer.chat(TEACHER,
                "{\"ver\":1,\"type\":1,\"data\":{\"uid\":20001,\"msg\":\"第一组开始实验\",\"msg_id\":\"m2\"}}", 1));
        ChatMessageBean shown = waitFor(() -> Ui.child(pager, v -> find(v).getData().stream()
                .filter(m -> "第一组开始实验".equals(m.getMsg())).findFirst().orElse(null)));
        assertEquals(1, shown.getGroupId());
    }

    /** Signs the student in and opens the classroom of the course as the device check does on "enter". */
    private static void enter(String courseId) {
        Ui.signIn("13800000001", "abc123456");
        ConnectCourse course = Ui.connectRoom(courseId);
        assertNotNull(course);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra("courseInfo", course)
                .putExtra("my_uid", STUDENT);
        Robolectric.buildActivity(CourseActivity.class, intent).setup();
        waitFor(() -> CourseSession.getInstance() != null
                && CourseSession.getInstance().getMemberMap().containsKey(TEACHER)
                && CourseSession.getInstance().getCourseToolsView() != null
                && chatList() != null);
    }

    /** The adapter of the classroom's chat list. */
    private static LiveChatNewAdapter chatList() {
        return find(CourseSession.getInstance().getCourseToolsView());
    }

    private static LiveChatNewAdapter find(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof LiveChatNewAdapter) {
            return (LiveChatNewAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LiveChatNewAdapter found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
