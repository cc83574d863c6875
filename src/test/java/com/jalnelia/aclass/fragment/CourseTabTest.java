/*
 * Drives the courses tab of the main screen in Robolectric against one fake backend shared by the
 * class. Each test logs in anew and takes the CourseViewPagerFragment from the main activity.
 * Tests tap list cards, the tab bar's more and end icons, and the dialogs these open. They then
 * check the intent that follows, through assertInspection for entering a course or assertPlayback
 * for opening a replay. Rows supplied by the server are awaited with home.waitFor before they are
 * read. The bar() helper gives the tab bar binding that several tests start from.
 */
package com.jalnelia.aclass.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.base.common.broadcasts.BroadcastSender;
import com.base.utils.TimeUtils;
import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.lanrivex.res.databinding.DetailInfoBinding;
import com.lanrivex.res.databinding.StatsBaseBinding;
import com.lanrivex.res.databinding.TabBaseBinding;
import com.velnovio.data_module.enitiy.ConnectCourse;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.backend.FakeBackend;
import stubs.start.HomeScreen;
import stubs.start.Ui;

/**
 * The courses tab of the main screen (CourseViewPagerFragment) against the fake backend: enter a
 * listed course, join by invite code and open a replay by class code from the "more" menu, and play
 * a replay from the history page; join by invite code from the "create" menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: the pages' lists get room under the bars stacked above them
public class CourseTabTest {
    private static FakeBackend backend;
    private HomeScreen home;
    /**
     * Taken in setUp from the freshly opened main screen; the tests read its view and its binding.
     */
    private CourseViewPagerFragment courses;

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
        // The courses fragment is reached without tapping a tab, right after login.
        courses = HomeScreen.fragment(home.main, CourseViewPagerFragment.class);
    }

    @Test
    public void listsUpcomingCoursesAndEntersTheLiveOne() throws Exception {
        View card = home.waitFor(() -> HomeScreen.row(courses.requireView(), "初二物理·浮力"));
        assertNotNull(HomeScreen.row(courses.requireView(), "初二物理·机械能"));
        // The card's data binding exposes its text fields and its action area.
        DetailInfoBinding binding = DataBindingUtil.getBinding(card);
        // the start and the length of the 60-minute course, from the times the server gives
        long start = backend.find("courses", "course_id", "202512010001").get("start_ms").getAsLong();
        // The expected text is the time, then one space, then the date of start_ms, both formatted
        // with TimeUtils.
        assertEquals(TimeUtils.formatTime(start) + " " + TimeUtils.formatDate(start), binding.valueText.getText().toString());
        assertEquals("时长：60分钟", binding.labelText.getText().toString());
        // Tapping the action area, not the card, enters the live course with in_room_type 1.
        home.tap(binding.actionLayout);
        assertInspection("202512010001", "1");
        // the course of tomorrow goes by the day's word; a tap on it opens its information page
        View next = HomeScreen.row(courses.requireView(), "初二物理·机械能");
        assertEquals("明天", ((DetailInfoBinding) DataBindingUtil.getBinding(next)).nameText.getText().toString());
        // Tapping the card itself opens the course's H5 information page instead.
        home.tap(next);
        H5PageFragment info = home.nextPage("/pxx/h5page", H5PageFragment.class);
        // The loaded address is fetched over the network from the backend, and the HTML it returns
        // must name the course.
        String page = new String(new URL(shadowOf(HomeScreen.webView(info.requireView())).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("初二物理·机械能"));
    }

    @Test
    public void joinsAClassByInviteCode() {
        home.tap(bar().moreIcon);
        // The more menu's join row opens the invite code dialog.
        home.tap(home.waitFor(() -> home.dialog(HomePageMoreDialogFragment.class)).requireView().findViewById(R.id.join_class_container));
        // No confirm tap follows, because setting the six-digit code alone is enough to join; the
        // course is then entered with in_room_type 2.
        home.waitFor(() -> home.dialog(InviteCodeFragment.class)).codeView.getEditText().setText("361001");
        assertInspection("202512010001", "2");
    }

    @Test
    public void theCreateMenuJoinsAClassByInviteCode() {
        home.tap(bar().endIcon);
        View menu = home.waitFor(() -> home.dialog(CleanupPromptDialog.class)).requireView();
        // The create menu must list the 出试卷 entry before its bottom bar is tapped.
        assertNotNull(HomeScreen.child(menu.findViewById(R.id.linearRoot), "出试卷"));
        // The bottom bar leads to the same invite code dialog as the more menu.
        home.tap(menu.findViewById(R.id.constraintBottom));
        home.waitFor(() -> home.dialog(InviteCodeFragment.class)).codeView.getEditText().setText("361001");
        assertInspection("202512010001", "2");
    }

    @Test
    public void theCreateMenuIsShownAgainWhenTheMainScreenIsRecreated() {
        home.tap(bar().endIcon);
        // The Dialog instance is kept so it can be compared with the one shown after recreation.
        Dialog menu = home.waitFor(() -> home.dialog(CleanupPromptDialog.class)).getDialog();
        // the system makes the main screen anew (as on a rotation) while the menu is open
        home.main.recreate();
        // Gives the recreated activity and its restored fragments a second to run before the
        // dialog is read.
        home.walker.settle(Duration.ofSeconds(1));
        Dialog restored = ShadowDialog.getLatestDialog();
        // A different Dialog object that is showing and holds the same entry means the menu was
        // restored, not left over.
        assertNotSame(menu, restored);
        assertTrue(restored.isShowing());
        assertNotNull(HomeScreen.child(restored.findViewById(R.id.linearRoot), "出试卷"));
    }

    @Test
    public void opensAReplayByClassCode() {
        // deepCopy leaves the stored course row untouched; the copy gets a 22-character class code
        // as its id.
        JsonObject recorded = backend.find("courses", "course_id", "202512010002").deepCopy();
        recorded.addProperty("course_id", "Zk3PqR7sT1uV9wX2yA4bC6");
        backend.table("courses").add(recorded);

        home.tap(bar().moreIcon);
        home.tap(home.waitFor(() -> home.dialog(HomePageMoreDialogFragment.class)).requireView().findViewById(R.id.replay_container));
        View dialog = home.waitFor(() -> home.dialog(ClassCodeInputFragment.class)).requireView();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Zk3PqR7sT1uV9wX2yA4bC6");
        // The dialog shows the length of the entered code, here 22 characters.
        assertEquals("22", ((TextView) dialog.findViewById(R.id.cod_length)).getText().toString());
        home.tap(dialog.findViewById(R.id.confirm));
        assertPlayback("Zk3PqR7sT1uV9wX2yA4bC6");
    }

    @Test
    public void historyPageListsFinishedCoursesAndPlaysTheReplay() {
        // 2 GB free: the replay is played only with room for the recording and the cache margin
        ShadowStatFs.registerStats(home.main.getExternalFilesDir(null), 1_000_000, 500_000, 500_000);
        // Tab 1 of the bar is the history page of finished courses.
        home.tap(bar().tabLayout.getTabAt(1).view);
        View card = home.waitFor(() -> HomeScreen.row(courses.requireView(), "初二物理·压强"));
        StatsBaseBinding binding = DataBindingUtil.getBinding(card);
        // The card's playback view opens the replay of course 202512010002.
        home.tap(binding.viewOpenPlayback);
        assertPlayback("202512010002");
    }

    @Test
    public void theCoursePageShowsItsNoNetworkViewOnlyWhileOffline() {
        home.waitFor(() -> HomeScreen.row(courses.requireView(), "初二物理·浮力"));
        // The no-network view is looked up once and then watched for visibility changes.
        View offline = courses.requireView().findViewById(R.id.course_nonetwork);
        // the app service broadcasts whether the network is there
        BroadcastSender.INSTANCE.sendNetworkState(home.main, false);
        // Going offline must make the view VISIBLE, and coming back online must make it GONE, not
        // merely INVISIBLE.
        home.waitFor(() -> offline.getVisibility() == View.VISIBLE ? offline : null);
        BroadcastSender.INSTANCE.sendNetworkState(home.main, true);
        home.waitFor(() -> offline.getVisibility() == View.GONE ? offline : null);
    }

    /**
     * The courses fragment's tab bar binding, which holds the more and end icons and the tab
     * layout.
     */
    private TabBaseBinding bar() {
        return courses.getBinding();
    }

    /**
     * Checks that the next started intent opens the inspection activity for this course and room
     * type, as user 10001. The 0 default makes the uid check fail when the extra is absent.
     */
    private void assertInspection(String courseId, String inRoomType) {
        Intent intent = home.nextIntent();
        assertEquals("com.jalnelia.aclass.activity.EquipmentInspectionActivity", intent.getComponent().getClassName());
        assertEquals(inRoomType, intent.getStringExtra("in_room_type"));
        assertEquals(10001, intent.getIntExtra("my_uid", 0));
        ConnectCourse course = (ConnectCourse) intent.getSerializableExtra("courseInfo");
        assertEquals(courseId, course.getCourseInfo().getCourseBaseInfo().getCourseId());
    }

    /**
     * Checks that the next intent opens the playback activity for this course id. The record URL
     * must end with 202512010002.rec in both callers, because the class-code course is a copy of
     * that course.
     */
    private void assertPlayback(String courseId) {
        Intent intent = home.nextIntent();
        assertEquals("com.jalnelia.aclass.activity.LoadPlaybackActivity", intent.getComponent().getClassName());
        ConnectCourse course = (ConnectCourse) intent.getSerializableExtra("ConnectCourse");
        assertEquals(courseId, course.getCourseInfo().getCourseBaseInfo().getCourseId());
        assertTrue(course.getCourseInfo().getCourseRecordInfo().getRecord_url().endsWith("files/replay/202512010002.rec"));
    }
}
