package com.jalnelia.aclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.start.Ui.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.aclass.adapter.LiveChatNewAdapter;
import com.base.whiteboard.WhiteboardApplianceType;
import com.common.entity.ChatMessageBean;
import com.genyuan.meeting.R;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.activity.EquipmentInspectionActivity;
import com.jalnelia.aclass.fragment.CourseMarkImportantFragment;
import com.jalnelia.aclass.fragment.CourseSwitchFragment;
import com.jalnelia.rtc.pellemex.RtcServer;
import com.jalnelia.rtc.pellemex.VideoPlayer;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velnovio.aclass.view.CourseH5View;
import com.velnovio.aclass.view.CoursePageView;
import com.velnovio.aclass.view.CourseTabLayout;
import com.velnovio.aclass.view.PdfPageView;
import com.velnovio.aclass.view.UserHeadView;
import com.velnovio.data_module.enitiy.ConnectCourse;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.backend.FakeBackend;
import stubs.backend.RtcRoutes;
import stubs.device.DeviceSound;
import stubs.device.ShadowFrameCaptureSession;
import stubs.start.HomeScreen;
import stubs.start.Ui;

/**
 * A student in the live course 202512010001: the device check before the class, then the stage, the
 * courseware, the whiteboard photo, chat and the raised hand. The teacher's side comes over the
 * media server stand-in (RtcServer), the files over the fake backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameCaptureSession.class)   // the camera2 device delivers frames
public class LiveClassTest {
    private static final int TEACHER = 20001;
    private static final int STUDENT = 10001;
    private static final int MIC = 1, STAGE = 2, CHAT = 4, PEN = 64;
    private static FakeBackend backend;
    private Application app;
    private ConnectCourse course;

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
        RtcServer.reset();
        new RtcRoutes().install(backend);
        // the device: shared storage with free space, a front camera, sound, a charged battery, every permission
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowStatFs.registerStats(app.getDataDir().getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1280, 720)).addOutputSize(new Size(320, 180)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        DeviceSound.install(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // the downloader library's service, bound as the system would (Robolectric runs no services)
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(downloads.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(downloads));

        Ui.signIn("13800000001", "abc123456");
        course = Ui.connectRoom("202512010001");
    }

    @After
    public void tearDown() {
        Ui.leaveClass();
    }

    /** Jobs 33 and 34: the device check passes (camera, mic level, test tone), "检测完成" connects and the class is entered. */
    @Test
    public void deviceCheckPassesAndTheClassIsEntered() {
        Activity check = Robolectric.buildActivity(EquipmentInspectionActivity.class,
                new Intent(app, EquipmentInspectionActivity.class).putExtra("courseInfo", course)
                        .putExtra("my_uid", STUDENT).putExtra("in_room_type", "1")).setup().get();
        drawFrame(check);
        assertEquals("电量充足", text(check, R.id.tv_battery_status));
        assertEquals("已开启", text(check, R.id.tv_mic_status));
        assertEquals("设备检测通过", text(check, R.id.tv_hint));
        waitUntil(() -> "已开启".equals(text(check, R.id.tv_camera_status)));
        waitUntil(() -> (int) ReflectionHelpers.getField(check.findViewById(R.id.mic_level_view), "activeBarCount") > 0);
        check.findViewById(R.id.ll_sound_source_test).performClick();
        AnimationDrawable tone = (AnimationDrawable) ((ImageView) check.findViewById(R.id.iv_sound_source)).getDrawable();
        assertTrue(tone.isRunning());
        idle(1_100);                                                  // the 1 s tone plays to its end
        assertFalse(tone.isRunning());

        check.findViewById(R.id.tv_ok).performClick();
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(check.isFinishing());
        Robolectric.buildActivity(CourseActivity.class, next).setup();
        waitUntil(() -> RtcServer.isConnected() && CourseSession.getInstance().getMemberMap().containsKey(TEACHER));
        assertEquals(STUDENT, RtcServer.selfUid());
        assertEquals(5001, RtcServer.roomId());
        waitUntil(() -> events().contains("10057"));                  // the entry is reported
    }

    /** Job 35: the teacher's head shows on the stage; with camera and mic on the student sees and hears the teacher. */
    @Test
    public void theTeacherIsSeenAndHeardOnTheStage() {
        Activity classroom = enterClass();
        UserHeadView teacher = CourseSession.getInstance().getHeadStageLayout().getHolder(TEACHER).getOwner();
        assertEquals("王老师", ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString());

        drawFrame(classroom);
        assertTrue(RtcServer.setState(TEACHER, MIC | STAGE));
        VideoPlayer video = waitFor(() -> RtcServer.videoPlayer(TEACHER));
        assertSame(teacher.getTextureView(), video.getTextureView());
        waitUntil(() -> RtcServer.playsAudio(TEACHER));
    }

    /** Job 35: a teacher whose camera is on before the student enters is seen once the stage shows. */
    @Test
    public void aCameraOnBeforeTheEntryIsSeen() {
        RtcServer.seat(5001, TEACHER, RtcServer.ROLE_TEACHER, "王老师", MIC | STAGE);
        Activity classroom = enterClass();
        VideoPlayer video = waitFor(() -> RtcServer.videoPlayer(TEACHER));
        drawFrame(classroom);
        UserHeadView teacher = CourseSession.getInstance().getHeadStageLayout().getHolder(TEACHER).getOwner();
        assertSame(teacher.getTextureView(), video.getTextureView());
        assertSame(teacher.getSurface(), video.jnicb_getSurface());
    }

    /** Job 36: put on stage with the mic, the student's head shows, the mic is sent and the camera recorded. */
    @Test
    public void onStageTheStudentsCameraAndMicAreSent() {
        Activity classroom = enterClass();
        assertTrue(RtcServer.setState(STUDENT, MIC | STAGE));
        waitUntil(() -> CourseSession.getInstance().getHeadStageLayout().getHolder(STUDENT) != null);
        UserHeadView self = CourseSession.getInstance().getHeadStageLayout().getHolder(STUDENT).getOwner();
        assertEquals("小明", ((TextView) self.findViewById(R.id.tv_name)).getText().toString());
        waitUntil(RtcServer::sendsAudio);
        drawFrame(classroom);
        // no camera frame reaches an encoder here: the SDK's camera recorder over the own head is what runs
        waitFor(() -> ReflectionHelpers.getField(CourseSession.getInstance().getSdk(), "videoChannel"));
    }

    /** Job 37: the teacher opens a three-page PDF and turns to page 3; the student's courseware follows. */
    @Test
    public void theCoursewareFollowsTheTeachersPage() throws Exception {
        enterClass();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(pdf);
        }
        String url = backend.putFile("files/cw/buoyancy.pdf", pdf.toByteArray(), "application/pdf");
        assertTrue(RtcServer.kvSet(0x1000002, msg(4, "{\"uid\":20001,\"cw_zorder\":2,\"cw_type\":2,\"cw_ori_url\":\"" + url
                + "\",\"cw_name\":\"浮力.pdf\",\"cw_id\":2,\"cw_flags\":2,\"cw_file_id\":7}")));
        assertTrue(RtcServer.kvSet(2, msg(5, "{\"cw_cmd_type\":4,\"cw_id\":2,\"cw_zorder\":2,\"cw_sync_type\":0,"
                + "\"detail\":{\"page\":2,\"offset\":0}}")));

        TextView pageNumber = waitFor(() -> {
            CoursePageView page = CourseSession.getInstance().getCourseWareView().getCurPageView();
            return page instanceof PdfPageView && page.getCurrPage() == 2
                    && "3 / 3".equals(text(page, R.id.mupdf_pageNumber)) ? (TextView) page.findViewById(R.id.mupdf_pageNumber) : null;
        });
        assertTrue(pageNumber.isShown());
    }

    /** Job 37: the teacher opens an H5 courseware still being converted; once converted, the student's page loads it. */
    @Test
    public void anH5CoursewareLoadsOnceConverted() {
        enterClass();
        String meta = "{\"uid\":20001,\"cw_zorder\":2,\"cw_type\":4,\"cw_name\":\"浮力.html\",\"cw_id\":3,\"cw_flags\":2,\"cw_file_id\":8";
        assertTrue(RtcServer.kvSet(0x1000003, msg(4, meta + "}")));
        CourseH5View page = waitFor(() -> CourseSession.getInstance().getCourseWareView().getCurPageView() instanceof CourseH5View
                ? (CourseH5View) CourseSession.getInstance().getCourseWareView().getCurPageView() : null);
        String url = backend.url("files/h5/courseware_y.html");
        assertTrue(RtcServer.kvSet(0x1000003, msg(4, meta + ",\"cw_conv_url\":\"" + url + "\"}")));
        WebView web = find(page, WebView.class, w -> true);
        waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    /**
     * Job 37: the courseware tab's page list is open when the system recreates the class screen (dark mode on): the
     * list is restored without a crash, and the recreated class screen closes.
     */
    @Test
    public void theOpenPageListSurvivesARecreatedScreen() {
        ActivityController<CourseActivity> classroom = enterClassScreen();
        assertTrue(RtcServer.kvSet(0x1000003, msg(4, "{\"uid\":20001,\"cw_zorder\":2,\"cw_type\":4,\"cw_name\":\"浮力.html\","
                + "\"cw_id\":3,\"cw_flags\":2,\"cw_file_id\":8}")));
        CourseTabLayout tabs = waitFor(() -> find(classroom.get().getWindow().getDecorView(), CourseTabLayout.class, t -> true));
        waitUntil(tabs.getBinding().courseTab::isShown);
        tabs.getBinding().courseTab.performClick();                   // the tab of the open courseware opens the page list
        RecyclerView pages = waitFor(() -> {
            Fragment list = classroom.get().getSupportFragmentManager().findFragmentByTag("course_switch");
            return list == null || list.getView() == null ? null : (RecyclerView) list.getView().findViewById(R.id.list_view);
        });
        waitUntil(() -> pages.isShown() && pages.getChildCount() == 1);

        recreateInDarkMode(classroom);
        assertTrue(classroom.get().getSupportFragmentManager().findFragmentByTag("course_switch") instanceof CourseSwitchFragment);
        assertTrue(classroom.get().isFinishing());                    // a recreated class screen closes and the app starts over
    }

    /** Job 49: the list of marks, with the student's own marks, is restored without a crash when the class screen is recreated. */
    @Test
    public void theMarkListSurvivesARecreatedScreen() {
        ActivityController<CourseActivity> classroom = enterClassScreen();
        CourseSession.getImportantSession().showDialogFragment();     // the replay's mark button, or a student's new mark, opens it
        waitUntil(() -> {
            Fragment list = classroom.get().getSupportFragmentManager().findFragmentByTag("course_important_list");
            return list != null && list.getView() != null && list.getView().findViewById(R.id.view_pager).isShown();
        });

        recreateInDarkMode(classroom);
        Fragment list = classroom.get().getSupportFragmentManager().findFragmentByTag("course_important_list");
        assertEquals(STUDENT, ((CourseMarkImportantFragment) list.getChildFragmentManager().getFragments().get(0)).getCourseId());
    }

    /**
     * Job 38: a student who comes (back) into the class finds the strokes already on the board, also when the server's
     * pen data is in before the course's pages are set up.
     */
    @Test
    public void theStrokesOnTheBoardAreThereOnEntry() throws Exception {
        enterClass();
        assertTrue(RtcServer.setState(STUDENT, STAGE | PEN));
        RtcServer.awaitIdle();
        CourseSession.getUiDataProvider().changePenShape(null, WhiteboardApplianceType.Pen);
        View board = waitFor(() -> CourseSession.getInstance().getCourseWareView().getCurPageView().getBoardView());
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 40 + 40 * i, 60 + 30 * i, 0));
        }
        waitUntil(() -> !RtcServer.sent("graph").isEmpty());
        Ui.leaveClass();

        ActivityController<CourseActivity> classroom = Robolectric.buildActivity(CourseActivity.class, new Intent(app,
                CourseActivity.class).putExtra("courseInfo", course).putExtra("my_uid", STUDENT)).create().start().resume();
        // a busy UI thread: it gets as far as entering the room while the server sends its snapshot (the course's pages,
        // then the strokes), and only then to the rest
        ShadowLooper ui = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 20_000; !RtcServer.isConnected() && System.currentTimeMillis() < end; ) {
            if (ui.isIdle()) Thread.sleep(10); else ui.runOneTask();
        }
        RtcServer.awaitIdle();
        classroom.visible();
        CoursePageView page = waitFor(() -> CourseSession.getInstance().getCourseWareView().getCurPageView());
        idle(500);
        assertEquals("the stroke on the board", 1, page.getBoardView().getLineIdMap().size());
    }

    /** Job 39: with the pen, the camera tool takes a photo; it is uploaded and put on the class's board. */
    @Test
    public void aPhotoGoesOntoTheWhiteboard() throws Exception {
        Activity classroom = enterClass();
        assertTrue(RtcServer.setState(STUDENT, STAGE | PEN));
        waitUntil(() -> !RtcServer.sent("kv").isEmpty());            // the board granted its object ids
        CourseSession.getUiDataProvider().showCamera(null);
        ShadowActivity.IntentForResult camera = waitFor(() -> shadowOf(classroom).getNextStartedActivityForResult());
        // what the camera screen leaves behind: a 640x480 photo at the path it was given
        try (FileOutputStream out = new FileOutputStream(camera.intent.getStringExtra("image_path"))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(classroom).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        String image = waitFor(() -> RtcServer.sent("kv").stream().filter(kv -> kv.contains("\"object_type\":2")).findFirst().orElse(null));
        assertTrue(image, image.contains("\"creator_id\":10001"));
        assertTrue(image, image.contains("\"path\":\"" + backend.url("upload/")));
    }

    /** Job 40: allowed to chat, the student sends a line; the class gets it and the own chat list shows it. A line with a sensitive word is held back. */
    @Test
    public void aChatMessageIsSentToTheClass() {
        enterClass();
        assertTrue(RtcServer.setState(STUDENT, CHAT));
        RtcServer.awaitIdle();
        View tools = CourseSession.getInstance().getCourseToolsView();
        waitUntil(() -> CourseSession.getInstance().isSelfMicEnabled());
        tools.findViewById(R.id.chat_show).performClick();
        ((EditText) tools.findViewById(R.id.chat_edittext)).setText("你是笨蛋");
        tools.findViewById(R.id.chat_send).performClick();
        long held = System.currentTimeMillis();
        waitUntil(() -> "消息含有敏感词，未发送".equals(HomeScreen.toast()));
        assertTrue(RtcServer.sent("chat").isEmpty());
        waitUntil(() -> System.currentTimeMillis() - held > 5_000);   // the app sends at most one line in 5 s
        tools.findViewById(R.id.chat_show).performClick();
        ((EditText) tools.findViewById(R.id.chat_edittext)).setText("老师好");
        tools.findViewById(R.id.chat_send).performClick();

        String sent = waitFor(() -> RtcServer.sent("chat").isEmpty() ? null : RtcServer.sent("chat").get(0));
        assertTrue(sent, sent.startsWith("0|{\"ver\":1,\"type\":1,\"data\":{\"uid\":10001,\"msg\":\"老师好\""));
        RecyclerView list = find(tools, RecyclerView.class, r -> r.getAdapter() instanceof LiveChatNewAdapter);
        ChatMessageBean shown = ((LiveChatNewAdapter) list.getAdapter()).getData().stream()
                .filter(m -> "老师好".equals(m.getMsg())).findFirst().orElse(null);
        assertNotNull(shown);
        assertEquals(STUDENT, shown.getUid());
        assertEquals("小明", shown.getName());
    }

    /** Job 41: the hand-up button raises the hand to the teacher and stays pressed. */
    @Test
    public void theHandIsRaised() {
        Activity classroom = enterClass();
        CheckBox hand = classroom.findViewById(R.id.board_check_three);   // the tool bar's hand-up box
        hand.performClick();
        waitUntil(() -> RtcServer.sent("ctrl").contains("0|{\"ver\":1,\"type\":2,\"data\":{\"uid\":10001}}"));
        assertTrue(hand.isChecked());
        assertFalse(hand.isClickable());
        assertEquals(1, CourseSession.getSelfMember().getHandUpCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the classroom of course 202512010001 as the device check does and waits until the teacher is in. */
    private Activity enterClass() {
        return enterClassScreen().get();
    }

    /** The class screen as the student enters it, with its controller, for the tests that change its configuration. */
    private ActivityController<CourseActivity> enterClassScreen() {
        ActivityController<CourseActivity> classroom = Robolectric.buildActivity(CourseActivity.class, new Intent(app, CourseActivity.class)
                .putExtra("courseInfo", course).putExtra("my_uid", STUDENT)).setup();
        waitUntil(() -> CourseSession.getInstance() != null && CourseSession.getInstance().getMemberMap().containsKey(TEACHER)
                && CourseSession.getInstance().getCourseToolsView() != null);
        return classroom;
    }

    /** Dark mode on: it is not in the class screen's configChanges, so the system recreates the screen. */
    private static void recreateInDarkMode(ActivityController<CourseActivity> classroom) {
        Configuration night = new Configuration(classroom.get().getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        classroom.configurationChange(night);
    }

    /** What the display does for a shown screen: every texture view gets its surface texture. */
    private static void drawFrame(Activity activity) {
        idle(500);
        drawFrame(activity.getWindow().getDecorView());
        idle(500);
    }

    private static void drawFrame(View view) {
        if (view instanceof TextureView && !((TextureView) view).isAvailable()) {
            TextureView texture = (TextureView) view;
            SurfaceTexture surface = new SurfaceTexture(0);
            texture.setSurfaceTexture(surface);
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface,
                        Math.max(1, texture.getWidth()), Math.max(1, texture.getHeight()));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawFrame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The events the backend got from the app. */
    private static String events() {
        synchronized (backend) {
            return backend.table("events").toString();
        }
    }

    private static String msg(int type, String data) {
        return "{\"ver\":1,\"type\":" + type + ",\"data\":" + data + "}";
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) {
        waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }
}
