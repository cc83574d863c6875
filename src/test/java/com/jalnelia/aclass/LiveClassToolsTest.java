package com.jalnelia.aclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.start.Ui.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.base.common.activity.BaseActivity;
import com.base.utils.TimeUtils;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.activity.CourseLoadingActivity;
import com.jalnelia.aclass.rankview.RankV4View;
import com.jalnelia.aclass.view.answer.StudentAnswerCardView;
import com.jalnelia.aclass.view.answer.type.FillAnswerCard;
import com.jalnelia.aclass.view.answer.type.SingleChoiceAnswerCard;
import com.jalnelia.aclass.view.tools.CountDownToolView;
import com.jalnelia.aclass.view.tools.DiceView;
import com.jalnelia.aclass.view.tools.RandomPickerView;
import com.jalnelia.aclass.view.tools.responder.StudentResponderView;
import com.jalnelia.aclass.writingpen.AnswerBoardLayout;
import com.jalnelia.rtc.pellemex.RtcServer;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.eduui.whiteboard.PxxWhiteBoardToolsComponent;
import com.zalroren.common.view.pk.PkToolView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.backend.FakeBackend;
import stubs.backend.RtcRoutes;
import stubs.start.Ui;

/**
 * The in-class tools as a student of the live course 202512010001 sees and uses them: the teacher's tools
 * arrive as control messages over the media server, the student's answers go to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassToolsTest {
    private static final int TEACHER = 20001;
    private static final int STUDENT = 10001;
    /** A phone held landscape: the tool bar stands beside the board (PxxWhiteBoardToolsComponent). */
    private static final String PHONE = "w667dp-h375dp-land";
    private static FakeBackend backend;
    private Activity activity;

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
        // a fresh media server whose room of course 202512010001 holds the teacher
        RtcServer.reset();
        new RtcRoutes().install(backend);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT);
        // no answer card left by an earlier test: the class would still be loading its results when a test starts a new one
        backend.find("courses", "course_id", "202512010001").remove("card");
        Ui.signIn("13800000001", "abc123456");
        ConnectCourse course = Ui.connectRoom("202512010001");
        Robolectric.buildActivity(BaseActivity.class).setup();  // the screen the class is entered from
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra("courseInfo", course).putExtra("my_uid", STUDENT);
        activity = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        waitFor(() -> CourseSession.getInstance() != null
                && CourseSession.getInstance().getMemberMap().containsKey(TEACHER)
                && CourseSession.getInstance().getAssistToolsContainer() != null);
    }

    @After
    public void tearDown() {
        Ui.leaveClass();
    }

    /** Job 45: the teacher rolls the dice, the student sees it land on the rolled face, then closes it. */
    @Test
    public void diceRolledByTheTeacher() {
        teacher(21, "{\"number\":4}");
        waitFor(() -> find(DiceView.class) != null);
        idle(1500);
        View face = ((ViewGroup) find(DiceView.class)).getChildAt(1);
        assertEquals(R.drawable.ic_dice_4, shadowOf(((ImageView) face).getDrawable()).getCreatedFromResId());
        teacher(20, "{\"type\":5}");
        waitFor(() -> find(DiceView.class) == null);
    }

    /**
     * Job 42: the teacher starts a two-question card, the student commits B (right) and C (wrong) and, once the
     * teacher publishes the results, sees 正确 on the first page and 错误 on the second.
     */
    @Test
    public void answerCardAnsweredByTheStudent() throws Exception {
        asTeacher("course/tool/card/prepare", "{\"course_id\":\"202512010001\",\"question_list\":["
                + "{\"question_type\":1,\"question_option\":\"ABCD\",\"question_result_list\":[\"B\"]},"
                + "{\"question_type\":1,\"question_option\":\"ABCD\",\"question_result_list\":[\"A\"]}]}");
        teacher(50, "{\"type\":0}");
        SingleChoiceAnswerCard first = waitFor(() -> find(SingleChoiceAnswerCard.class));
        ((ViewGroup) first.findViewById(R.id.answer_option_layout)).getChildAt(1).performClick();
        first.findViewById(R.id.answer_commit).performClick();
        SingleChoiceAnswerCard second = waitFor(() -> find(SingleChoiceAnswerCard.class) == first ? null : find(SingleChoiceAnswerCard.class));
        ((ViewGroup) second.findViewById(R.id.answer_option_layout)).getChildAt(2).performClick();
        second.findViewById(R.id.answer_commit).performClick();
        waitFor(() -> RtcServer.sent("ctrl").stream().anyMatch(m -> m.contains("\"type\":50")));
        View page = resultPage();
        assertTrue(course().contains("\"answer_result\":\"B\""));
        assertEquals("第1题", ((TextView) page.findViewById(R.id.question_index)).getText().toString());
        assertEquals("B ", ((TextView) page.findViewById(R.id.my_answer)).getText().toString());
        teacher(50, "{\"type\":2}");
        waitFor(() -> resultPage().findViewById(R.id.my_answer_check).isShown());
        assertTrue(resultPage().findViewById(R.id.my_answer_check).isSelected());  // 正确
        resultPage().findViewById(R.id.next_question).performClick();
        View wrong = waitFor(() -> "第2题".contentEquals(((TextView) resultPage().findViewById(R.id.question_index)).getText()) ? resultPage() : null);
        assertEquals("C ", ((TextView) wrong.findViewById(R.id.my_answer)).getText().toString());
        assertFalse(wrong.findViewById(R.id.my_answer_check).isSelected());  // 错误
    }

    /** Job 42: a fill-in answer comes back on the result page as the student wrote it. */
    @Test
    public void fillInAnswerShownWhole() throws Exception {
        asTeacher("course/tool/card/prepare", "{\"course_id\":\"202512010001\",\"question_list\":[{\"question_type\":3,"
                + "\"question_result_list\":[\"NaCl\"]}]}");
        teacher(50, "{\"type\":0}");
        FillAnswerCard card = waitFor(() -> find(FillAnswerCard.class));
        ((TextView) card.findViewById(R.id.input_answer)).setText("NaCl");
        card.findViewById(R.id.answer_commit).performClick();
        assertEquals("NaCl", ((TextView) resultPage().findViewById(R.id.my_answer)).getText().toString());
    }

    /** The answer card's one result page, once the card has turned to it. */
    private View resultPage() {
        RecyclerView results = waitFor(() -> {
            ViewPager2 pager = find(find(StudentAnswerCardView.class), ViewPager2.class);
            return pager == null ? null : (RecyclerView) pager.getChildAt(0);
        });
        waitFor(() -> results.getChildCount() == 1);
        return results.getChildAt(0);
    }

    /** Job 43: the teacher hands out an answer sheet with a page for the student, who starts writing on it. */
    @Test
    public void answerSheetOpensOnTheStudentsPage() {
        int sheet = 0x8000000;
        RtcServer.kvSet(sheet, msg(40, "{\"id\":10001,\"nick_name\":\"小明\",\"group_name\":\"\",\"page\":0}"));
        RtcServer.kvSet(sheet | 1000, msg(41, "{\"boardId\":1000}"));
        RtcServer.kvSet(sheet | 1001, msg(42, "{\"page\":0,\"action\":1}"));
        waitFor(() -> find(AnswerBoardLayout.class) != null && find(AnswerBoardLayout.class).isAnswerMode());
        assertEquals("答题纸作答中", ((TextView) find(AnswerBoardLayout.class).findViewById(R.id.answerboard_titile)).getText());
    }

    /** Job 48: a praise for the student counts in the rank list; a group PK shows both groups' scores. */
    @Test
    public void praiseRankListAndGroupPk() {
        RtcServer.kvSet(184549376, msg(14, "{\"data\":[{\"uid\":10001,\"total_count\":1,\"change_count\":1}]}"));
        RtcServer.kvSet(117440512, "{}");
        waitFor(() -> find(RankV4View.class) != null
                && "1".contentEquals(((TextView) find(RankV4View.class).findViewById(R.id.profileDateText)).getText()));
        assertEquals("小明", ((TextView) find(RankV4View.class).findViewById(R.id.profileBarTitleText)).getText().toString());  // the own row
        RtcServer.kvSet(0x09000000, msg(44, "{\"available\":true,\"userInfoLength\":5,"
                + "\"groups\":[{\"id\":0,\"praise_count\":3},{\"id\":1,\"praise_count\":5}]}"));
        waitFor(() -> find(PkToolView.class) != null);
        assertEquals("3", ((TextView) find(PkToolView.class).findViewById(R.id.LEFT_COUNT)).getText().toString());
        assertEquals("5", ((TextView) find(PkToolView.class).findViewById(R.id.RIGHT_COUNT)).getText().toString());
    }

    /** Job 46: the teacher starts a 90 s countdown, the student's classroom shows it running. */
    @Test
    public void countdownStartedByTheTeacher() {
        teacher(24, "{\"time\":90}");
        waitFor(() -> find(CountDownToolView.class) != null);
        assertEquals(90, find(CountDownToolView.class).getTotalSecond());
    }

    /** Job 47: the teacher's random pick lands on the student, who sees the picked name. */
    @Test
    public void randomPickerShowsThePickedStudent() {
        teacher(25, "{\"creator_id\":20001,\"picker_user_id\":10001,\"picker_nick_name\":\"小明\"}");
        waitFor(() -> find(RandomPickerView.class) != null);
        assertEquals("小明", find(RandomPickerView.class).binding.statusText.getText().toString());
        teacher(20, "{\"type\":7}");
        waitFor(() -> find(RandomPickerView.class) == null);
    }

    /** Job 44: the teacher opens the buzzer, the student taps first and is named the winner, and can tap again in the next round. */
    @Test
    public void buzzerWonByTheStudent() throws Exception {
        asTeacher("course/tool/buzzer/commit", "{\"course_id\":\"202512010001\",\"user_role\":12}");
        teacher(22, "{\"uid\":20001,\"student\":0}");
        waitFor(() -> find(StudentResponderView.class) != null && find(StudentResponderView.class).isEnabled());
        find(StudentResponderView.class).performClick();
        waitFor(() -> RtcServer.sent("ctrl").stream().anyMatch(m -> m.contains("\"student\":1") && m.contains("10001")));
        assertTrue(course().contains("\"choice_uid\":10001"));
        teacher(23, "{\"uid\":10001,\"student\":0}");
        waitFor(() -> "小明".contentEquals(find(StudentResponderView.class).binding.tertiaryText.getText()));
        // a second round on the same buzzer: the student taps again and the tap is sent
        long taps = RtcServer.sent("ctrl").stream().filter(m -> m.contains("\"student\":1")).count();
        asTeacher("course/tool/buzzer/commit", "{\"course_id\":\"202512010001\",\"user_role\":12}");
        teacher(22, "{\"uid\":20001,\"student\":0}");
        waitFor(() -> find(StudentResponderView.class).isEnabled());
        find(StudentResponderView.class).performClick();
        waitFor(() -> RtcServer.sent("ctrl").stream().filter(m -> m.contains("\"student\":1")).count() > taps);
    }

    /** Job 49: the student marks the moment from the tool bar: the page's screenshot becomes a mark of the course with its picture. */
    @Test
    @Config(qualifiers = PHONE)
    public void markImportantMoment() {
        waitFor(() -> CourseSession.getInstance().getCurPageView() != null);
        View bar = waitFor(() -> find(PxxWhiteBoardToolsComponent.class));
        bar.findViewById(R.id.boardStartCheck).performClick();  // the mark box (toolsMarkImportant) opens the mark menu
        RecyclerView marks = bar.findViewById(R.id.boardRecyclerView);
        waitFor(() -> marks.isShown() && marks.getChildCount() > 0);
        long before = System.currentTimeMillis();
        marks.getChildAt(0).performClick();
        waitFor(() -> course().contains("\"snapshot_url\":\"http"));  // the mark, with its uploaded picture
        long after = System.currentTimeMillis();
        // the mark list (the replay's mark button opens it) gives the time the mark was made
        CourseSession.getImportantSession().showDialogFragment();
        TextView time = waitFor(() -> {
            Fragment list = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("course_important_list");
            return list == null || list.getView() == null ? null : (TextView) list.getView().findViewById(R.id.mark_time);
        });
        assertTrue(time.getText().toString(), List.of(TimeUtils.formatTime(before), TimeUtils.formatTime(after)).contains(time.getText().toString()));
    }

    /**
     * Job 38: the tool bar's pen follows the whiteboard right: hidden at entry, with the right its tools open. A finger
     * on the board draws for the class only with the right.
     */
    @Test
    @Config(qualifiers = PHONE)
    public void thePenFollowsTheWhiteboardRight() {
        View bar = waitFor(() -> find(PxxWhiteBoardToolsComponent.class));
        View pen = bar.findViewById(R.id.boardStartImage);  // toolsPen
        waitFor(() -> pen.getVisibility() == View.GONE);
        stroke(0.3f, 0.3f, 0.5f, 0.5f);
        assertTrue(RtcServer.sent("graph").isEmpty());
        RtcServer.setState(STUDENT, 64);  // the half right alone gives the pen
        RtcServer.awaitIdle();
        waitFor(pen::isShown);
        pen.performClick();
        RecyclerView tools = bar.findViewById(R.id.boardRecyclerView);
        waitFor(() -> tools.isShown() && tools.getAdapter().getItemCount() == 7);  // clicker, select, pen, shape, text, eraser, camera
        stroke(0.3f, 0.3f, 0.5f, 0.5f);
        assertEquals(List.of(PEN), graphTypes());
        RtcServer.setState(STUDENT, 0);  // the teacher takes the right away
        RtcServer.awaitIdle();
        waitFor(() -> !pen.isShown());
        int sent = RtcServer.sent("graph").size();
        stroke(0.3f, 0.3f, 0.5f, 0.5f);
        assertEquals(sent, RtcServer.sent("graph").size());
    }

    /** Job 38: with the "as tools" menu open, a tap on the pen switches the menu to the pen's tools. */
    @Test
    @Config(qualifiers = PHONE)
    public void thePenOpensItsToolsOverTheAsToolsMenu() {
        View bar = waitFor(() -> find(PxxWhiteBoardToolsComponent.class));
        RtcServer.setState(STUDENT, 64);
        RtcServer.awaitIdle();
        View pen = bar.findViewById(R.id.boardStartImage);  // toolsPen
        waitFor(pen::isShown);
        View menu = bar.findViewById(R.id.boardCardView);  // secondToolsContainer
        bar.findViewById(R.id.boardOptionCheck).performClick();  // the "as tools" box (toolsAstools) opens its menu
        waitFor(menu::isShown);
        pen.performClick();
        RecyclerView tools = bar.findViewById(R.id.boardRecyclerView);
        waitFor(() -> menu.isShown() && tools.isShown() && tools.getAdapter().getItemCount() == 7);  // clicker, select, pen, shape, text, eraser, camera
    }

    /** Job 38: with the right, the student's own stroke is erased, and moved with the select tool. */
    @Test
    @Config(qualifiers = PHONE)
    public void theOwnStrokeIsErasedAndMoved() {
        View bar = waitFor(() -> find(PxxWhiteBoardToolsComponent.class));
        RtcServer.setState(STUDENT, 2 | 64);
        RtcServer.awaitIdle();
        tool(bar, 2);  // pen
        stroke(0.3f, 0.3f, 0.5f, 0.5f);
        tool(bar, 5);  // eraser
        stroke(0.4f, 0.4f, 0.4f, 0.4f);
        assertEquals(List.of(PEN, ERASE), graphTypes());
        tool(bar, 2);
        stroke(0.3f, 0.3f, 0.5f, 0.5f);
        tool(bar, 1);  // select: a band around the stroke, then a drag of it
        stroke(0.2f, 0.2f, 0.6f, 0.6f);
        stroke(0.4f, 0.4f, 0.4f, 0.7f);
        assertEquals(List.of(PEN, ERASE, PEN, ERASE, PEN), graphTypes());  // the stroke goes, and comes back moved
        assertEquals(1, RtcServer.sent("graph").stream().map(m -> m.substring(m.indexOf('|') + 3, m.indexOf('|') + 5)).distinct().count());  // all on the page's board
    }

    /** Job 50: the setting panel shows the course and its running time; its exit button leaves the class. */
    @Test
    public void settingsShowTheCourseAndLeaveIt() {
        CourseSession.getUiDataProvider().updateSettingView(activity.getWindow().getDecorView(), true);  // the setting button
        waitFor(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("CourseSettingDialogFragment") != null);
        View panel = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("CourseSettingDialogFragment").requireView();
        assertEquals("初二物理·浮力", ((TextView) panel.findViewById(R.id.headlineText)).getText().toString());
        // course 202512010001 began 10 minutes before: mm:ss
        waitFor(() -> ((TextView) panel.findViewById(R.id.pageTimeText)).getText().toString().matches("1\\d:\\d\\d"));
        panel.findViewById(R.id.pageFooterText).performClick();
        waitFor(() -> CourseSession.getInstance() == null && activity.isFinishing());
        waitFor(() -> RtcServer.selfUid() == -1);  // the SDK's worker leaves the room after the session is gone
    }

    /** Job 51: the teacher puts the student out: the reason is shown and the classroom closes. */
    @Test
    public void kickedOutByTheTeacher() {
        assertTrue(RtcServer.kickout(2, "你已被老师移出课堂"));
        waitFor(() -> CourseSession.getInstance() == null && activity.isFinishing() && ShadowDialog.getLatestDialog() != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你已被老师移出课堂"));
    }

    /** Job 51: the connection drops: the app connects to the course again and reopens the classroom. */
    @Test
    public void reconnectsAfterTheConnectionDrops() {
        assertTrue(RtcServer.dropConnection());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202512010001", ((ConnectCourse) next.getSerializableExtra("courseInfo")).getCourseInfo().getCourseBaseInfo().getCourseId());
    }

    // ------------------------------------------------------------------ helpers

    /** The first byte of a pen packet: a point of a stroke, an erased stroke. */
    private static final int PEN = 0x0B, ERASE = 0x0C;

    /** The kinds of the pen packets the app sent to the class, in order; a run of one kind counts once. */
    private static List<Integer> graphTypes() {
        List<Integer> kinds = new ArrayList<>();
        for (String m : RtcServer.sent("graph")) {
            int kind = m.charAt(m.indexOf('|') + 1);
            if (kinds.isEmpty() || kinds.get(kinds.size() - 1) != kind) {
                kinds.add(kind);
            }
        }
        return kinds;
    }

    /** Picks a tool from the pen's tool list (clicker, select, pen, shape, text, eraser, camera). */
    private static void tool(View bar, int index) {
        RecyclerView tools = bar.findViewById(R.id.boardRecyclerView);
        View pen = waitFor(() -> bar.findViewById(R.id.boardStartImage));
        waitFor(pen::isShown);
        if (!tools.isShown()) {
            pen.performClick();
        }
        waitFor(() -> tools.isShown() && tools.getChildCount() == 7);
        tools.getChildAt(index).performClick();
        idle(100);
    }

    /** A finger from one point of the board to another (fractions of its size), as the screen delivers it. */
    private void stroke(float x0, float y0, float x1, float y1) {
        View board = waitFor(() -> CourseSession.getInstance().getCurPageView() == null ? null
                : CourseSession.getInstance().getCurPageView().getBoardView());
        int[] at = new int[2];
        board.getLocationInWindow(at);
        float w = board.getWidth(), h = board.getHeight();
        View screen = activity.getWindow().getDecorView();
        for (View guide; (guide = find(screen, v -> v.getClass().getName().endsWith("GuideBuilder$MaskView"))) != null; idle(100)) {
            find(guide, View::hasOnClickListeners).performClick();  // a new user first taps the tool bar's guides away
        }
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float x = at[0] + w * (x0 + (x1 - x0) * i / 2), y = at[1] + h * (y0 + (y1 - y0) * i / 2);
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], x, y, 0));
        }
        idle(100);
    }

    /** What the teacher's app asks of the backend. */
    private void asTeacher(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url(path)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("ci-token", backend.newToken(TEACHER));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":0"));
    }

    /** What the backend keeps of course 202512010001 (its tools, card answers, marks). */
    private static String course() {
        synchronized (backend) {
            return backend.find("courses", "course_id", "202512010001").toString();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> test) {
        if (view.isShown() && test.test(view)) {
            return view;
        }
        return view instanceof ViewGroup ? Ui.child(view, v -> find(v, test)) : null;
    }

    private static String msg(int type, String data) {
        return "{\"ver\":1,\"type\":" + type + ",\"data\":" + data + "}";
    }

    /** A control message of the teacher to the whole class. */
    private static void teacher(int type, String data) {
        assertTrue(RtcServer.ctrl(TEACHER, 0, msg(type, data)));
        RtcServer.awaitIdle();
    }

    private <T> T find(Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
