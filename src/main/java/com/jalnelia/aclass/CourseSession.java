/*
 * Runs one live or replayed class room on top of the RTC SDK callbacks inherited from BaseSession,
 * as a single instance held in sInstance. getInstance(context, course, uid) builds it and the SDK,
 * attachActivity inflates and wires the views, and startJoin either enters the live room or starts
 * the replay. SDK callbacks then feed memberMap, keyed by uid: state-bit changes flow through
 * updateMemberBits and handleDiffBits into stage, video, chat and pen-permission updates, while
 * video notifications drive VideoPlayer instances and local camera recording. Whiteboard objects
 * receive ids and z values from object-id notifications before they are sent as JSON draw data.
 * destroyInstance, reached from the exit dialog, the back key, a kick-out, class over or failed
 * reconnects, tears the SDK, views and players down and clears the static state.
 */
package com.jalnelia.aclass;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.activity.BaseActivity;
import com.base.common.lib.PermissionChecker;
import com.base.common.log.Logger2;
import com.base.common.utils.AudioManagerUtils;
import com.base.common.utils.FileUtils;
import com.base.common.utils.PraiseLevelUtils;
import com.base.utils.ThrowableUtils;
import com.base.view.BaseDialog;
import com.base.whiteboard.PxxUiDataProvider;
import com.base.whiteboard.WhiteboardApplianceType;
import com.common.entity.AtomicIdInfo;
import com.common.entity.ChatMessageBean;
import com.common.entity.KvKeyInfo;
import com.common.entity.protomsg.CwAnswerCardMsg;
import com.common.entity.protomsg.CwChatMsg;
import com.common.entity.protomsg.CwChatMsgUpdate;
import com.common.entity.protomsg.CwCountDownTimerMsg;
import com.common.entity.protomsg.CwDestoryMsg;
import com.common.entity.protomsg.CwDeviceAuthorStateMsg;
import com.common.entity.protomsg.CwEchoMsg;
import com.common.entity.protomsg.CwHandUpTipMsg;
import com.common.entity.protomsg.CwHandupMsg;
import com.common.entity.protomsg.CwPPTCtrlMsg;
import com.common.entity.protomsg.CwPageMetaMsg;
import com.common.entity.protomsg.CwPageStateMsg;
import com.common.entity.protomsg.CwRandomPickerMsg;
import com.common.entity.protomsg.CwResponderMsg;
import com.common.entity.protomsg.CwResponderStopMsg;
import com.common.entity.protomsg.CwRollDiceMsg;
import com.common.entity.protomsg.CwRotateStageState;
import com.common.entity.protomsg.CwThemeUpdateMsg;
import com.common.entity.protomsg.CwUserGetGiftMsg;
import com.common.entity.protomsg.CwUserStateMsg;
import com.common.entity.protomsg.ProtoMsgBase;
import com.common.entity.protomsg.ProtoMsgCodec;
import com.didiglobal.booster.instrument.ShadowToast;
import com.genyuan.meeting.R;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.velnovio.base.executors.ExecutorKt;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.BoundedPriorityQueue;
import com.velnovio.base.utils.StringUtils;
import com.velnovio.base.utils.ViewBitmapUtils;
import com.velnovio.data_module.ResultBuilder;
import com.velnovio.data_module.ResultBuilderKt;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.config.WhiteboardConfig;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.enitiy.CourseCard;
import com.velnovio.data_module.enitiy.CourseInfo;
import com.velnovio.data_module.enitiy.CourseMember;
import com.velnovio.data_module.enitiy.CourseMemberList;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.RoleFormatter;
import com.velnovio.utils.ThreadUtils;
import com.reliable.ReliableApi;
import com.zalroren.common.view.BallView;
import com.zalroren.common.view.ForbiddenFrameLayout;
import com.zalroren.common.view.TextureViewCrop;
import com.zalroren.common.view.VideoWallView;
import com.velnovio.courseware.CourseSessionExtKt;
import com.velnovio.courseware.LiveDataPostKt;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.extensions.EventToolExtensionsKt;
import com.jalnelia.aclass.fragment.CourseSettingDialogFragment;
import com.jalnelia.aclass.log.AudioLogManager;
import com.jalnelia.aclass.log.EcAudioLogCountDownTimer;
import com.jalnelia.aclass.rankview.RankV4View;
import com.jalnelia.aclass.signaling.SignalingHost;
import com.jalnelia.aclass.signaling.real.RealSignalingDispatcher;
import com.jalnelia.aclass.signaling.sync.SyncDispatcher;
import com.valnevik.utils.AppUtils;
import com.valnevik.utils.CameraUploader;
import com.valnevik.utils.ClickUtils;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.ThemeColorHelper;
import com.valnevik.utils.ToastUtils;
import com.valnevik.utils.ViewUtils;
import com.velnovio.aclass.view.AssistToolsContainer;
import com.velnovio.aclass.view.BoardHost;
import com.velnovio.aclass.view.BottomPageToolsView;
import com.velnovio.aclass.view.CoursePageView;
import com.velnovio.aclass.view.CourseToastView;
import com.velnovio.aclass.view.CourseToolsView;
import com.velnovio.aclass.view.CourseWareView;
import com.velnovio.aclass.view.GiftHandler;
import com.velnovio.aclass.view.HeadStageLayout;
import com.velnovio.aclass.view.MemberAnimHolder;
import com.velnovio.aclass.view.PptBoardView;
import com.velnovio.aclass.view.ReconnectDialog;
import com.velnovio.aclass.view.ReplayLayout;
import com.velnovio.aclass.view.UserHeadView;
import com.jalnelia.aclass.view.media.MediaRecordHelper;
import com.jalnelia.aclass.view_model.BottomToolsViewModel;
import com.jalnelia.aclass.view_model.CourseViewModel;
import com.jalnelia.rtc.RtcPolicy;
import com.jalnelia.rtc.PellemexStageManager;
import com.jalnelia.rtc.track.OkHttpJni;
import com.jalnelia.rtc.pellemex.BaseSession;
import com.jalnelia.rtc.pellemex.EnvProvider;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.SdkEnv;
import com.jalnelia.rtc.pellemex.SdkErrorMessages;
import com.jalnelia.rtc.pellemex.VideoPlayer;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Receives SDK callbacks through BaseSession overrides, and board size, pen, photo upload and
 * signaling events through the implemented interfaces. The static accessors read the current
 * sInstance and return a neutral value (false, 0, -1 or null) when no session exists.
 */
public class CourseSession extends BaseSession implements CourseWareView.SizeChangeListener,
        CourseToolsView.PenStateListener, CameraUploader.UploadCallback, SignalingHost {
    /**
     * Values of sessionState. startJoin acts only in INIT. joinRtcRoom moves to JOINING and
     * onConnectNotify to JOINED. onDisconnectNotify sets DISCONNECTED and onKickout sets KICKED.
     * The replay path goes through ENTERING_REPLAY, then REPLAY_JOINED or REPLAY, then
     * REPLAY_EXITING. The numbering skips 6.
     */
    private static final int SESSION_STATE_INIT = 1;
    private static final int SESSION_STATE_JOINING = 2;
    private static final int SESSION_STATE_JOINED = 3;
    private static final int SESSION_STATE_DISCONNECTED = 4;
    private static final int SESSION_STATE_KICKED = 5;
    private static final int SESSION_STATE_ENTERING_REPLAY = 7;
    private static final int SESSION_STATE_REPLAY_JOINED = 8;
    private static final int SESSION_STATE_REPLAY = 9;
    private static final int SESSION_STATE_REPLAY_EXITING = 10;

    /**
     * Static and volatile, so SDK callbacks on other threads and getSessionState see the latest
     * value. Each new instance resets it to INIT in the constructor.
     */
    private static volatile int sessionState = SESSION_STATE_INIT;
    /**
     * Counts the reconnect attempts made by tryReconnect, which ends the session at 5;
     * handleSdkError checks the same limit. A successful onConnectNotify, destroyInstance and the
     * forced retry in onReconnectNotify set it back to 0.
     */
    private static volatile int currentConnectCount;
    /**
     * Volatile so the unlocked first check in getInstance(context, ...) sees a fully built
     * session. destroyInstance and launchLoadingActivity set it back to null.
     */
    private static volatile CourseSession sInstance;
    public static int sDefaultMode = 1;

    /**
     * Photo uploader built lazily by startCameraCapture. While it is non-null, a capture or upload
     * is in progress and startPhotoPicker refuses to start another. stopAuxiliaryRecording
     * releases it and sets it to null.
     */
    private CameraUploader recorder;
    /**
     * Uploaded image board from onUploadCompleted that is waiting for its z value.
     * onAtomicIdNotify type 1 serves it before any shape queued in boardLists.
     */
    private CwPageStateMsg.DetailBoard pendingBoard;
    private Surface screenShareSurface;
    private CourseSettingDialogFragment settingDialog;
    private int roomMode;
    private BaseDialog permissionDialog;
    private HeadStageLayout headStageLayout;
    /**
     * Rebuilt by each getPraiseRankList or getHandUpRankList call and bounded to the course's
     * random-picker maximum.
     */
    private BoundedPriorityQueue<CourseMember> rankQueue;
    protected CourseWareView courseWare;
    /**
     * Maps rank (1 to 3) to the count that earns it. The last rank-list call fills it, and
     * assignPraiseRank and assignHandRank read it. Both lists share this field, so assigned ranks
     * follow whichever list was built last.
     */
    private LinkedHashMap<Integer, Integer> praiseRankCounts;
    protected CourseToolsView toolsView;
    private ForbiddenFrameLayout bottomPageToolsFrame;
    private FrameLayout parentFrame;
    private ImageView imgBack;
    private FrameLayout contentFrame;
    private FrameLayout praiseFrame;
    private LottieAnimationView praiseAnim;
    /**
     * Board size recorded by updateWhiteboardLayout, only when the head stage layout exists. It is
     * passed to CameraUploader as the board width and height.
     */
    private int whiteboardWidth;
    private LottieAnimationView removePraiseAnim;
    private int whiteboardHeight;
    private ImageView praiseView;
    private ReconnectDialog reconnectDialog;
    private LinearLayout editLayout;
    private CourseToastView toastView;
    protected ReplayLayout replayLayout;
    /**
     * Copied into cw_zorder of every page state sent by sendPageMeta.
     */
    public int zOrder;
    private BallView ballView;
    /**
     * Set while updateVideoWall shows the student video wall. Together with isHeadRecording it
     * decides whether stopLocalRecordIfIdle may stop the recorder.
     */
    private boolean isVideoWallVisible;
    private VideoWallView videoWall;
    /**
     * True once startLocalRecord has fed the video-wall texture to the recorder.
     * startRecordingIfNeeded keeps a running recording only while this flag, isHeadRecording,
     * isVideoWallVisible and recordStarted are all set.
     */
    private boolean isWallRecording;
    private GiftHandler giftHandler;
    private boolean isHeadRecording;
    private AssistToolsContainer assistContainer;
    private RankV4View rankView;
    /**
     * Position of the last ACTION_DOWN seen by onTouch, compared with the up position in
     * handleTouchUp.
     */
    private float touchDownX;
    private float touchDownY;
    protected CourseActivity activity;
    private Animation titleHideAnim;
    private ProgressDialog progressDialog;
    private Animation titleShowAnim;
    private Animation headHideAnim;
    private Animation headShowAnim;
    /**
     * Whether the local camera should be recording. updateVideoWall and a successful
     * onVideoRecordStarted set it. It is cleared when recording stops or when a photo capture
     * takes the camera. The orientation listener and the surface callbacks restart recording only
     * while it is true.
     */
    private boolean isRecord;
    private boolean ctrlEnabled;
    /**
     * Whether startLocalRecord has handed textures to the SDK; every stop path clears it.
     * bindLocalTextureView and onActivityRestart start recording only while it is false, which
     * keeps one recording at a time.
     */
    private boolean recordRunning;
    private int toolType;
    /**
     * Set when startCameraCapture stops a running recording to take a photo. onActivityResult
     * turns it back into isRecord and restarts recording 100 ms later.
     */
    private boolean resumeRecord;
    private byte penStyle;
    private boolean selectMode;
    private boolean eraserMode;
    private MediaPlayer praisePlayer;
    private View rootView;
    private MediaPlayer removePraisePlayer;
    private Point mScreenSize;
    public final String TAG;
    /**
     * False until the first key-value sync falls through to the courseware. addUser shows join
     * toasts only after that, so members already present at entry do not each raise a toast.
     */
    private boolean hasOnDrawData;
    /**
     * Set to 1 right after onRoomStateNotify and to 2 once handleDiffBits has processed a mic-bit
     * change. While it is 1, handleDiffBits skips members whose mic bit already agrees with the
     * room mode.
     */
    private final AtomicInteger roomModeFlag;
    private EcAudioLogCountDownTimer ecLogTimer;
    private boolean isVideoOn;
    private boolean isLand;
    private int encodeScale;
    /**
     * Display rotation last used for the local recording. The orientation listener restarts
     * recording when a landscape rotation differs from it.
     */
    private int orientation;
    private boolean isMicOpen;
    private boolean isCameraUse;
    private boolean recordStarted;
    /**
     * Set when the SDK asks to open the local mic and cleared when it asks to close it. The
     * permission result opens the mic only while this is set.
     */
    private boolean mStartOpenMic;
    /**
     * All known members by uid, kept in insertion order; updateMemberState relies on that order to
     * compute a leaving member's seat index. The rank builders and onMemberListResult lock on this
     * map.
     */
    private final Map<Integer, CourseMember> memberMap;
    /**
     * Members whose bit 1 is set. refreshRunnable polls an audio level for each of them.
     */
    private Map<Integer, CourseMember> videoMembers;
    /**
     * Active players keyed by buildPlayerId(uid, pic). stopVideoPlay talks to the SDK only for ids
     * present here.
     */
    private Map<Long, VideoPlayer> videoPlayers;
    private List<Object> pendingObjects;
    private Map<Integer, CwPageStateMsg> pageStateMap;
    /**
     * Maps a uid to the picture indexes announced by onVideoStartPlay (0 is the head video, 1 the
     * screen share). Entries stay until onVideoStopPlay or the member leaves, so a member whose
     * info or head view arrives later can still start its video.
     */
    private Map<Integer, Set<Integer>> pendingPics;
    private MutableLiveData<CourseMember> memberLive;
    private MutableLiveData<Integer> toolLive;
    private MutableLiveData<Integer[]> netLive;
    private final int defaultCount;
    /**
     * Encode sizes for the small and large head video, 192x108 and 320x180 by default. The
     * constructor replaces each pair with course config values when both are positive.
     */
    private int smallHeadW;
    private int smallHeadH;
    private int largeHeadW;
    private int largeHeadH;
    /**
     * FIFO of shapes waiting for a z value. queueShapeObject appends one and asks for one id, and
     * onAtomicIdNotify type 1 takes the oldest.
     */
    private List<CwPageStateMsg.DetailBoard> boardLists;
    private PxxUiDataProvider mDataProvider;
    /**
     * Server clock minus local clock, in seconds. setServerTimeOffset sets it and getServerTime
     * adds it.
     */
    private final AtomicLong serverTimeOffset;
    private Handler mainHandler;
    /**
     * localVideoOn tracks the own camera stream, and remoteVideoOn tracks whether the teacher or
     * assistant camera is on. startLocalRecord and the remote camera callbacks pass their
     * combination to the SDK.
     */
    private boolean localVideoOn;
    private boolean remoteVideoOn;
    private boolean teacherVideoOn;
    private boolean assistantVideoOn;
    /**
     * rejoinPending stays true for 20 s after the user returns from a reported leave (see
     * notifyUserLeaveState). leavingFlag records that a leave was reported. onReconnectNotify
     * forces a reconnect only within that window.
     */
    private boolean rejoinPending;
    private boolean leavingFlag;
    /**
     * Start of the current reconnecting spell in ms, or -1 while none is being timed.
     */
    private long reconnectTime;
    private MarkImportantSession importantSession;
    private CourseInfo.Theme myTheme;
    private Runnable refreshRunnable;
    BaseDialog confirmDialog;
    private RealSignalingDispatcher realSignaling;
    SyncDispatcher syncSignaling;
    /**
     * Time of the last object-id range request, so that requestDrawObjIdRange asks at most once a
     * second.
     */
    private long lastApplyTime;
    private Context mAppContext;
    private ConnectCourse courseInfo;
    private int selfUid;
    private String myUserName;
    private boolean isReplay;
    private MediaRecordHelper recordHelper;
    protected WenbaPellemexSdk sdk;
    private OrientationEventListener orientationListener;
    /**
     * Activity that the reconnect result observer was registered with. tryReconnect registers a
     * new observer only when the activity changed, so repeated retries do not stack observers.
     */
    private WeakReference<Activity> reconnectOwner;

    /**
     * Private; getInstance(context, course, uid) is the only creator. It fills the defaults,
     * applies head sizes from the course config, creates the SDK, starts the orientation listener
     * and sends the logged-in status message.
     */
    private CourseSession(Context context, ConnectCourse mCurrentCourseInfo, int id) {
        TAG = "CourseSession";
        hasOnDrawData = false;
        roomModeFlag = new AtomicInteger(1);
        ecLogTimer = null;
        isVideoOn = false;
        isLand = false;
        encodeScale = 3;
        orientation = 1;
        isMicOpen = true;
        isCameraUse = true;
        recordStarted = false;
        mStartOpenMic = false;
        memberMap = new LinkedHashMap<>();
        videoMembers = new LinkedHashMap<>();
        videoPlayers = new LinkedHashMap<>();
        pendingObjects = new ArrayList<>();
        pageStateMap = new LinkedHashMap<>();
        pendingPics = new LinkedHashMap<>();
        memberLive = new MutableLiveData<>();
        toolLive = new MutableLiveData<>();
        netLive = new MutableLiveData<>();
        defaultCount = 10;
        smallHeadW = 192;
        smallHeadH = 108;
        largeHeadW = 320;
        largeHeadH = 180;
        boardLists = new ArrayList<>();
        mDataProvider = new PxxUiDataProvider();
        serverTimeOffset = new AtomicLong();
        mainHandler = new Handler();
        localVideoOn = false;
        remoteVideoOn = false;
        teacherVideoOn = false;
        assistantVideoOn = false;
        rejoinPending = false;
        leavingFlag = false;
        reconnectTime = -1L;
        importantSession = new MarkImportantSession(this);
        myTheme = null;
        // Polls audio levels for the video members every 125 ms (eight times a second) on the main
        // handler. It reschedules itself only while the SDK exists and videoMembers is non-empty;
        // once it stops, addVideoMember starts it again.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                CourseSession session = CourseSession.this;
                if (session.sdk != null && session.videoMembers.size() != 0) {
                    for (CourseMember courseMember : CourseSession.this.videoMembers.values()) {
                        // The own uid reads the local capture level; every other uid reads the
                        // remote level for that uid.
                        int level = courseMember.getUid() == CourseSession.this.selfUid
                                ? CourseSession.this.sdk.getLocalAudioLevel()
                                : CourseSession.this.sdk.getRemoteAudioLevel(courseMember.getUid());
                        if (CourseSession.this.headStageLayout != null) {
                            CourseSession.this.headStageLayout.setAudioLevel(courseMember.getUid(), level);
                        }
                    }
                    CourseSession.this.mainHandler.postDelayed(CourseSession.this.refreshRunnable, 125L);
                }
            }
        };
        confirmDialog = null;
        realSignaling = new RealSignalingDispatcher(this);
        syncSignaling = new SyncDispatcher(this);
        lastApplyTime = 0L;
        // Application context, used for animations, the window service and the volume keys, so
        // this field does not hold on to an activity.
        mAppContext = context.getApplicationContext();
        CourseInfo.CourseConfigInfo ccInfo = mCurrentCourseInfo.getCourseInfo().getCourseConfigInfo();
        // Both dimensions must be positive to replace a default pair. For example, a configured
        // small width of 240 with height 0 keeps 192x108.
        if (ccInfo.getSmallWidth() > 0 && ccInfo.getSmallHeight() > 0) {
            smallHeadW = ccInfo.getSmallWidth();
            smallHeadH = ccInfo.getSmallHeight();
        }
        if (ccInfo.getBig_width() > 0 && ccInfo.getBig_height() > 0) {
            largeHeadW = ccInfo.getBig_width();
            largeHeadH = ccInfo.getBig_height();
        }
        courseInfo = mCurrentCourseInfo;
        selfUid = id;
        myUserName = mCurrentCourseInfo.getUserInfo().getName();
        // A non-empty replay file path makes the whole session a replay, and the flag never
        // changes afterwards.
        isReplay = !TextUtils.isEmpty(mCurrentCourseInfo.getCourseInfo().getCourseRecordInfo().getReplay_file());
        recordHelper = new MediaRecordHelper();
        WenbaPellemexSdk pellemexSdk = WenbaPellemexSdk.create(context, new EnvProvider() {
            @Override
            public String getVersionName() {
                // The reported name is "Demo-" plus the app version name. When the package lookup
                // fails, the name becomes "Demo-null".
                String versionName;
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = null;
                }
                return "Demo-" + versionName;
            }

            @Override
            public SdkEnv getEnv() {
                return SdkEnv.RD;
            }
        });
        sdk = pellemexSdk;
        // WenbaPellemexSdk.create may return null; every later use reads sdk through a local copy and
        // a null check.
        if (pellemexSdk != null) {
            pellemexSdk.setZoneNotifyCallback(this);
            sdk.initOkHttp(new OkHttpJni());
        }
        // Rotations 0 and 2 are the portrait values of Display.getRotation. Only a change to a
        // landscape rotation that differs from the recorded one restarts a running recording.
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int newOrientation) {
                int rot = CourseSession.this.getScreenRotation();
                if (CourseSession.this.isRecord && rot != 0 && rot != 2 && CourseSession.this.orientation != rot) {
                    CourseSession.this.startRecordingIfNeeded();
                }
            }
        };
        // Enabled for the whole life of the session; destroySession disables it.
        orientationListener.enable();
        sessionState = SESSION_STATE_INIT;
        // Status message sent through ReliableApi with id 105. stopLiveSignal sends the matching
        // message with the not-logged-in status.
        String byteData = "{\"status\":" + YkService.STATUS_LOGGED_IN + "}";
        LegacyLogger.info("CourseSession", "devtest byteData:" + byteData + " ret:"
                + ReliableApi.reliableSendMessage(105, byteData.getBytes()));
        // The server time from the course info fixes the clock offset used by getServerTime.
        setServerTimeOffset(mCurrentCourseInfo.getCourseInfo().getCourseBaseInfo().getServerTime());
    }

    /**
     * Shows a member's large head. For the own member in a live class, it also switches the camera
     * encoder to the large size. Praise counts are pushed only when they are positive.
     */
    private void refreshHeadMember(CourseMember courseMember) {
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.showUserHead(courseMember);
        }
        if (courseMember.getUid() == selfUid && !isReplay()) {
            changeEncodeSize(true);
        }
        if (courseMember.getPraiseCount() > 0) {
            HeadStageLayout layout1 = headStageLayout;
            if (layout1 != null) {
                layout1.setPraiseCount(courseMember);
            }
        }
    }

    /**
     * True only when a session and its root view exist and the screen-share view is VISIBLE.
     * startVideoPlay makes that view visible for picture 1, and stopVideoPlay hides it.
     */
    public static boolean isScreenShareVisible() {
        CourseSession courseSession = getInstance();
        if (courseSession == null) {
            return false;
        }
        if (getInstance().rootView == null) {
            return false;
        }
        View view = getInstance().rootView.findViewById(R.id.screen_share);
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Puts a member on stage, and starts its head video at once if the SDK has already announced
     * picture 0 for that uid.
     */
    private void showOnStage(CourseMember courseMember) {
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.putOnStage(courseMember);
        }
        if (pendingPics.containsKey(courseMember.getUid()) && pendingPics.get(courseMember.getUid()).contains(0)) {
            startVideoPlay(courseMember, 0);
        }
        if (courseMember.getPraiseCount() > 0) {
            HeadStageLayout layout1 = headStageLayout;
            if (layout1 != null) {
                layout1.setPraiseCount(courseMember);
            }
        }
    }

    public static CourseMember getSelfMember() {
        if (getInstance() == null) {
            return null;
        }
        return getInstance().memberMap.get(getInstance().selfUid);
    }

    /**
     * Any exception while asking the board counts as not running.
     */
    public static boolean isCourseWareRunning() {
        try {
            if (getInstance() == null) {
                return false;
            }
            if (getInstance().getCourseWareView() == null) {
                return false;
            }
            return getInstance().getCourseWareView().isBoardIdle();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores or replaces the member. Bit 1 in its state bits also registers it as a video member,
     * which restarts audio-level polling.
     */
    private void putMember(CourseMember courseMember) {
        memberMap.put(courseMember.getUid(), courseMember);
        if (courseMember.getIdentity() == 9) {
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                layout.refreshHead(courseMember);
            }
        }
        if (RoleFormatter.testFlag(courseMember.getStateBits(), 1)) {
            addVideoMember(courseMember);
        }
    }

    /**
     * Removing the pending callback before posting keeps a single polling loop, even when several
     * members are added in a row.
     */
    private void addVideoMember(CourseMember member) {
        videoMembers.put(member.getUid(), member);
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.post(refreshRunnable);
    }

    public static int getSelfUid() {
        if (getInstance() == null) {
            return -1;
        }
        return getInstance().selfUid;
    }

    /**
     * Chooses the rationale text by which of camera and mic were denied. When neither is in the
     * list, the dialog keeps its previous message.
     */
    private void showPermissionRationale(ExplainScope scope, List deniedList) {
        if (deniedList.contains(Manifest.permission.CAMERA) && deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionDialog.setMessage(activity.getString(R.string.str_need_camera_audio));
        } else if (deniedList.contains(Manifest.permission.CAMERA)) {
            permissionDialog.setMessage(activity.getString(R.string.str_course_live_need_camera));
        } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionDialog.setMessage(activity.getString(R.string.str_need_audio));
        }
        scope.showRequestReasonDialog(permissionDialog);
    }

    private void showForwardToSettingsTip(ForwardScope scope, List deniedList) {
        if (deniedList.contains(Manifest.permission.CAMERA) && deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionDialog.setMessage(activity.getString(R.string.str_need_camera_audio));
        } else if (deniedList.contains(Manifest.permission.CAMERA)) {
            permissionDialog.setMessage(activity.getString(R.string.str_course_live_need_camera));
        } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionDialog.setMessage(activity.getString(R.string.str_need_audio));
        }
        scope.showForwardToSettingsDialog(permissionDialog);
    }

    /**
     * Clears members, players, pending pictures and pen state, and resets the views.
     * includeLayouts is true for a replay seek (onReplayStateChanged with state 0), which keeps
     * the session and only hides the replay finish layer. false is used before handing over to the
     * loading screen; it also stops recording, sends the logged-out status and clears selfUid.
     */
    private void resetSessionState(boolean includeLayouts) {
        // Must run before videoPlayers is cleared, because stopVideoPlay only stops players it
        // still finds in the map.
        stopAllVideoPlay();
        selectMode = false;
        eraserMode = false;
        isRecord = false;
        recordRunning = false;
        recordStarted = false;
        mStartOpenMic = false;
        isVideoWallVisible = false;
        videoMembers.clear();
        memberMap.clear();
        videoPlayers.clear();
        pendingPics.clear();
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.reset(includeLayouts);
        }
        CourseWareView wareView = courseWare;
        if (wareView != null) {
            wareView.resetCourseView(includeLayouts);
        }
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.hideEditLayout();
            toolsView.refreshUserInfo();
        }
        FrameLayout bottomFrame = bottomPageToolsFrame;
        if (bottomFrame != null) {
            bottomFrame.removeAllViews();
        }
        // Applies the theme from the course config again, not a theme received later through a
        // key-value message.
        setLargeHeadBg(courseInfo.getCourseInfo().getCourseConfigInfo().getTheme());
        clearViewAnimations();
        loadAnimations();
        if (includeLayouts) {
            ReplayLayout replay = this.replayLayout;
            if (replay != null) {
                replay.hideFinishLayer();
            }
        } else {
            stopLocalRecordIfIdle();
            stopLiveSignal();
            selfUid = 0;
        }
    }

    /**
     * Keeps one set per uid, so a repeated announcement of the same picture is stored once.
     */
    private void addPendingVideoPic(int uid, int pic) {
        if (pendingPics.containsKey(uid)) {
            pendingPics.get(uid).add(pic);
        } else {
            Set<Integer> pics = new HashSet<>();
            pics.add(pic);
            pendingPics.put(uid, pics);
        }
    }

    /**
     * Updates isCameraUse and isMicOpen from what was granted, restarts recording and opens the
     * mic when they were waiting, and always reports the resulting device state to the teacher and
     * assistants. When nothing was granted, it only shows a toast.
     */
    private void onPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (grantedList.contains(Manifest.permission.CAMERA) && grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
            isCameraUse = true;
            isMicOpen = true;
            if (isRecord) {
                startRecordingIfNeeded();
            }
            if (mStartOpenMic) {
                sdk.openMic();
                sdk.setMicFilter(null);
            }
        } else if (grantedList.contains(Manifest.permission.CAMERA)) {
            isCameraUse = true;
            if (isRecord) {
                startRecordingIfNeeded();
            }
        } else if (grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
            isMicOpen = true;
            if (mStartOpenMic) {
                sdk.openMic();
                sdk.setMicFilter(null);
            }
        } else {
            Activity act = activity;
            if (act != null) {
                ShadowToast.show(Toast.makeText(act, act.getString(R.string.str_cancle_permission), Toast.LENGTH_LONG));
            }
        }
        sendDeviceAuthState();
    }

    /**
     * Sends a board object as a page-state JSON with command type 1 over the draw-object channel,
     * keyed by the board key. Object type 0, the id-range announcement from onAtomicIdNotify, goes
     * without a courseware id; any other type carries the current courseware id.
     */
    private void sendDetailBoard(CwPageStateMsg.DetailBoard detailBoard) {
        CwPageStateMsg msg = new CwPageStateMsg();
        msg.cw_cmd_type = 1;
        msg.detailBoard = detailBoard;
        CourseWareView wareView = courseWare;
        if (wareView != null && detailBoard.object_type != 0) {
            msg.cw_id = wareView.getCourseCwId();
            LegacyLogger.warn("CourseSession", "student self push a image, board id is " + msg.cw_id);
        }
        JsonObject object = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, object);
            LegacyLogger.warn("CourseSession", "sendBoardObjData: json is " + object.toString());
            byte[] data = object.toString().getBytes();
            // Encoding or sending failures are only printed, and the board is not retried.
            WenbaPellemexSdk.getInstance().sendDrawObjData(detailBoard.getKey(), data, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte getPenStyle() {
        if (getInstance() == null) {
            return 0;
        }
        return getInstance().penStyle;
    }

    /**
     * Switches the SDK to its temporary echo-cancellation policy after an echo message for this
     * user.
     */
    private void stopEcho() {
        WenbaPellemexSdk pellemexSdk = this.sdk;
        if (pellemexSdk != null) {
            pellemexSdk.openAecmTempPolicy();
        }
    }

    public static int getToolType() {
        if (getInstance() == null) {
            return 0;
        }
        return getInstance().toolType;
    }

    /**
     * Sends a shape that has just received its z value. Types 1, 2, 5 and 6 are encoded and sent
     * here, type 3 is handed to the courseware view to send, and any other type is dropped.
     */
    private void sendBoardWithId(CwPageStateMsg.DetailBoard detailBoard) {
        int objectType = detailBoard.object_type;
        if (objectType != 1 && objectType != 2) {
            if (objectType == 3) {
                courseWare.sendShapeObject(detailBoard);
                return;
            }
            if (objectType != 5 && objectType != 6) {
                return;
            }
        }
        CwPageStateMsg msg = new CwPageStateMsg();
        msg.cw_cmd_type = 1;
        msg.detailBoard = detailBoard;
        msg.cw_id = courseWare.getCourseCwId();
        JsonObject object = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, object);
            byte[] data = object.toString().getBytes();
            LegacyLogger.info("CourseSession", "setDetailBoardZ detail:" + object.toString());
            WenbaPellemexSdk.getInstance().sendDrawObjData(detailBoard.getKey(), data, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyObjIdRange() {
        if (getInstance() == null) {
            return;
        }
        getInstance().requestDrawObjIdRange();
    }

    /**
     * With camera permission, a wanted head recording is first resynced through
     * startRecordingIfNeeded and the photo capture starts 100 ms later on the main handler.
     * Without permission, a toast says it was refused.
     */
    private void onCameraPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            isCameraUse = true;
            if (isRecord) {
                startRecordingIfNeeded();
                mainHandler.postDelayed(() -> startCameraCapture(), 100L);
            } else {
                startCameraCapture();
            }
        } else {
            Activity act = activity;
            if (act != null) {
                ShadowToast.show(Toast.makeText(act, act.getString(R.string.str_cancle_permission), Toast.LENGTH_LONG));
            }
        }
    }

    /**
     * Encodes camera and mic availability as 0 (both), 1 (camera only), 2 (mic only) or 3
     * (neither). It stores the value on the own member and sends it as a control message to the
     * teacher and to every assistant in memberMap.
     */
    private void sendDeviceAuthState() {
        CwDeviceAuthorStateMsg msg = new CwDeviceAuthorStateMsg();
        boolean micOpen = isMicOpen;
        int stateBit;
        if (micOpen && isCameraUse) {
            stateBit = 0;
        } else if (isCameraUse) {
            stateBit = 1;
        } else if (micOpen) {
            stateBit = 2;
        } else {
            stateBit = 3;
        }
        msg.state_bits = stateBit;
        // The own member may not exist yet; the message is still sent.
        CourseMember member = memberMap.get(selfUid);
        if (member != null) {
            member.setDeviceState(stateBit);
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                layout.refreshMember(member);
            }
        }
        JsonObject object = new JsonObject();
        try {
            ProtoMsgCodec.encodeTo(msg, object);
            LegacyLogger.info("CourseSession", "send device state to teacher :" + object.toString());
            WenbaPellemexSdk.getInstance().sendCtrlMessage(getTeacherId(), 1, object.toString().getBytes());
            for (CourseMember element : memberMap.values()) {
                if (element.isAssistant()) {
                    WenbaPellemexSdk.getInstance().sendCtrlMessage(element.getUid(), 1, object.toString().getBytes());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders members by hand-up count and, on equal counts, by uid. The result is negative when
     * member ranks below other; for example, counts 3 and 5 give -2.
     */
    private static int compareByHandCount(CourseMember member, CourseMember other) {
        int first;
        int second;
        if (member.getHandUpCount() != other.getHandUpCount()) {
            first = member.getHandUpCount();
            second = other.getHandUpCount();
        } else {
            first = member.getUid();
            second = other.getUid();
        }
        return first - second;
    }

    /**
     * Shows the echo toast on the UI thread, and reports the event with the course id and the
     * current headset state through the session view model.
     */
    private void notifyEchoTeacher() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = CourseSession.this.activity;
                if (act != null && !act.isFinishing()) {
                    BaseActivity baseActivity = CourseSession.this.activity;
                    ToastUtils.showToastAdvanced(baseActivity,
                            baseActivity.getResources().getString(R.string.echo_teacher_ns), 0, 17, 0, 0);
                }
            }
        });
        Map map = new HashMap<>();
        Map headset = new HashMap<>();
        headset.put("headset", YkService.headsetPlugged);
        map.put("course_id", courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId());
        map.put("device_data", headset);
        CourseActivity act = activity;
        if (act != null && act.getSessionViewModel() != null) {
            activity.getSessionViewModel().reportEcho(map);
        }
    }

    /**
     * Asks only for what is missing: camera and mic together when both recording and mic opening
     * wait on them, otherwise only the camera or only the mic. onPermissionResult handles the
     * answer.
     */
    private void requestAvPermission() {
        List permissions = new ArrayList<>();
        boolean record = this.isRecord;
        if (record && mStartOpenMic && !isCameraUse && !isMicOpen) {
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.RECORD_AUDIO);
        } else if (record && !isCameraUse) {
            permissions.add(Manifest.permission.CAMERA);
        } else if (mStartOpenMic && !isMicOpen) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (activity == null) {
            return;
        }
        permissionDialog.setPermissions(permissions);
        PermissionX.init(activity).permissions(permissions)
                .onExplainRequestReason((scope, deniedList) -> showPermissionRationale(scope, deniedList))
                .onForwardToSettings((scope, deniedList) -> showForwardToSettingsTip(scope, deniedList))
                .request((allGranted, grantedList, deniedList) -> onPermissionResult(allGranted, grantedList, deniedList));
    }

    /**
     * Counterpart of the status message sent in the constructor, sent when a live session ends or
     * resets.
     */
    private void stopLiveSignal() {
        String byteData = "{\"status\":" + YkService.STATUS_NOT_LOGGED_IN + "}";
        ReliableApi.reliableSendMessage(105, byteData.getBytes());
        LegacyLogger.info("login", "devtest destroy byteData:" + byteData);
    }

    public static boolean isEraserMode() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().eraserMode;
    }

    public static boolean isSelectMode() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().selectMode;
    }

    /**
     * A replay's boards take no touches; live, only the teacher's and those of who has the pen: who
     * may draw (canDrawBoard) or holds the half right (bit 64).
     */
    public boolean isTouchLocked() {
        return isReplay || !isTeacher() && !canDrawBoard() && (getSelfMember() == null || !getSelfMember().hasStateBit64());
    }

    /**
     * A touch scrolls the page instead of drawing when two fingers are down or no pen tool is on,
     * and only on a page the user may move.
     */
    public boolean isScrollMode(int cwId, boolean multiTouch) {
        return (multiTouch || !selectMode && !eraserMode) && canOperatePage(cwId, true);
    }

    /** The user's own pen cursor is drawn only in a replay; live, the hand is there to see. */
    public static boolean isShowSelfCursor() {
        return getInstance() != null && getInstance().isReplay;
    }

    /**
     * Server time in seconds: local seconds plus the stored offset. For example, an offset of 10
     * at local second 995 gives 1005. Returns 0 without a session.
     */
    public static long getServerTime() {
        if (getInstance() == null) {
            return 0L;
        }
        return System.currentTimeMillis() / 1000L + getInstance().serverTimeOffset.get();
    }

    /**
     * Same ordering as compareByHandCount, but by praise count with ties broken by uid.
     */
    private static int comparePraiseCount(CourseMember member, CourseMember other) {
        int first;
        int second;
        if (member.getPraiseCount() != other.getPraiseCount()) {
            first = member.getPraiseCount();
            second = other.getPraiseCount();
        } else {
            first = member.getUid();
            second = other.getUid();
        }
        return first - second;
    }

    /**
     * Pushes the new encode size and the current rotation to the SDK only while local video is on.
     * A failure is logged and the old size stays.
     */
    private void changeEncodeSize(boolean showLargeHead) {
        Point size = getEncodeSize(showLargeHead);
        int rotation = getScreenRotation();
        LegacyLogger.warn("CourseSession",
                String.format("changeEncodeSize, large: %s, localScale: %s,  w: %s: h: %s, orientation: %s",
                        Boolean.valueOf(showLargeHead), Integer.valueOf(encodeScale), Integer.valueOf(size.x),
                        Integer.valueOf(size.y), Integer.valueOf(rotation)));
        try {
            if (isVideoOn) {
                sdk.pushVideoData(size.x, size.y, rotation);
                orientation = rotation;
            }
        } catch (Exception e) {
            LegacyLogger.debug("CourseSession", "dev changeEncodeSize failed, msg: \n" + ThrowableUtils.stackTraceToString(e));
        }
    }

    /**
     * Walks ranks 1 to 3 in order. The first rank whose count equals the member's positive hand-up
     * count is assigned, and every rank passed before it writes -1. With {1:7, 2:5, 3:0}, a member
     * with 5 ends at rank 2, and a member with 4 or 0 ends at -1. Without rank data nothing
     * changes.
     */
    private void assignHandRank(CourseMember member) {
        LinkedHashMap<Integer, Integer> counts = praiseRankCounts;
        if (counts != null && member != null) {
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                if (member.getHandUpCount() == entry.getValue().intValue() && entry.getValue().intValue() > 0) {
                    member.setHandUpRanking(entry.getKey().intValue());
                    return;
                }
                member.setHandUpRanking(-1);
            }
        }
    }

    /**
     * Applies a state change to the pen tools, only for the own member. For the teacher, the pen
     * is enabled when isTeacher is true. For anyone else, the pen is turned off when neither bit
     * 16 nor bit 64 is set (unless ctrlEnabled is set), and turned on when either bit is set and
     * isTeacher is true.
     */
    private void updateSelfToolPermission(CourseMember courseMember, boolean isTeacher) {
        if (courseMember.getUid() == selfUid) {
            if (courseMember.isTeacher()) {
                CourseToolsView tools = toolsView;
                if (tools != null && isTeacher) {
                    tools.onPenStateChange(true);
                }
                return;
            }
            if (!RoleFormatter.testFlag(courseMember.getStateBits(), 16) && !RoleFormatter.testFlag(courseMember.getStateBits(), 64)) {
                CourseToolsView tools = toolsView;
                if (tools != null && !ctrlEnabled) {
                    tools.onPenStateChange(false);
                }
            } else {
                CourseToolsView tools = toolsView;
                if (tools != null) {
                    if (isTeacher) {
                        tools.onPenStateChange(true);
                    }
                    RoleFormatter.testFlag(courseMember.getStateBits(), 16);
                }
            }
        }
    }

    /**
     * Joins the replay, called on a worker thread through postReplayRequest, with the shared join
     * parameters plus the replay flag and the file path.
     */
    private void enterReplay() {
        sessionState = SESSION_STATE_ENTERING_REPLAY;
        JSONObject params = buildJoinParams();
        try {
            params.put("uid", selfUid);
            params.put("replay", 1);
            params.put("replay_path", courseInfo.getCourseInfo().getCourseRecordInfo().getReplay_file());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int ret = 0;
        try {
            WenbaPellemexSdk pellemexSdk = this.sdk;
            if (pellemexSdk != null) {
                // The SDK field is read again under the SDK's own lock, because destroySession
                // nulls it while holding the same lock; this keeps enterReplay from running on a
                // destroyed SDK.
                synchronized (pellemexSdk) {
                    WenbaPellemexSdk current = this.sdk;
                    if (current != null) {
                        ret = current.enterReplay(params);
                    }
                }
            }
            // A non-zero SDK result shows the code in a toast and closes the progress dialog; the
            // state stays ENTERING_REPLAY.
            if (ret != 0) {
                showToast("\u8fdb\u5165\u56de\u653e\u5931\u8d25:" + ret, 1);
                LegacyLogger.debug("CourseSession", "\u56de\u653e\u8fde\u63a5\u623f\u95f4\u5931\u8d25:" + ret);
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as assignHandRank, matching on praise count instead.
     */
    private void assignPraiseRank(CourseMember member) {
        LinkedHashMap<Integer, Integer> counts = praiseRankCounts;
        if (counts != null && member != null) {
            for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
                if (member.getPraiseCount() == entry.getValue().intValue() && entry.getValue().intValue() > 0) {
                    member.setPraiseRanking(entry.getKey().intValue());
                    return;
                }
                member.setPraiseRanking(-1);
            }
        }
    }

    public ConnectCourse getCourseInfo() {
        return courseInfo;
    }

    public static ConnectCourse getCurrentCourse() {
        if (getInstance() == null) {
            return null;
        }
        return getInstance().courseInfo;
    }

    /**
     * The large flag picks the large head size, otherwise the small one; both are width by height.
     */
    private Point getEncodeSize(boolean showLargeHead) {
        if (showLargeHead) {
            return new Point(largeHeadW, largeHeadH);
        }
        return new Point(smallHeadW, smallHeadH);
    }

    public static PxxUiDataProvider getUiDataProvider() {
        if (getInstance() == null) {
            return null;
        }
        return getInstance().mDataProvider;
    }

    /**
     * Merges the server's member list into memberMap under its lock. For a uid already known, the
     * runtime fields are copied from the stored entry onto the new object, which then replaces it.
     * Those fields are state bits, ranking, device and leave state, large flag, join time, praise
     * count, and the name if non-empty. An unknown uid starts with praise count 0. Returns null as
     * the Kotlin Unit result.
     */
    private Unit onMemberListResult(CourseMemberList list) {
        synchronized (memberMap) {
            for (CourseMember member : list.getMemberList()) {
                // Zeroed first, but for a known uid the copy below puts the stored count back.
                if (member.isTeacher() || member.isAssistant()) {
                    member.setPraiseCount(0);
                }
                // Online status is forced only when the stored entry was online; otherwise the
                // server's value stands.
                if (memberMap.get(member.getUid()) != null && memberMap.get(member.getUid()).isOnline()) {
                    member.setOnline_status(1);
                }
                if (memberMap.get(member.getUid()) != null) {
                    member.setStateBits(memberMap.get(member.getUid()).getStateBits());
                    member.setPraiseRanking(memberMap.get(member.getUid()).getPraiseRanking());
                    member.setDeviceState(memberMap.get(member.getUid()).getDeviceState());
                    member.setLeaveState(memberMap.get(member.getUid()).getLeaveState());
                    member.setLargeFlag(memberMap.get(member.getUid()).getLargeFlag());
                    member.setJoinTime(memberMap.get(member.getUid()).getJoinTime());
                    member.setPraiseCount(memberMap.get(member.getUid()).getPraiseCount());
                    if (StringUtils.isNotEmptyOrNull(memberMap.get(member.getUid()).getName())) {
                        member.setName(memberMap.get(member.getUid()).getName());
                    }
                } else {
                    member.setPraiseCount(0);
                }
                memberMap.put(member.getUid(), member);
                HeadStageLayout layout = headStageLayout;
                if (layout != null) {
                    layout.setPraiseCount(member);
                }
            }
            RankV4View rank = this.rankView;
            if (rank != null && rank.getVisibility() == View.VISIBLE) {
                AssistToolsContainer container = this.assistContainer;
                if (container != null) {
                    container.loadRankView(this.rankView);
                }
            }
            CourseToolsView tools = toolsView;
            if (tools != null) {
                tools.refreshUserInfo();
            }
            if (courseInfo.getCourseInfo().getCourseBaseInfo().getCourseType() == 1 && isSelfStudent()) {
                List<CourseInfo.PraiseLevelConfig> levels =
                        courseInfo.getCourseInfo().getCourseConfigInfo().getHonorConfig().getPraiseLevelList();
                if (levels != null) {
                    // Walks the levels from last to first and applies every level whose number is
                    // 0. The lowest index with number 0 is therefore the one left on the tab.
                    for (int i = levels.size() - 1; i >= 0; i--) {
                        CourseInfo.PraiseLevelConfig config = levels.get(i);
                        if (config != null && config.getLevelNumber() == 0) {
                            int levelIcon = PraiseLevelUtils.INSTANCE.toPraiseLevel(i);
                            if (getCourseWareView() != null) {
                                getCourseWareView().updateTabState(levelIcon, config.getLevelName(), config.getLevelNumber());
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Forwards the board size and the content top padding to the head stage. The size fields are
     * updated only when that layout exists.
     */
    private void updateWhiteboardLayout(int width, int height) {
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.setBoardSize(width, height, contentFrame.getPaddingTop());
            whiteboardWidth = width;
            whiteboardHeight = height;
        }
    }

    /**
     * Reloads the four animations. Fill-after keeps the hidden head and the shown title at their
     * final positions.
     */
    private void loadAnimations() {
        titleHideAnim = AnimationUtils.loadAnimation(mAppContext, R.anim.top_title_anim_hide);
        titleShowAnim = AnimationUtils.loadAnimation(mAppContext, R.anim.top_title_anim_show);
        headHideAnim = AnimationUtils.loadAnimation(mAppContext, R.anim.right_head_anim_hide);
        headHideAnim.setFillAfter(true);
        titleShowAnim.setFillAfter(true);
        headShowAnim = AnimationUtils.loadAnimation(mAppContext, R.anim.right_head_anim_show);
    }

    /**
     * Synchronized teardown, in this order: the photo and audio helpers, then the players, then
     * the SDK, then the courseware, head and tool views and the dialogs. Players are stopped
     * before the SDK is destroyed because stopVideoPlay calls into the SDK. A live session sends
     * the logged-out status; a replay reports its course status instead.
     */
    private synchronized void destroySession() {
        EcAudioLogCountDownTimer timer = this.ecLogTimer;
        if (timer != null) {
            timer.finishSession();
        }
        getRecordHelper().release();
        mDataProvider.release();
        syncSignaling.clear();
        realSignaling.clear();
        LegacyLogger.info("CourseSession", "destroy enter isReplay:" + isReplay);
        stopAuxiliaryRecording();
        if (!isReplay) {
            stopLocalRecordIfIdle();
            stopLiveSignal();
        } else {
            EventToolExtensionsKt.reportCourseStatus(EventTool.Companion.getInstance(), courseInfo);
        }
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.release();
        }
        stopAllVideoPlay();
        WenbaPellemexSdk pellemexSdk = this.sdk;
        if (pellemexSdk != null) {
            // Locked on the SDK object, so joinRtcRoom and enterReplay, which hold the same lock
            // and re-read the field, never call into it after destroyAsync. The field is re-read
            // inside the lock because another caller may already have nulled it.
            synchronized (pellemexSdk) {
                WenbaPellemexSdk current = this.sdk;
                if (current != null) {
                    current.destroyAsync();
                    this.sdk = null;
                }
            }
        }
        CourseWareView wareView = courseWare;
        if (wareView != null) {
            wareView.release();
            courseWare = null;
        }
        clearViewAnimations();
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.clearAnimation();
            headStageLayout.releaseSurfaces();
        }
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.releaseResources();
        }
        // Dismissal is guarded because the dialog's window may already be gone; the field is
        // cleared either way.
        Dialog dialog = reconnectDialog;
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    reconnectDialog.dismiss();
                }
            } catch (Exception e) {
                Logger2.errorWithThrowable("CourseSession", "destroy reConnectDialog.dismiss error:", e);
            } finally {
                reconnectDialog = null;
            }
        }
        MediaPlayer praise = this.praisePlayer;
        if (praise != null) {
            if (praise.isPlaying()) {
                this.praisePlayer.stop();
            }
            this.praisePlayer.release();
            this.praisePlayer = null;
        }
        MediaPlayer removePraise = this.removePraisePlayer;
        if (removePraise != null) {
            if (removePraise.isPlaying()) {
                this.removePraisePlayer.stop();
            }
            this.removePraisePlayer.release();
            this.removePraisePlayer = null;
        }
        AssistToolsContainer container = this.assistContainer;
        if (container != null) {
            container.release();
        }
        RankV4View rank = this.rankView;
        if (rank != null) {
            rank.setVisibility(View.GONE);
        }
        orientationListener.disable();
        Fragment fragment = settingDialog;
        if (fragment != null && fragment.isAdded()) {
            settingDialog.dismiss();
        }
        hasOnDrawData = false;
        Dialog exitDialog = confirmDialog;
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        // Stage rotation state is static in PellemexStageManager, so it is reset here; otherwise
        // the next session would inherit it.
        PellemexStageManager.stageActive = false;
        PellemexStageManager.startRotation(Boolean.FALSE);
    }

    /**
     * Stops running view animations and resets the mark-important session. resetSessionState also
     * calls it before animations are reloaded.
     */
    private void clearViewAnimations() {
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.clearAnimation();
        }
        ImageView anim = praiseAnim;
        if (anim != null) {
            anim.clearAnimation();
        }
        ImageView removeAnim = removePraiseAnim;
        if (removeAnim != null) {
            removeAnim.clearAnimation();
        }
        ImageView praise = praiseView;
        if (praise != null) {
            praise.clearAnimation();
        }
        MarkImportantSession session = importantSession;
        if (session != null) {
            session.reset();
        }
    }

    private Unit onEchoReportResult(Object result) {
        LegacyLogger.info("CourseSession",
                "sendEchoReport teacherId:" + courseInfo.getCourseInfo().getCourseBaseInfo().getHostUid() + " result:"
                        + result.toString() + " isAecSupported:" + WebRtcAudioUtils.isAcousticEchoCancelerSupported());
        return null;
    }

    /**
     * Applies a new state-bit value from the SDK; unknown uids are ignored. The violation count
     * grows only when bit 32 changed and is now set: old 0x02 to new 0x22 counts one, while 0x22
     * back to 0x02 does not.
     */
    private void applyMemberBitsChange(int uid, int newBit) {
        CourseMember member = memberMap.get(uid);
        if (member == null) {
            return;
        }
        int diffBits = member.getStateBits() ^ newBit;
        updateMemberBits(uid, member.getStateBits(), newBit, false);
        if (RoleFormatter.testFlag(diffBits, 32) && RoleFormatter.testFlag(member.getStateBits(), 32)) {
            member.setViolationCount(member.getViolationCount() + 1);
        }
    }

    /**
     * Stops audio logging and releases the photo uploader, so a new capture can start.
     */
    private void stopAuxiliaryRecording() {
        AudioLogManager.getInstance().stop();
        CameraUploader uploader = recorder;
        if (uploader != null) {
            uploader.release();
            recorder = null;
        }
    }

    private void startLocalPreview(CourseMember member, UserHeadView headView) {
        if (!isVideoOn) {
            bindLocalTextureView(member, headView.getTextureView());
        }
    }

    /**
     * Enters the live room only when the course connect info carries audio config text. That text
     * is Base64, decoded into a string and parsed by RtcPolicy; an empty result is logged and the
     * policy stays unparsed. A non-zero enterRoom result shows a toast and closes the progress
     * dialog.
     */
    private void joinRtcRoom() {
        ConnectCourse.Companion companion = ConnectCourse.Companion;
        if (companion.hasAudioText(getCourseConnect())) {
            sessionState = SESSION_STATE_JOINING;
            RtcPolicy rtcPolicy = new RtcPolicy();
            int ret = 0;
            String miniToken = new String(Base64.decode(getCourseConnect().getDevice_config().getAudio_config().getData(), 0));
            if (!TextUtils.isEmpty(miniToken)) {
                rtcPolicy.parse(miniToken);
            } else {
                LegacyLogger.debug("CourseSession", "\u89e3\u6790\u56de\u58f0\u964d\u566a\u6a21\u5f0f\u4fe1\u606f\u4e3a\u7a7a:" + miniToken);
            }
            JSONObject params = buildJoinParams();
            try {
                WenbaPellemexSdk pellemexSdk = this.sdk;
                if (pellemexSdk != null) {
                    synchronized (pellemexSdk) {
                        WenbaPellemexSdk current = this.sdk;
                        if (current != null) {
                            ret = current.enterRoom(rtcPolicy, params);
                        }
                    }
                }
                if (ret != 0) {
                    showToast("\u8fdb\u5165\u623f\u95f4\u5931\u8d25: " + ret, 1);
                    LegacyLogger.debug("CourseSession", "\u8fdb\u5165\u623f\u95f4\u8fde\u63a5\u5931\u8d25: ret = " + ret);
                    dismissProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LegacyLogger.debug("CourseSession",
                    "\u6ca1\u6709\u914d\u7f6e\u56de\u58f0\u964d\u566a\u6a21\u5f0f\uff1a" + companion.hasAudioText(getCourseConnect()));
        }
    }

    /**
     * Runs as the head holder's callback. It binds the local preview on the view's queue, then
     * clears the callback so it does not fire again.
     */
    private void openCamera(UserHeadView headView, CourseMember member, MemberAnimHolder holder) {
        LegacyLogger.warn("CameraUtils", "openCamera(courseMember, headView);");
        headView.post(() -> startLocalPreview(member, headView));
        holder.setCallback(null);
    }

    /**
     * Only the first start from INIT joins; later calls while joining or joined do nothing.
     */
    private void joinRoomIfIdle() {
        if (sessionState == SESSION_STATE_INIT) {
            joinRtcRoom();
        }
    }

    /**
     * Places a confirmed text box as a board object. It needs draw rights and a stored id record
     * that can advance by one. The next id is lastPos + 1 (for example, 41 gives 42) and is saved
     * before use, so it is not handed out twice. The text board then waits in boardLists for its z
     * value.
     */
    private void onEditTextConfirmed(int page, int posX, int posY, String value) {
        AtomicIdInfo idInfo = getAtomicIdInfo();
        if (!canDrawBoard()) {
            LegacyLogger.debug("CourseSession", "showEditLayout  \u6743\u9650\u5df2\u7ecf\u88ab\u53d6\u6d88");
            return;
        }
        if (idInfo != null && idInfo.canAdvanceByOne()) {
            int objectId = idInfo.getLastPos() + 1;
            LegacyLogger.info("CourseSession", "showEditLayout objectId:" + objectId);
            idInfo.setLastPos(objectId);
            saveAtomicId(idInfo);
            CwPageStateMsg.DetailBoard board = CwPageStateMsg.DetailBoard.POOLS.acquire();
            board.object_type = 1;
            board.creator_id = selfUid;
            board.page = page;
            board.color = CourseSessionExtKt.getPenColor();
            board.font_size = 50;
            board.value = value;
            board.pos_x = posX;
            board.pos_y = posY;
            board.object_id = objectId;
            queueShapeObject(board);
            return;
        }
        LegacyLogger.debug("CourseSession", "showEditLayout get atomicId == null");
    }

    /**
     * Shows the praise animation and cancels a running remove animation, so the two never overlap.
     */
    private void showPraiseAnimation(int uid) {
        praiseFrame.setVisibility(View.VISIBLE);
        if (removePraiseAnim.isAnimating()) {
            removePraiseAnim.cancelAnimation();
        }
        praiseAnim.setVisibility(View.VISIBLE);
        praiseAnim.playAnimation();
    }

    /**
     * Applies a reported video size. A head view gets it while the player is not playing. A
     * playing player resizes the displayed texture to fit the centre area at the player's speed
     * factor (see calcVideoPointSize).
     */
    private void onVideoSizeChanged(CourseMember cm, VideoPlayer currentPlayer, VideoPlayer vPlayer, int width, int height) {
        LegacyLogger.warn("CourseSession",
                String.format("%s: video size notify, uid: %d, w: %d, h: %d", vPlayer.getDisplayId(),
                        Integer.valueOf(extractUid(vPlayer.getUid())), Integer.valueOf(width), Integer.valueOf(height)));
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            MemberAnimHolder holder = layout.getHolder(cm.getUid());
            if (holder != null && holder.getOwner() != null && !vPlayer.isPlaying()) {
                holder.getOwner().applyVideoSize(width, height);
            }
        }
        if (vPlayer.isPlaying()) {
            TextureView currentTextureView = currentPlayer.getTextureView();
            Point videoSize = calcVideoPointSize(vPlayer.getSpeed(), width, height);
            currentTextureView.getLayoutParams().width = videoSize.x;
            currentTextureView.getLayoutParams().height = videoSize.y;
            currentTextureView.requestLayout();
        }
    }

    /**
     * Mirror of showPraiseAnimation for the remove animation.
     */
    private void hidePraiseAnimation(int uid) {
        praiseFrame.setVisibility(View.VISIBLE);
        if (praiseAnim.isAnimating()) {
            praiseAnim.cancelAnimation();
        }
        removePraiseAnim.setVisibility(View.VISIBLE);
        removePraiseAnim.playAnimation();
    }

    /**
     * Double-checked creation: the first caller's arguments build the session, and later calls
     * return the existing one and ignore their arguments.
     */
    public static CourseSession getInstance(Context context, ConnectCourse lCourse, int myUid) {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (CourseSession.class) {
            if (sInstance == null) {
                sInstance = new CourseSession(context, lCourse, myUid);
            }
        }
        return sInstance;
    }

    /**
     * Dispatches a state-bit diff one bit at a time: 2 stage, 1 video membership, 128 group stage,
     * 32 large head, 16 onMemberQuestChanged, 4 (or a full sync) mic and chat state, 16 or 64 pen
     * rights, and 512 and 1024 the video wall.
     */
    private void handleDiffBits(CourseMember member, int diffBits, boolean hasSyncState) {
        if (RoleFormatter.testFlag(diffBits, 2)) {
            handleStageChange(diffBits, member);
        }
        if (RoleFormatter.testFlag(diffBits, 1)) {
            if (RoleFormatter.testFlag(member.getStateBits(), 1)) {
                addVideoMember(member);
            } else {
                removeVideoMember(member.getUid());
            }
        }
        if (RoleFormatter.testFlag(diffBits, 128)) {
            handleGroupChange(diffBits, member);
        }
        if (RoleFormatter.testFlag(diffBits, 32)) {
            handleHeadChange(member);
        }
        if (RoleFormatter.testFlag(diffBits, 16)) {
            onMemberQuestChanged(member);
        }
        // Mic state. While roomModeFlag is 1, after a fresh room state, a member whose bit 4
        // already agrees with the room mode is skipped. This return leaves the whole method, so
        // for that call the pen and video-wall steps below are skipped too.
        if (RoleFormatter.testFlag(diffBits, 4) || hasSyncState) {
            if (roomModeFlag.get() == 1 && (isRoomModeEnabled() && member.hasStateBit4()
                    || !isRoomModeEnabled() && !member.hasStateBit4())) {
                DebugLog.logTag("handleDiffBits", "uid:" + member.getUid() + "----return");
                return;
            }
            // From here on, diffs are no longer filtered against the room mode until the next
            // onRoomStateNotify.
            roomModeFlag.set(2);
            if (member.getUid() == selfUid) {
                boolean micEnabled = isSelfMicEnabled();
                CourseToolsView tools = toolsView;
                if (tools != null) {
                    tools.setChatForbidden(micEnabled, hasSyncState);
                }
            } else {
                CourseMember selfMember = getSelfMember();
                // Other members' mic changes are shown only to a teacher or assistant, and only
                // for members who are neither teacher nor assistant.
                if (!member.isTeacher() && !member.isAssistant() && selfMember != null
                        && (selfMember.isTeacher() || selfMember.isAssistant())) {
                    boolean micOn = RoleFormatter.testFlag(member.getStateBits(), 4);
                    CourseToolsView tools = toolsView;
                    if (tools != null) {
                        tools.showOtherForbidden(micOn, member.getName(), hasSyncState);
                    }
                }
            }
        }
        if (RoleFormatter.testFlag(diffBits, 16) || RoleFormatter.testFlag(diffBits, 64)) {
            updateSelfToolPermission(member, true);
            refreshPage(member);
        }
        if (RoleFormatter.testFlag(diffBits, 512)) {
            updateVideoWall();
        }
        if (RoleFormatter.testFlag(diffBits, 1024)) {
            updateVideoWall();
        }
    }

    /**
     * A failed reconnect ends the session.
     */
    private static Boolean onReconnectFailed(Integer code, String message, Throwable throwable) {
        destroyInstance();
        return Boolean.TRUE;
    }

    /**
     * Only teachers and assistants in a live class react. Bit 128 set puts the member on stage,
     * unless bit 32 changed in the same diff. Bit 128 cleared removes the member, unless bit 2
     * still holds it on stage.
     */
    private void handleGroupChange(int diffBits, CourseMember member) {
        if ((isTeacher() || isSelfAssistant()) && !isReplay()) {
            if (RoleFormatter.testFlag(member.getStateBits(), 128)) {
                if (RoleFormatter.testFlag(diffBits, 32)) {
                    LegacyLogger.info("CourseSession", "handleGroupChange has headbit diff.");
                    return;
                }
                showOnStage(member);
            } else if (!member.hasStateBit2()) {
                removeFromStage(member);
            }
        }
    }

    /**
     * Registered once per activity by tryReconnect. Success captures the screen and routes to the
     * loading screen; failure ends the session.
     */
    private Unit bindReconnectResult(ResultBuilder builder) {
        builder.onSuccess((Function1<ConnectCourse, Unit>) course -> captureAndRoute(course));
        builder.onFailure((Function3<Integer, String, Throwable, Boolean>) (code, message, throwable) ->
                onReconnectFailed(code, message, throwable));
        return null;
    }

    /**
     * Removes one announced picture and drops the uid's entry when no picture is left, so
     * containsKey means at least one picture is pending.
     */
    private void removeVideoPic(int uid, int pic) {
        if (pendingPics.containsKey(uid)) {
            Set<Integer> pics = pendingPics.get(uid);
            if (pics.contains(pic)) {
                pics.remove(pic);
            }
            if (pics.size() == 0) {
                pendingPics.remove(Integer.valueOf(uid));
            }
        }
    }

    /**
     * Bit 32 set shows the large head; cleared returns to the small head. In a type-three course,
     * an identity-6 member is taken off stage first in two cases: a student viewer from another
     * group sees it, or a teacher or assistant sees it without bit 2.
     */
    private void handleHeadChange(CourseMember member) {
        if (RoleFormatter.testFlag(member.getStateBits(), 32)) {
            refreshHeadMember(member);
        } else {
            if (getCourseConnect().getCourseInfo().isTypeThreeCourse() && member.getIdentity() == 6) {
                if (!isTeacher() && !isSelfAssistant()) {
                    if (member.getGroupId() != courseInfo.getUserInfo().getGroupId()) {
                        removeFromStage(member);
                    }
                } else if (!member.hasStateBit2()) {
                    removeFromStage(member);
                }
            }
            showSmallHead(member);
        }
    }

    /**
     * Starts the SDK camera recording into the own head texture, plus the wall texture when the
     * video wall is showing. wallOnly is true when the wall is the only target. Does nothing
     * without camera use. recordRunning is set even when the SDK is missing, and the device state
     * is sent after each attempt.
     */
    private void startLocalRecord(TextureViewCrop localTV, int rotation, boolean showLargeHead) {
        if (!isCameraUse) {
            return;
        }
        LegacyLogger.info("CourseSession", "startLocalRecord orientation :" + rotation);
        try {
            Point size = getEncodeSize(showLargeHead);
            LegacyLogger.warn("CourseSession",
                    String.format("startLocalRecord, view hash: %s, large: %s, localScale: %s, w: %s: h: %s, recordRunning: %s orientation: %s",
                            Integer.toHexString(localTV.hashCode()), Boolean.valueOf(showLargeHead), Integer.valueOf(encodeScale),
                            Integer.valueOf(size.x), Integer.valueOf(size.y), Boolean.valueOf(recordRunning), Integer.valueOf(rotation)));
            if (sdk != null) {
                ArrayList<TextureViewCrop> textureViews = new ArrayList<>();
                HeadStageLayout layout = headStageLayout;
                if (layout != null) {
                    MemberAnimHolder holder = layout.getHolder(selfUid);
                    if (holder != null) {
                        isHeadRecording = true;
                        textureViews.add(holder.getOwner().getTextureView());
                    }
                }
                if (videoWall.getVisibility() == View.VISIBLE) {
                    isWallRecording = true;
                    textureViews.add(videoWall.getTextureView());
                }
                // For example, with no head holder and a visible wall there is one texture and
                // isWallRecording is true, so wallOnly is true.
                boolean wallOnly = textureViews.size() == 1 && isWallRecording;
                isVideoOn = sdk.startVideoRecord(textureViews, size.x, size.y, 12, rotation, wallOnly,
                        localVideoOn || remoteVideoOn);
            }
            recordRunning = true;
            LegacyLogger.warn("CourseSession", "startLocalRecord openCamera = " + isVideoOn + " version:" + Build.VERSION.SDK_INT);
            boolean opened = isVideoOn;
            sendDeviceAuthState();
            orientation = rotation;
        } catch (Exception e) {
            LegacyLogger.debug("CourseSession", "dev startLocalRecord failed, msg: \n" + ThrowableUtils.stackTraceToString(e));
        }
    }

    /**
     * Posts the course-finish event, tears the session down and finishes the activity, then clears
     * the static instance and the reconnect count. With no session, it still posts the event and
     * clears the statics.
     */
    public static void destroyInstance() {
        LiveEventBus.get("course_finish_notify").post(1);
        if (getInstance() != null) {
            getInstance().destroySession();
            getInstance().finishActivity();
        }
        sInstance = null;
        currentConnectCount = 0;
    }

    /**
     * Two filters come first. A viewer other than identity 9 or 12 in a group course ignores stage
     * changes of other groups' members when bit 32 did not change. An identity 9 or 12 viewer
     * ignores members with a non-zero group under the same condition. Then bit 2 set shows the
     * member on stage (skipped when bit 32 also changed), and bit 2 cleared removes it.
     */
    private void handleStageChange(int diffBits, CourseMember member) {
        int role = getMemberRole(selfUid);
        if (role != 9 && role != 12) {
            if (member.getIdentity() != 9 && member.getIdentity() != 12 && courseInfo.getCourseInfo().isTypeThreeCourse()
                    && member.getGroupId() != courseInfo.getUserInfo().getGroupId() && !RoleFormatter.testFlag(diffBits, 32)) {
                LegacyLogger.info("CourseSession", "devtest groupid not my_group_id groupid:" + member.getGroupId());
                return;
            }
        } else if (member.getIdentity() != 9 && member.getIdentity() != 12 && !RoleFormatter.testFlag(diffBits, 32) && member.getGroupId() != 0) {
            LegacyLogger.info("CourseSession", "devtest handleStageChange return groupid:" + member.getGroupId());
            return;
        }
        if (RoleFormatter.testFlag(member.getStateBits(), 2)) {
            if (RoleFormatter.testFlag(diffBits, 32)) {
                LegacyLogger.info("CourseSession", "handleStageChange has headbit diff.");
                return;
            }
            showOnStage(member);
        } else {
            removeFromStage(member);
        }
    }

    /**
     * Opens the loading activity with the head and board rectangles and the screenshot path. It
     * then resets and destroys this session directly and clears sInstance. Unlike destroyInstance,
     * it posts no finish event; the old activity is finished 100 ms later.
     */
    private Object launchLoadingActivity(Rect headRect, Rect wareRect, String imgPath, ConnectCourse tmpInfo,
                                         Continuation continuation) {
        Parcelable[] rects = {headRect, wareRect};
        ARouter.getInstance().build("/pxx/activity/CourseLoadingActivity")
                .withInt("my_uid", AppConfig.getService(UserInfoProvider.class).getUserInfo().getUid())
                .withParcelableArray("param", rects).withString("screen_bitmap", imgPath)
                .withSerializable("courseInfo", tmpInfo)
                .withTransition(R.anim.anim_show_fade_in, R.anim.anim_show_fade_out).navigation(activity);
        resetSessionState(false);
        destroySession();
        sInstance = null;
        ExecutorKt.delay(100L, () -> finishActivityCallback());
        return null;
    }

    /**
     * Creates a player for one picture of a member, replacing any existing one. Picture 0 renders
     * into the member's head texture and needs a head view. Picture 1 renders into the
     * screen-share view, which it makes visible. A player without a display view is neither
     * registered nor started.
     */
    private void startVideoPlay(CourseMember member, int pic) {
        if (member == null) {
            LegacyLogger.warn("CourseSession", "startVideoPlay use info is null!");
            return;
        }
        long playerId = buildPlayerId(member.getUid(), pic);
        if (videoPlayers.containsKey(playerId)) {
            stopVideoPlay(member.getUid(), pic);
        }
        LegacyLogger.warn("CourseSession",
                "startVideoPlay uid: " + member.getUid() + ", pic: " + pic + " playerId :" + playerId + " name :" + member.getName());
        VideoPlayer player = new VideoPlayer(playerId);
        WenbaPellemexSdk pellemexSdk = this.sdk;
        if (pellemexSdk != null) {
            player.setSharedContext(pellemexSdk.getEglBase().sharedContext);
        }
        TextureView displayView = null;
        if (pic == 0) {
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                MemberAnimHolder holder = layout.getHolder(member.getUid());
                if (holder != null) {
                    UserHeadView headView = holder.getOwner();
                    if (headView == null) {
                        return;
                    }
                    displayView = headView.getTextureView();
                    player.setTextureView(displayView);
                    player.setSurface(headView.getSurface());
                    // The surface follows the texture's life: a new texture gives the player the
                    // head view's surface, and a destroyed one detaches it.
                    headView.setTextureCallback(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                            player.setSurface(headView.getSurface());
                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                            player.setSurface(null);
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
                    });
                    player.setPlayback(false, 1.0F);
                } else {
                    LegacyLogger.warn("CourseSession", "startVideoPlay called but no UserHolder present, it's a large head");
                }
            }
        } else if (pic == 1) {
            displayView = (TextureView) rootView.findViewById(R.id.screen_share);
            displayView.setVisibility(View.VISIBLE);
            player.setPlayback(true, 1.0F);
            player.setTextureView(displayView);
            // A surface kept from an earlier screen share is reused at once; the listener replaces
            // it when a new texture becomes available.
            Surface surface = screenShareSurface;
            if (surface != null) {
                player.setSurface(surface);
            }
            displayView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    CourseSession.this.screenShareSurface = new Surface(texture);
                    player.setSurface(CourseSession.this.screenShareSurface);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    player.setSurface(null);
                    return false;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
            });
        }
        if (displayView == null) {
            LegacyLogger.warn("CourseSession", "startVideoPlay found displayView is null");
            return;
        }
        player.setOnVideoSizeListener((vPlayer, width, height) -> onVideoSizeChanged(member, player, vPlayer, width, height));
        videoPlayers.put(playerId, player);
        WenbaPellemexSdk current = this.sdk;
        if (current != null) {
            current.startVideoPlay(member.getUid(), pic, player);
        }
    }

    /**
     * Stores the new bits and dispatches the XOR diff. For example, old 0x06 and new 0x03 give
     * diff 0x05, so bits 1 and 4 are handled. The head view refreshes for members with bit 2 and
     * for identity 9.
     */
    private void updateMemberBits(int uid, int oldBits, int stateBits, boolean hasSyncState) {
        CourseMember member = memberMap.get(uid);
        if (member == null) {
            return;
        }
        int diffBits = oldBits ^ stateBits;
        DebugLog.log("uid:" + uid + ",old_bits:" + oldBits + ",state_bits:" + stateBits + ",diff:" + diffBits
                + ",hasSycState:" + hasSyncState);
        member.setStateBits(stateBits);
        handleDiffBits(member, diffBits, hasSyncState);
        if (RoleFormatter.testFlag(member.getStateBits(), 2)) {
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                layout.refreshMember(member);
            }
        } else if (member.getIdentity() == 9) {
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                layout.refreshMember(member);
            }
        }
    }

    /**
     * Runs on the IO dispatcher. It writes the capture as a PNG into the cache directory, then
     * launches the loading screen on the main thread. A write failure is printed and the path is
     * passed on anyway.
     */
    private Object saveScreenShot(Bitmap bitmap, Rect headRect, Rect wareRect, ConnectCourse tmpInfo, Continuation cont) {
        File screenShotFile = new File(FileUtils.instance.getCacheDirPath(activity), "screen_shot.png");
        try {
            OutputStream os = new FileOutputStream(screenShotFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String imgPath = screenShotFile.getAbsolutePath();
        ExecutorKt.runInMain(continuation -> launchLoadingActivity(headRect, wareRect, imgPath, tmpInfo, continuation));
        return null;
    }

    /**
     * Stops the current recording unless a started recording already feeds both the head and a
     * visible wall. It then prepares the recorder when the camera is allowed, or asks for
     * permission after 100 ms.
     */
    private void startRecordingIfNeeded() {
        if (!recordStarted || !isHeadRecording || !isVideoWallVisible || !isWallRecording) {
            recordRunning = false;
            WenbaPellemexSdk pellemexSdk = this.sdk;
            if (pellemexSdk != null) {
                pellemexSdk.stopVideoRecord();
            }
            isVideoOn = false;
        }
        if (PermissionChecker.Companion.hasPermission(activity, Manifest.permission.CAMERA)) {
            isCameraUse = true;
            prepareLocalRecorder();
        } else {
            isCameraUse = false;
            mainHandler.postDelayed(() -> requestAvPermission(), 100L);
        }
    }

    private void dismissProgress() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public static boolean isGroupCourse() {
        if (getInstance() == null) {
            return false;
        }
        return ConnectCourse.Companion.isBaseTypeThree(getInstance().courseInfo);
    }

    /**
     * Reconnect success path. It takes the head and board rectangles and a bitmap of the root view
     * on the main thread, then saves the bitmap off the main thread.
     */
    private Unit captureAndRoute(ConnectCourse course) {
        Rect headRect = new Rect();
        Rect wareRect = new Rect();
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.getTopHeadLayout().getGlobalVisibleRect(headRect);
        }
        courseWare.getPageContainer().getGlobalVisibleRect(wareRect);
        Bitmap bitmap = ViewBitmapUtils.INSTANCE.captureView(rootView);
        ExecutorKt.runInIO(cont -> saveScreenShot(bitmap, headRect, wareRect, course, cont));
        return null;
    }

    /**
     * Copies the ids first because stopVideoPlay removes entries from videoPlayers, which would
     * break iteration over the live key set.
     */
    private void stopAllVideoPlay() {
        List<Long> playerIds = new ArrayList<>();
        for (Long id : videoPlayers.keySet()) {
            playerIds.add(id);
        }
        for (Long id : playerIds) {
            long longValue = id;
            stopVideoPlay(extractUid(longValue), extractPic(longValue));
        }
    }

    /**
     * The teacher always controls. Anyone else does only for the own uid, when the board type is 4
     * or the own member has bit 2 or bit 16.
     */
    public static boolean isMemberControlling(int uid, BoardHost boardView) {
        if (getInstance() == null) {
            return false;
        }
        getInstance();
        if (isTeacher()) {
            return true;
        }
        CourseMember selfMember = getInstance().memberMap.get(getInstance().selfUid);
        if (selfMember != null) {
            if (boardView.getBoardType() == 4 && selfMember.getUid() == uid) {
                return true;
            }
            if (selfMember.getUid() == uid && (selfMember.hasStateBit2() || selfMember.hasStateBit16())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The replay join is posted through the head stage view, only in INIT and only when that view
     * exists.
     */
    private void postReplayAction() {
        if (sessionState == SESSION_STATE_INIT) {
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                layout.post(() -> postReplayRequest());
            }
        }
    }

    private void stopMemberVideo(CourseMember member) {
        if (member.getUid() == selfUid) {
            stopLocalRecordIfIdle();
        } else {
            stopVideoPlay(member.getUid(), 0);
        }
    }

    /**
     * Builds the uploader once per capture, stops a running recording and marks it for resume. It
     * then opens the capture with mode 3 on a board page or mode 4 otherwise; onActivityResult
     * handles request codes 3 and 4.
     */
    private void startCameraCapture() {
        if (recorder == null) {
            recorder = new CameraUploader.Builder().setActivity(activity).setCourseWareView(courseWare)
                    .setKey(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId()).setCreatorId(selfUid)
                    .setBoardHeight(getWhiteboardHeight()).setBoardWidth(getWhiteboardWidth()).setCallback(this).build();
        }
        if (recordRunning) {
            resumeRecord = true;
            isRecord = false;
            stopLocalRecordForce();
        }
        CourseWareView wareView = courseWare;
        if (wareView != null) {
            if (wareView.isBoardMode()) {
                recorder.startTakePhoto(3);
            } else {
                recorder.startTakePhoto(4);
            }
        }
    }

    /**
     * True only for the own uid, when the own member is on stage (bit 2) or is the teacher.
     */
    public static boolean isMemberOnStageOrTeacher(int uid) {
        if (getInstance() == null) {
            return false;
        }
        CourseMember selfMember = getInstance().memberMap.get(getInstance().selfUid);
        return selfMember != null && selfMember.getUid() == uid && (selfMember.hasStateBit2() || selfMember.isTeacher());
    }

    /**
     * Stops recording only when neither the head nor the video wall still uses it.
     */
    private void stopLocalRecordIfIdle() {
        if (!isHeadRecording && !isVideoWallVisible) {
            recordRunning = false;
            WenbaPellemexSdk pellemexSdk = this.sdk;
            if (pellemexSdk != null) {
                pellemexSdk.stopVideoRecord();
            }
            isVideoOn = false;
        }
    }

    /**
     * Observes the member-list and echo-report results for the activity's lifetime.
     */
    private void bindActivityResults(CourseActivity act) {
        importantSession.observeViewModel(act);
        if (act != null && act.getSessionViewModel() != null) {
            ResultBuilderKt.observeResponse(act.getSessionViewModel().getCourseMemberLiveData(), act,
                    builder -> bindMemberListResult(builder));
            ResultBuilderKt.observeResponse(act.getSessionViewModel().getReportEchoLiveData(), act,
                    builder -> bindEchoResult(builder));
        }
    }

    /**
     * Stops recording regardless of head or wall use; used before a photo capture takes the
     * camera.
     */
    private void stopLocalRecordForce() {
        recordRunning = false;
        WenbaPellemexSdk pellemexSdk = this.sdk;
        if (pellemexSdk != null) {
            pellemexSdk.stopVideoRecord();
        }
        isVideoOn = false;
    }

    private void finishActivity() {
        Activity act = getActivity();
        LegacyLogger.info("CourseSession", "finish activity :" + act);
        if (act != null) {
            act.finish();
        }
    }

    public static boolean isGroupDiscuss() {
        if (getInstance() == null) {
            return false;
        }
        return ConnectCourse.Companion.isConfigTypeZero(getInstance().courseInfo);
    }

    /**
     * Stops every picture of one uid. The ids are collected first because stopVideoPlay removes
     * them from the map.
     */
    private void stopVideoPlayForUid(int uid) {
        List<Long> playerIds = new ArrayList<>();
        for (Long id : videoPlayers.keySet()) {
            if (extractUid(id.longValue()) == uid) {
                playerIds.add(id);
            }
        }
        for (Long id : playerIds) {
            long longValue = id;
            stopVideoPlay(extractUid(longValue), extractPic(longValue));
        }
    }

    /**
     * Wires the bottom page tools to the current courseware id, their touchability to the touch
     * mode, and the watermark ball to the course config.
     */
    private void initBottomTools() {
        BottomToolsViewModel viewModel = new ViewModelProvider(activity).get(BottomToolsViewModel.class);
        BottomPageToolsView.Companion.setContainer(bottomPageToolsFrame);
        viewModel.getCurrentCwId().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer cwId) {
                // A negative id means no page, so the tools are removed.
                if (cwId.intValue() < 0) {
                    if (CourseSession.this.bottomPageToolsFrame != null) {
                        CourseSession.this.bottomPageToolsFrame.removeAllViews();
                    }
                    return;
                }
                CoursePageView pageView = CourseSession.this.courseWare.getPageViewById(cwId);
                if (CourseSession.this.bottomPageToolsFrame != null) {
                    BottomPageToolsView childAt = (BottomPageToolsView) CourseSession.this.bottomPageToolsFrame.getChildAt(0);
                    int currentCwId;
                    if (childAt == null) {
                        currentCwId = -1;
                    } else {
                        currentCwId = childAt.getCoursePageView().getCwId();
                    }
                    if (pageView != null) {
                        BottomPageToolsView bottomPageToolsView = pageView.getBottomPageToolsView();
                        // This page's tools are already showing, so there is nothing to do.
                        if (currentCwId == bottomPageToolsView.getCoursePageView().getCwId()) {
                            return;
                        }
                        // A view can have only one parent, so the tools are detached from their
                        // page first.
                        if (bottomPageToolsView.getParent() != null) {
                            ((ViewGroup) bottomPageToolsView.getParent()).removeView(bottomPageToolsView);
                        }
                        CourseSession.this.bottomPageToolsFrame.removeAllViews();
                        CourseSession.this.bottomPageToolsFrame.addView(bottomPageToolsView);
                        CourseSession.this.bottomPageToolsFrame.bringChildToFront(bottomPageToolsView);
                    } else if (currentCwId > 0 && cwId.intValue() != currentCwId) {
                        CourseSession.this.bottomPageToolsFrame.removeAllViews();
                    }
                }
            }
        });
        getUiDataProvider().addListener(new PxxUiDataProvider.Listener() {
            @Override
            public void onTouchModeChanged(int mode) {
                // Modes 1 and 2 block touches on the bottom tools and mode 0 allows them; other
                // modes keep the last setting.
                if (mode != 0) {
                    if ((mode == 1 || mode == 2) && CourseSession.this.bottomPageToolsFrame != null) {
                        CourseSession.this.bottomPageToolsFrame.setCanChildTouch(false);
                    }
                } else if (CourseSession.this.bottomPageToolsFrame != null) {
                    CourseSession.this.bottomPageToolsFrame.setCanChildTouch(true);
                }
            }
        });
        if (courseInfo.getCourseInfo().getCourseConfigInfo().getWatermark_flag() == 1) {
            ballView.setVisibility(View.VISIBLE);
            ballView.setShowText(courseInfo.getCourseInfo().getCourseConfigInfo().getWatermark_info());
        } else {
            ballView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds or refreshes a member from an SDK add-user entry, keeping the same object when the uid
     * is known. Removing before putMember moves the member to the end of the insertion order. Bits
     * are replayed from 0 with the full-sync flag, so every set bit is handled as a change.
     */
    private void addUser(int uid, int stateBits, int role, int adminId, String name, int groupId, String groupName) {
        CourseMember member = memberMap.get(uid);
        if (member == null) {
            member = new CourseMember();
        }
        member.setUid(uid);
        member.setStateBits(stateBits);
        member.setIdentity(role);
        member.setAssistant_uid(adminId);
        member.setName(name);
        member.setGroupId(groupId);
        member.setGroupName(groupName);
        member.setOnline_status(1);
        member.setLeaveState(0);
        member.setDeviceState(-1);
        if (role == 9 || role == 12) {
            member.setLargeFlag(1);
        }
        memberMap.remove(Integer.valueOf(member.getUid()));
        putMember(member);
        CourseToastView toast = this.toastView;
        // No toast for the own join or before the first draw sync.
        if (toast != null && uid != selfUid && hasOnDrawData) {
            toast.showInOut(member, true);
        }
        if (toolsView != null && isSelfAssistant() | isTeacher()) {
            toolsView.addChatPage(groupName, groupId);
        }
        resumePendingVideo(member);
        updateMemberBits(uid, 0, stateBits, true);
        // A newly added identity-9 member receives the device state once recording has started.
        if (role == 9 && recordStarted) {
            sendDeviceAuthState();
        }
        if (role == 9 || role == 12) {
            updateVideoWall();
        }
    }

    /**
     * Does nothing for an unknown player id. Stopping a screen share also hides its view and
     * shrinks it to 1x1, so it takes no space.
     */
    private void stopVideoPlay(int uid, int pic) {
        long playerId = buildPlayerId(uid, pic);
        if (videoPlayers.remove(Long.valueOf(playerId)) == null) {
            return;
        }
        LegacyLogger.warn("CourseSession", "stopVideoPlay uid: " + uid + ", pic: " + pic);
        WenbaPellemexSdk pellemexSdk = this.sdk;
        if (pellemexSdk != null) {
            pellemexSdk.stopVideoPlay(uid, pic);
        }
        if (pic != 0) {
            View view = rootView.findViewById(R.id.screen_share);
            view.setVisibility(View.GONE);
            view.getLayoutParams().width = 1;
            view.getLayoutParams().height = 1;
            view.requestLayout();
        }
    }

    /**
     * Inflates the room layout into the activity, binds the views and listeners, then branches. A
     * replay hides the back button and the tools and sets up the replay layout. A live class
     * registers the tool listeners, the assist tools, the gift handler and the draw config
     * interceptor.
     */
    @SuppressLint("MissingInflatedId")
    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_classin, null);
        rootView = view;
        view.setDrawingCacheEnabled(false);
        activity.setContentView(rootView);
        courseWare = (CourseWareView) view.findViewById(R.id.classin_courseware);
        courseWare.setBoard(courseInfo.getCourseInfo().getCourseConfigInfo().getThemeBoardMode());
        headStageLayout = (HeadStageLayout) view.findViewById(R.id.v_head_stage_layout);
        toolsView = (CourseToolsView) view.findViewById(R.id.classin_chatlayout);
        bottomPageToolsFrame = (ForbiddenFrameLayout) view.findViewById(R.id.classin_bottom_page_tools);
        this.replayLayout = (ReplayLayout) view.findViewById(R.id.classin_replay_layout);
        contentFrame = (FrameLayout) view.findViewById(R.id.classin_content);
        parentFrame = (FrameLayout) view.findViewById(R.id.course_parent);
        rankView = (RankV4View) view.findViewById(R.id.classin_rank);
        editLayout = (LinearLayout) view.findViewById(R.id.white_draw_text_edit_layout);
        imgBack = (ImageView) view.findViewById(R.id.quit_btn);
        toastView = (CourseToastView) view.findViewById(R.id.classin_course_toast_view);
        this.assistContainer = (AssistToolsContainer) view.findViewById(R.id.assist_tools_container);
        ballView = (BallView) view.findViewById(R.id.ball_view);
        videoWall = (VideoWallView) view.findViewById(R.id.videoWallView);
        toolsView.setUiDataProvider(mDataProvider);
        if (courseInfo.getCourseInfo().getCourseConfigInfo().getThemeBoardMode() == 0) {
            imgBack.setImageResource(R.drawable.black_course_quit_btn);
        } else if (courseInfo.getCourseInfo().getCourseConfigInfo().getThemeBoardMode() == 1) {
            imgBack.setImageResource(R.drawable.black_course_quit_btn);
        }
        setLargeHeadBg(courseInfo.getCourseInfo().getCourseConfigInfo().getTheme());
        praiseFrame = (FrameLayout) view.findViewById(R.id.classin_praise_layout);
        praiseAnim = (LottieAnimationView) view.findViewById(R.id.classin_praise_animation);
        removePraiseAnim = (LottieAnimationView) view.findViewById(R.id.classin_remove_praise_animation);
        praiseView = (ImageView) view.findViewById(R.id.classin_praise_view);
        praiseView.setPivotX(0.0F);
        praiseView.setPivotY(0.0F);
        toolsView.setSessionParam(courseInfo);
        initPraiseAnimations();
        toolsView.setActivity(activity);
        toolsView.setPenStateChange(this);
        courseWare.setOnSizeChangeListener(this);
        // An empty click listener makes the content frame clickable, so taps there are consumed
        // instead of reaching views behind it.
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegacyLogger.info("CourseSession", "quit btn destroy youkecoursesession");
                CourseSession.this.showExitDialog();
            }
        });
        initHeadParams();
        initDialogs();
        loadAnimations();
        if (isReplay) {
            imgBack.setVisibility(View.GONE);
            toolsView.findViewById(R.id.classin_tools_container).setVisibility(View.GONE);
            initBottomTools();
            mDataProvider.addListener(new PxxUiDataProvider.Listener() {
                @Override
                public void onSettingClick(View v, boolean checked) {
                    CourseSession.this.settingDialog = new CourseSettingDialogFragment();
                    CourseSession.this.settingDialog.show(CourseSession.this.activity.getSupportFragmentManager(),
                            "CourseSettingDialogFragment");
                }
            });
            initReplayLayout(view);
            return;
        }
        imgBack.setVisibility(View.GONE);
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.hidePlayer();
        }
        initBottomTools();
        mDataProvider.addListener(new PxxUiDataProvider.Listener() {
            @Override
            public void onBlankClick() {
                if (CourseSession.this.assistContainer != null && CourseSession.this.assistContainer.isPanelShowing()) {
                    CourseSession.this.assistContainer.hideAnswerCard();
                }
            }

            @Override
            public void onSelectTool(View v, WhiteboardApplianceType type) {
                // Clicker leaves toolType as it is, and Select sets it to 1.
                switch (type) {
                    case Clicker: {
                        CourseSession.this.selectMode = false;
                        CourseSession.this.eraserMode = false;
                        break;
                    }
                    case Select: {
                        CourseSession.this.toolType = 1;
                        CourseSession.this.selectMode = true;
                        CourseSession.this.eraserMode = false;
                        break;
                    }
                    case Eraser: {
                        CourseSession.this.selectMode = false;
                        CourseSession.this.eraserMode = true;
                        break;
                    }
                    default:
                        break;
                }
                // Observers of toolLive receive the type after every tool choice, even when it did
                // not change.
                CourseSession.this.toolLive.setValue(CourseSession.this.toolType);
            }

            @Override
            public void onRankClick() {
                if (CourseSession.this.assistContainer != null) {
                    CourseSession.this.assistContainer.showRankView(CourseSession.this.rankView);
                }
            }

            @Override
            public void onMarkImportant(int index) {
                // Any mark action first clears the current highlight. A non-negative index then
                // attaches the mark, unless a screen share is showing.
                CourseSession.this.courseWare.getCurPageView().setHighlighted(false);
                CourseSession.getUiDataProvider().uncheckMarkBox();
                if (index >= 0) {
                    if (CourseSession.isScreenShareVisible()) {
                        AppConfig.getToaster().show(CourseSession.this.getContext(), R.string.not_support_mark_important, 0, Gravity.CENTER);
                    } else {
                        CourseSession.this.courseWare.getCurPageView().attachToPage(index);
                    }
                }
            }

            @Override
            public void onDiceClick() {
                if (CourseSession.this.assistContainer != null) {
                    CourseSession.this.assistContainer.rollDice();
                }
            }

            @Override
            public void onDrawTool(View v, WhiteboardApplianceType type) {
                switch (type) {
                    case Pen: {
                        CourseSession.this.toolType = 0;
                        break;
                    }
                    case Text: {
                        CourseSession.this.toolType = 2;
                        break;
                    }
                    case Line: {
                        CourseSession.this.toolType = 3;
                        break;
                    }
                    case Arrow: {
                        CourseSession.this.toolType = 4;
                        break;
                    }
                    case Circle: {
                        CourseSession.this.toolType = 5;
                        break;
                    }
                    case Rect: {
                        CourseSession.this.toolType = 6;
                        break;
                    }
                    default:
                        break;
                }
                // Every draw tool turns select mode on and eraser mode off.
                CourseSession.this.selectMode = true;
                CourseSession.this.eraserMode = false;
                CourseSession.this.toolLive.setValue(CourseSession.this.toolType);
            }

            @Override
            public void onResponderClick() {
                if (CourseSession.this.assistContainer != null) {
                    CourseSession.this.assistContainer.showResponderTool(null);
                }
            }

            @Override
            public void onSettingClick(View v, boolean checked) {
                CourseSession.this.settingDialog = new CourseSettingDialogFragment();
                CourseSession.this.settingDialog.setTheme(CourseSession.this.myTheme);
                CourseSession.this.settingDialog.show(CourseSession.this.activity.getSupportFragmentManager(),
                        "CourseSettingDialogFragment");
            }

            @Override
            public void onMarkModeChanged(View v, boolean enabled) {
                if (CourseSession.this.courseWare.getCurPageView() != null) {
                    CourseSession.this.courseWare.getCurPageView().setHighlighted(enabled);
                }
            }

            @Override
            public void onPenStyleChanged(View v, byte style) {
                CourseSession.this.penStyle = style;
            }

            @Override
            public void onAnswerCardClick() {
                CourseSession.this.assistContainer.showAnswerCard();
            }

            @Override
            public void onCountdownClick() {
                CourseSession.this.assistContainer.showCountDown(null, CourseSession.this.headStageLayout,
                        CourseSession.this.contentFrame);
            }

            @Override
            public void onRandomPickerClick() {
                CourseSession.this.assistContainer.showRandomPickerUser(null, null);
            }
        });
        CourseActivity act = activity;
        if (act != null) {
            AssistToolsContainer container = this.assistContainer;
            if (container != null) {
                container.init(act, selfUid, myUserName, courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId(), isReplay);
            }
            giftHandler = new GiftHandler(activity, selfUid, myUserName,
                    courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId(), isReplay);
        }
        // Every published whiteboard config allows drawing while ctrlEnabled is set.
        mDataProvider.setConfigInterceptor(new Function1<WhiteboardConfig, WhiteboardConfig>() {
            @Override
            public WhiteboardConfig invoke(WhiteboardConfig config) {
                if (CourseSession.this.isCtrlEnabled()) {
                    config.allowDraw();
                }
                return config;
            }
        });
        // A teacher whose course live status is 1 gets a dismissible banner, 30 dp from the top
        // and centred horizontally (gravity 1).
        if (isTeacher() && courseInfo.getCourseInfo().getCourse_live_info().getStatus() == 1) {
            View notLiveView = LayoutInflater.from(activity).inflate(R.layout.view_not_live_broadcast, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.topMargin = ViewUtils.dpToPx(30);
            params.gravity = 1;
            parentFrame.addView(notLiveView, params);
            notLiveView.findViewById(R.id.tv_live_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseSession.this.parentFrame.removeView(notLiveView);
                }
            });
        }
    }

    /**
     * Handles a member leaving. It marks the member offline, removes its video and head, releases
     * its stage seat and turns off its teacher or assistant wall video.
     */
    private void updateMemberState(int uid, int cause, int what) {
        CourseMember member = memberMap.get(uid);
        if (member != null) {
            member.setOnline_status(2);
            onMemberLeave(member);
            LiveDataPostKt.postSync(memberLive, member);
            CourseToastView toast = this.toastView;
            boolean remoteOn = false;
            if (toast != null && uid != selfUid) {
                toast.showInOut(member, false);
            }
            PellemexStageManager.releaseMember(uid);
            // The seat index counts online members in map order up to the leaving member, which
            // counts itself. For [A online, B offline, C leaving], C gets 1.
            int index = -1;
            for (Map.Entry<Integer, CourseMember> entry : memberMap.entrySet()) {
                if (entry.getValue().isOnline() || entry.getValue().getUid() == uid) {
                    index++;
                }
                if (entry.getValue().getUid() == uid) {
                    PellemexStageManager.releaseSeat(member, index);
                    break;
                }
            }
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                layout.hideDialogIfGone(member);
            }
            // XOR clears the bit because it is known to be set; 0x200 and 0x400 are bits 512 and
            // 1024.
            if (member.isTeacher() && member.hasStateBit512()) {
                teacherVideoOn = false;
                member.setStateBits(member.getStateBits() ^ 0x200);
            }
            if (member.isAssistant() && member.hasStateBit1024()) {
                assistantVideoOn = false;
                member.setStateBits(member.getStateBits() ^ 0x400);
            }
            remoteVideoOn = teacherVideoOn || assistantVideoOn ? true : remoteOn;
            if (member.isTeacher() || member.isAssistant()) {
                updateVideoWall();
            }
        }
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.refreshUserInfo();
        }
    }

    /**
     * Creates an empty stored id record for the course the first time. An existing record is kept,
     * so ids already handed out are not reused.
     */
    private void initAtomicId() {
        if (activity != null && courseInfo != null) {
            if (YKApplication.getInstance().loadAtomicIdInfo(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId()) == null) {
                YKApplication.getInstance().putObjectSetting("atomic_id",
                        new AtomicIdInfo(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId(), selfUid, 0, 0, 0));
            }
            return;
        }
        LegacyLogger.debug("CourseSession", "handleCwAtomicId found error !!!");
    }

    /**
     * Theme board mode. getBoardBackground uses the black colour for 1 and the white colour
     * otherwise.
     */
    public static int getBoardType() {
        if (getInstance() == null) {
            return 0;
        }
        if (getInstance().courseInfo == null) {
            return 0;
        }
        return getInstance().courseInfo.getCourseInfo().getCourseConfigInfo().getThemeBoardMode();
    }

    /**
     * The progress dialog cannot be cancelled, and the permission dialog's confirm button leads to
     * settings.
     */
    private void initDialogs() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(0);
        permissionDialog = new BaseDialog.Builder(activity, R.style.CommonDialog)
                .setConfirmText(activity.getString(R.string.str_to_setting)).build();
    }

    /**
     * Fits a video of width x height into the centre area scaled by scale, keeping the aspect
     * ratio. For example, a 1000x500 area at scale 1 with a 640x480 video (ratio 1.33, below 2)
     * gives 666x500. Negative area sizes fall back to the video size.
     */
    private Point calcVideoPointSize(float scale, int width, int height) {
        View view = rootView.findViewById(R.id.center_display);
        int maxWidth = (int) (view.getWidth() * scale);
        int maxHeight = (int) (view.getHeight() * scale);
        if (maxWidth >= 0 && maxHeight >= 0) {
            float ratio = (float) width / height;
            float w = maxWidth;
            float h = maxHeight;
            if (ratio < w / h) {
                maxWidth = (int) (ratio * h);
            } else {
                maxHeight = (int) (w / ratio);
            }
            return new Point(maxWidth, maxHeight);
        }
        return new Point(width, height);
    }

    /**
     * Lays out the first frame from the landscape screen size. The toast and content start below
     * the head height, the tools are placed, and the board size comes from the aspect rectangle.
     */
    private void initHeadParams() {
        int screenW = getScreenSize().x;
        int screenH = getScreenSize().y;
        Rect rect = ViewUtils.getAspectRect(screenW, screenH);
        int headHeight = ViewUtils.getVideoHeight(screenW, screenH);
        FrameLayout.LayoutParams toastParams = (FrameLayout.LayoutParams) toastView.getLayoutParams();
        toastParams.topMargin = headHeight;
        toastView.setLayoutParams(toastParams);
        FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) parentFrame.getLayoutParams();
        parentParams.topMargin = headHeight;
        parentFrame.setLayoutParams(parentParams);
        LegacyLogger.info("CourseSession", "initHeadParams screenw:" + screenW + " screenH:" + screenH + " headLayoutH:" + headHeight);
        layoutTools(screenW, screenH, headHeight, rect.width(), rect.height());
        updateWhiteboardLayout(rect.width(), rect.height());
    }

    /**
     * Starts at most one pending picture, preferring the screen share (1) over the head video (0).
     */
    private void resumePendingVideo(CourseMember member) {
        if (pendingPics.containsKey(member.getUid())) {
            Set<Integer> pics = pendingPics.get(member.getUid());
            if (pics.contains(1)) {
                startVideoPlay(member, 1);
            } else if (pics.contains(0)) {
                startVideoPlay(member, 0);
            }
        }
    }

    /**
     * A hand-up hides the raise-hand tip for that member; skipped in a replay.
     */
    private void hideHandupTip(int uid) {
        if (isReplay) {
            return;
        }
        CourseMember member = memberMap.get(uid);
        if (member != null) {
            toastView.showRaiseHand(member, Boolean.FALSE);
        }
    }

    /**
     * Both animations hide their view when they end or are cancelled, so a cancel caused by the
     * other animation also hides the view.
     */
    private void initPraiseAnimations() {
        praiseAnim.setAnimation("Animation/PraiseAnimationFull.json");
        praiseAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                CourseSession.this.praiseAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                CourseSession.this.praiseAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        removePraiseAnim.setAnimation("Animation/remove_praise.json");
        removePraiseAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                CourseSession.this.removePraiseAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                CourseSession.this.removePraiseAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
    }

    /**
     * Drops the pending pictures, the head, every player and the video-member entry for the uid.
     */
    private void onMemberLeave(CourseMember member) {
        if (member == null) {
            return;
        }
        removePendingPics(member.getUid());
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.removeMember(member);
        }
        stopVideoPlayForUid(member.getUid());
        removeVideoMember(member.getUid());
    }

    private void initReplayLayout(View view) {
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.bindCourse(sdk, courseInfo);
            this.replayLayout.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.stu_num_layout).setVisibility(View.GONE);
    }

    /**
     * Touches ending in the top-left 50 dp square are ignored. Otherwise, in a live class, a touch
     * outside the tools lets them react and returns true.
     */
    private boolean handleTouchUp(float touchX, float touchY) {
        if (touchX < AppConfig2.peekInstance().getDensity() * 50.0F
                && touchY < AppConfig2.peekInstance().getDensity() * 50.0F) {
            return false;
        }
        if (!isReplay) {
            if (toolsView.onTouchOutside(touchX, touchY)) {
                return true;
            }
            if (Math.abs(touchX - touchDownX) < 10.0F) {
                Math.abs(touchY - touchDownY);
            }
        }
        return false;
    }

    /**
     * Starts recording into localTV now when its surface exists and nothing is recording;
     * otherwise recording starts later from the surface-available callback. The other callbacks
     * only log.
     */
    private void bindLocalTextureView(CourseMember member, TextureViewCrop localTV) {
        localTV.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                LegacyLogger.warn("CourseSession",
                        String.format("record surface create, view hash: %s, uid: %s, name: %s, need rec: %s, rec run: %s, large: %s localScale: %s",
                                Integer.toHexString(localTV.hashCode()), Integer.valueOf(member.getUid()), member.getName(),
                                Boolean.valueOf(CourseSession.this.isRecord), Boolean.valueOf(CourseSession.this.recordRunning),
                                Boolean.valueOf(CourseSession.this.isLand), Integer.valueOf(CourseSession.this.encodeScale)));
                // Starts only when recording is wanted and not already running.
                if (CourseSession.this.isRecord && !CourseSession.this.recordRunning) {
                    CourseSession session = CourseSession.this;
                    session.startLocalRecord(localTV, session.getScreenRotation(), CourseSession.this.isLand);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                LegacyLogger.warn("CourseSession",
                        String.format("record surface destroyed, view hash: %s, uid: %s, name: %s, need rec: %s, rec run: %s, large: %s, localScale: %s",
                                Integer.toHexString(localTV.hashCode()), Integer.valueOf(member.getUid()), member.getName(),
                                Boolean.valueOf(CourseSession.this.isRecord), Boolean.valueOf(CourseSession.this.recordRunning),
                                Boolean.valueOf(CourseSession.this.isLand), Integer.valueOf(CourseSession.this.encodeScale)));
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                LegacyLogger.warn("CourseSession",
                        String.format("record surface changed, view hash: %s, uid: %s, name: %s, need rec: %s, rec run: %s, large: %s, localScale: %s",
                                Integer.toHexString(localTV.hashCode()), Integer.valueOf(member.getUid()), member.getName(),
                                Boolean.valueOf(CourseSession.this.isRecord), Boolean.valueOf(CourseSession.this.recordRunning),
                                Boolean.valueOf(CourseSession.this.isLand), Integer.valueOf(CourseSession.this.encodeScale)));
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
        });
        if (localTV.isAvailable() && !recordRunning) {
            startLocalRecord(localTV, getScreenRotation(), isLand);
        } else {
            LegacyLogger.warn("CourseSession",
                    "prepareLocalRecorder when surface is not valid, wait surface callback to start recorder");
        }
    }

    /**
     * Decodes a chat JSON: type 1 is a message and type 51 a state update of an existing message.
     * In a group course that is not config type zero, a student ignores other groups' chat and a
     * muted user ignores all chat. Messages from unknown uids are dropped, and updates are
     * accepted only from teachers and assistants.
     */
    private void signalingChat(byte[] data, int groupId) {
        String json = new String(data);
        try {
            ProtoMsgBase msgBase = ProtoMsgCodec.decodeFrom(json);
            if (msgBase.getMsgType() == 1) {
                CwChatMsg chatMsg = msgBase.toSubType(CwChatMsg.class);
                CourseMember member = memberMap.get(chatMsg.getUid());
                ConnectCourse.Companion companion = ConnectCourse.Companion;
                if (companion.isBaseTypeThree(courseInfo) && !companion.isConfigTypeZero(courseInfo)) {
                    if (isSelfStudent() && !companion.isSameUserGroup(courseInfo, groupId)) {
                        return;
                    }
                    if (isSelfForbidden()) {
                        return;
                    }
                }
                if (member != null) {
                    ChatMessageBean message = new ChatMessageBean(chatMsg.getUid(), chatMsg.getMsg(), member.getName(), false,
                            getMemberRole(chatMsg.getUid()), groupId, chatMsg.getMsg_id());
                    CourseToolsView tools = toolsView;
                    if (tools != null) {
                        tools.addChatMessage(message);
                    }
                }
            } else if (msgBase.getMsgType() == 51) {
                CwChatMsgUpdate updateMsg = msgBase.toSubType(CwChatMsgUpdate.class);
                CourseMember courseMember = memberMap.get(updateMsg.getUid());
                if (courseMember != null && (courseMember.isTeacher() || courseMember.isAssistant())) {
                    ChatMessageBean message = new ChatMessageBean(updateMsg.getUid(), "", courseMember.getName(), false,
                            courseMember.getIdentity(), groupId, updateMsg.getMsg_id(), updateMsg.getState());
                    CourseToolsView tools = toolsView;
                    if (tools != null) {
                        tools.updateChatMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With needReconnect (a connect failure), it retries until currentConnectCount reaches 5, then
     * shows a toast and ends the session. Otherwise only results 100 to 110 end the session with a
     * toast; other codes are left to the caller.
     */
    private void handleSdkError(int result, boolean needReconnect) {
        String prompt = SdkErrorMessages.getConnectErrorText(result, activity);
        if (needReconnect) {
            if (currentConnectCount >= 5) {
                if (prompt != null) {
                    ShadowToast.show(Toast.makeText(activity, prompt, Toast.LENGTH_SHORT));
                }
                destroyInstance();
                return;
            }
            tryReconnect();
            EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "4",
                    "SDK_CONNECT_ERROR\u9519\u8bef\u7801\uff1a" + result);
        } else if (result >= 100 && result <= 110) {
            if (prompt != null) {
                ShadowToast.show(Toast.makeText(activity, prompt, Toast.LENGTH_SHORT));
            }
            EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "7",
                    "SDK_ERROR\u9519\u8bef\u7801\uff1a" + result);
            destroyInstance();
        }
    }

    /**
     * Decodes a control message and dispatches on msgType: 2 hand-up, 8 echo, 13 gift, 30 PPT
     * control, 43 user leave state, 45 device state, 50 answer card, and 20 to 25 the classroom
     * tools (close, dice, responder, responder stop, countdown, random picker). Most types are
     * ignored in a replay, and decode failures are logged.
     */
    private void parseCtrlMsg(int fromUid, int toUid, byte[] data) {
        String json = new String(data);
        LegacyLogger.info("CourseSession", "parseCtrlMsg json:" + json);
        try {
            ProtoMsgBase base = ProtoMsgCodec.decodeFrom(json);
            int msgType = base.getMsgType();
            boolean positive = true;
            if (msgType != 2) {
                if (msgType != 8) {
                    if (msgType != 13) {
                        if (msgType != 30) {
                            if (msgType != 43) {
                                if (msgType != 45) {
                                    if (msgType != 50) {
                                        switch (msgType) {
                                            case 20: {
                                                if (isReplay) {
                                                    return;
                                                }
                                                CwDestoryMsg msg = base.toSubType(CwDestoryMsg.class);
                                                if (msg == null) {
                                                    return;
                                                }
                                                if (this.assistContainer != null) {
                                                    // The close message type picks the tool to remove: 7
                                                    // the picker, 5 the dice, 2 the responder and its
                                                    // board, 4 the answer card.
                                                    if (msg.getType() == 7) {
                                                        this.assistContainer.removeRandomPicker();
                                                        break;
                                                    }
                                                    if (msg.getType() == 5) {
                                                        this.assistContainer.removeDice();
                                                        break;
                                                    }
                                                    if (msg.getType() == 2) {
                                                        this.assistContainer.removeResponder();
                                                        this.assistContainer.removeResponderBoard();
                                                        break;
                                                    }
                                                    if (msg.getType() == 4) {
                                                        this.assistContainer.removeAnswerCard();
                                                    }
                                                }
                                                break;
                                            }
                                            case 21: {
                                                if (isReplay) {
                                                    return;
                                                }
                                                CwRollDiceMsg msg = base.toSubType(CwRollDiceMsg.class);
                                                if (msg != null && msg.getNumber() >= 0) {
                                                    AssistToolsContainer container = this.assistContainer;
                                                    if (container != null) {
                                                        // A dice number of 0 is shown with the flag false,
                                                        // and any positive number with true.
                                                        container.showDice(msg.getNumber(), msg.getNumber() <= 0 ? false : positive);
                                                    }
                                                    break;
                                                }
                                                return;
                                            }
                                            case 22: {
                                                if (isReplay) {
                                                    return;
                                                }
                                                CwResponderMsg msg = base.toSubType(CwResponderMsg.class);
                                                if (msg != null) {
                                                    // student 1 shows the responder tool for the given
                                                    // uid. student 0 shows the responder board to
                                                    // students and the plain responder to everyone else.
                                                    if (msg.getStudent() == 1) {
                                                        AssistToolsContainer container = this.assistContainer;
                                                        if (container != null) {
                                                            container.showResponderTool(msg.getUid());
                                                        }
                                                        break;
                                                    }
                                                    if (msg.getStudent() == 0) {
                                                        if (isSelfStudent()) {
                                                            AssistToolsContainer container = this.assistContainer;
                                                            if (container != null) {
                                                                container.showResponderBoard(msg);
                                                            }
                                                            break;
                                                        }
                                                        AssistToolsContainer container = this.assistContainer;
                                                        if (container != null) {
                                                            container.showResponder();
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                            case 23: {
                                                if (isReplay) {
                                                    return;
                                                }
                                                // Identity 9 ignores responder stop messages.
                                                if (getMemberRole(selfUid) == 9) {
                                                    return;
                                                }
                                                CwResponderMsg msg = base.toSubType(CwResponderStopMsg.class);
                                                if (msg != null && msg.getStudent() == 0) {
                                                    CourseMember member = memberMap.get(msg.getUid());
                                                    // A uid of -1 or an unknown member clears the
                                                    // responder name.
                                                    if (msg.getUid() != -1 && member != null) {
                                                        AssistToolsContainer container = this.assistContainer;
                                                        if (container != null) {
                                                            container.onResponderUpdate(member.getName());
                                                        }
                                                        break;
                                                    }
                                                    AssistToolsContainer container = this.assistContainer;
                                                    if (container != null) {
                                                        container.onResponderUpdate("");
                                                    }
                                                    break;
                                                }
                                                return;
                                            }
                                            case 24: {
                                                if (isReplay) {
                                                    return;
                                                }
                                                CwCountDownTimerMsg msg = base.toSubType(CwCountDownTimerMsg.class);
                                                if (msg == null) {
                                                    return;
                                                }
                                                AssistToolsContainer container = this.assistContainer;
                                                if (container != null) {
                                                    container.showCountDown(msg.getTime(), headStageLayout, contentFrame);
                                                }
                                                break;
                                            }
                                            case 25: {
                                                if (isReplay) {
                                                    return;
                                                }
                                                getMemberRole(selfUid);
                                                CwRandomPickerMsg msg = base.toSubType(CwRandomPickerMsg.class);
                                                // A picker message needs a positive picked user id.
                                                if (msg != null && msg.getPicker_user_id().intValue() > 0) {
                                                    AssistToolsContainer container = this.assistContainer;
                                                    if (container != null) {
                                                        container.showRandomPicker(msg);
                                                    }
                                                    break;
                                                }
                                                return;
                                            }
                                            default:
                                                break;
                                        }
                                    } else {
                                        if (isReplay) {
                                            return;
                                        }
                                        int role = getMemberRole(selfUid);
                                        // Identity 6 updates the answer card in the tools,
                                        // identities 9 and 12 route it to the assist container,
                                        // and others ignore it.
                                        if (role != 9 && role != 12) {
                                            if (role == 6) {
                                                CwAnswerCardMsg msg = base.toSubType(CwAnswerCardMsg.class);
                                                toolsView.updateAnswerCard(msg, 0);
                                            }
                                        } else {
                                            CwAnswerCardMsg msg = base.toSubType(CwAnswerCardMsg.class);
                                            AssistToolsContainer container = this.assistContainer;
                                            if (container != null) {
                                                container.onAnswerCardMsg(msg, 0);
                                            }
                                        }
                                    }
                                } else {
                                    // Device and user states are taken only when addressed to the
                                    // own uid.
                                    if (toUid != selfUid) {
                                        return;
                                    }
                                    CwDeviceAuthorStateMsg msg = base.toSubType(CwDeviceAuthorStateMsg.class);
                                    CourseMember member = memberMap.get(fromUid);
                                    if (member != null && headStageLayout != null) {
                                        member.setDeviceState(msg.state_bits);
                                        headStageLayout.refreshMember(member);
                                    }
                                }
                            } else {
                                if (toUid != selfUid) {
                                    return;
                                }
                                CwUserStateMsg msg = base.toSubType(CwUserStateMsg.class);
                                CourseMember member = memberMap.get(msg.uid);
                                if (member != null) {
                                    member.setLeaveState(msg.state);
                                    if (member.getLeaveState() == 1) {
                                        toastView.showRaiseHand(member, Boolean.TRUE);
                                    }
                                    HeadStageLayout layout = headStageLayout;
                                    if (layout != null) {
                                        layout.refreshMember(member);
                                    }
                                }
                            }
                        } else {
                            CwPPTCtrlMsg msg = base.toSubType(CwPPTCtrlMsg.class);
                            if (msg != null) {
                                CourseWareView wareView = courseWare;
                                if (wareView != null) {
                                    wareView.onPaperPageUpdate(msg.cw_id, msg.element_id, msg.flag, msg.value);
                                }
                            }
                        }
                    } else {
                        if (isReplay) {
                            return;
                        }
                        CwUserGetGiftMsg msg = base.toSubType(CwUserGetGiftMsg.class);
                        giftHandler.showGift(msg, headStageLayout, courseWare);
                    }
                } else {
                    if (isReplay) {
                        return;
                    }
                    // Echo messages apply only to the named uid. The log timer is created once and
                    // restarted on each message.
                    if (base.toSubType(CwEchoMsg.class).uid != selfUid) {
                        return;
                    }
                    stopEcho();
                    notifyEchoTeacher();
                    if (this.ecLogTimer == null && sdk != null) {
                        DebugLog.logTag("EcAudioLogCountDownTimer", "pellemexSdk.getEcDura():" + sdk.getEcDuration());
                        this.ecLogTimer = new EcAudioLogCountDownTimer(sdk.getEcDuration(),
                                courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId(), sdk);
                    }
                    EcAudioLogCountDownTimer timer = this.ecLogTimer;
                    if (timer != null) {
                        timer.restart();
                    }
                }
            } else {
                // Hand-up: raises the hand on the head, hides the tip, counts it for the hand-up
                // rank and refreshes a visible rank view.
                CwHandupMsg msg = base.toSubType(CwHandupMsg.class);
                if (msg != null) {
                    HeadStageLayout layout = headStageLayout;
                    if (layout != null) {
                        layout.showHandUp(msg.uid);
                    }
                    hideHandupTip(msg.uid);
                    CourseMember member = memberMap.get(msg.uid);
                    if (member != null) {
                        member.setHandUpCount(member.getHandUpCount() + 1);
                    }
                    RankV4View rank = this.rankView;
                    if (rank != null && this.assistContainer != null && rank.getVisibility() == View.VISIBLE) {
                        this.assistContainer.loadRankView(this.rankView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LegacyLogger.debug("CourseSession", "parseCtrlMsg():" + e.getMessage());
        }
    }

    private void showErrorToast(int result) {
        String errorMessage = SdkErrorMessages.getErrorText(result, activity);
        if (errorMessage != null) {
            ShadowToast.show(Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT));
        }
    }

    /**
     * True only in a live class with a courseware view and the tools in clicker mode.
     */
    public static boolean isCourseWareVisible() {
        CourseSession courseSession = getInstance();
        if (courseSession == null) {
            return false;
        }
        return getInstance().courseWare != null && !getInstance().isReplay && getInstance().toolsView.isClickerMode();
    }

    /**
     * Display.getRotation value: 0 to 3 for 0, 90, 180 and 270 degrees.
     */
    private int getScreenRotation() {
        return ((WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * Muted when the own member lacks bit 4; false without a member.
     */
    public static boolean isSelfForbidden() {
        CourseMember courseMember = getSelfMember();
        if (courseMember != null) {
            return !courseMember.hasStateBit4();
        }
        return false;
    }

    /**
     * Join parameters shared by the live and replay joins; cl_type is 6 on a pad and 5 otherwise.
     * JSON errors are printed and the partly filled object is returned.
     */
    private JSONObject buildJoinParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", getSelfUid());
            params.put("room_id", courseInfo.getCourseInfo().getCourseBaseInfo().getRoomId());
            params.put("course_id", courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId());
            params.put("course_name", courseInfo.getCourseInfo().getCourseBaseInfo().getCourseName());
            params.put("admin_id", courseInfo.getUserInfo().getAssistant_uid());
            params.put("conn_param", courseInfo.getRoomInfo().getData());
            params.put("nick_name", courseInfo.getUserInfo().getName());
            if (AppConfig.getDeviceInfo().isPad()) {
                params.put("cl_type", 6);
            } else {
                params.put("cl_type", 5);
            }
            params.put("group_id", courseInfo.getUserInfo().getGroupId());
            params.put("group_name", courseInfo.getUserInfo().getGroupName());
            params.put("focus_mode", courseInfo.getCourseInfo().getCourseConfigInfo().getFocusMode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The large-head bit 32 decides the encode size. With video already on, only the size changes.
     * Otherwise recording waits for the own head holder's callback, or, without a holder, binds
     * straight to the video wall texture.
     */
    private void prepareLocalRecorder() {
        CourseMember member = memberMap.get(selfUid);
        if (member == null) {
            return;
        }
        boolean large = isLand = RoleFormatter.testFlag(member.getStateBits(), 32);
        if (isVideoOn && sdk != null) {
            changeEncodeSize(large);
            return;
        }
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            MemberAnimHolder holder = layout.getHolder(selfUid);
            if (holder != null) {
                UserHeadView headView = holder.getOwner();
                holder.setCallback(() -> openCamera(headView, member, holder));
            } else {
                LegacyLogger.debug("CourseSession", "dev prepareLocalRecorder failed, stageView.getUser(myUid) returned null");
                bindLocalTextureView(member, videoWall.getTextureView());
            }
        }
    }

    public static boolean isSelfAssistant() {
        CourseMember courseMember = getSelfMember();
        if (courseMember != null) {
            return courseMember.isAssistant();
        }
        return false;
    }

    /**
     * The local member answers for its group: in a group course the one with the group bit (128),
     * outside a group course everyone.
     */
    public static boolean isSelfGroupLeader() {
        CourseMember courseMember = getSelfMember();
        return courseMember != null && (!isGroupCourse() || courseMember.hasStateBit128());
    }

    /**
     * Back to the small head: the camera state is synced and the own live encoder shrinks.
     */
    private void showSmallHead(CourseMember member) {
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.syncCameraState(member);
        }
        if (member.getUid() == selfUid && !isReplay()) {
            changeEncodeSize(false);
        }
    }

    public static boolean isSelfControlling() {
        CourseMember courseMember = getSelfMember();
        return courseMember != null && (courseMember.isAssistant() || courseMember.isTeacher());
    }

    public static boolean isReplay() {
        if (getInstance() == null) {
            return false;
        }
        return getInstance().isReplay;
    }

    private void removeFromStage(CourseMember member) {
        stopMemberVideo(member);
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.onRoleChanged(member);
        }
    }

    public static boolean isSelfStudent() {
        CourseMember courseMember = getSelfMember();
        if (courseMember != null) {
            return courseMember.isIdentity6();
        }
        return false;
    }

    /**
     * Single-member state update from the SDK. Observers receive the member, or null for an
     * unknown uid.
     */
    @Override
    public void onUserStateChanged(int uid, int state) {
        super.onUserStateChanged(uid, state);
        applyMemberBitsChange(uid, state);
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.refreshUserInfo();
        }
        LiveDataPostKt.postSync(memberLive, memberMap.get(uid));
    }

    /**
     * Students see the video wall while the teacher has bit 512 or the assistant has bit 1024;
     * showing it requests recording once the activity resumes. When neither holds and the wall was
     * shown, it is hidden and recording stops unless the head still uses it. Replays never show
     * it.
     */
    public void updateVideoWall() {
        if (isReplay) {
            return;
        }
        CourseMember teacher = memberMap.get(getTeacherId());
        CourseMember admin = memberMap.get(getAssistantUid());
        if (teacher != null && teacher.hasStateBit512() || admin != null && admin.hasStateBit1024()) {
            // Only the transition to visible triggers setup, so repeated calls while the wall is
            // shown do nothing.
            if (isSelfStudent() && videoWall.getVisibility() != View.VISIBLE) {
                isRecord = true;
                isVideoWallVisible = true;
                HeadStageLayout layout = headStageLayout;
                if (layout != null) {
                    videoWall.setWallSize(layout.widthFor(0), headStageLayout.heightFor(0));
                }
                videoWall.setName(myUserName);
                videoWall.setVisibility(View.VISIBLE);
                activity.setPendingResumable(() -> postStartRecord());
            }
        } else if (isVideoWallVisible) {
            isRecord = false;
            isVideoWallVisible = false;
            isWallRecording = false;
            videoWall.setVisibility(View.GONE);
            if (isCameraUse) {
                videoWall.refreshSurface();
            }
            stopLocalRecordIfIdle();
        }
    }

    /**
     * Adds every announced member, logging those that pass hasFlag. It then publishes the own
     * member when it was in the batch, or null otherwise.
     */
    @Override
    public void onAddUsers(int[] uids, int[] stateBits, int[] roles, int[] adminIds, String[] names, int[] groupIds,
                           String[] groupNames) {
        super.onAddUsers(uids, stateBits, roles, adminIds, names, groupIds, groupNames);
        StringBuilder builder = new StringBuilder("add_user\u4eba\u6570:" + uids.length);
        int hasSelf = 0;
        for (int i = 0; i < uids.length; i++) {
            // The client type is the top 4 bits of the state bits; for example, 0x50000003 gives
            // 5.
            int clType = stateBits[i] >> 28 & 0xf;
            if (RoleFormatter.hasFlag(stateBits[i], groupIds[i] > 0)) {
                builder.append(",jnicb_on_add_user: uid = " + uids[i] + ", " + RoleFormatter.describeIdentity(roles[i])
                        + ", adminid = " + adminIds[i] + ", " + RoleFormatter.describeFlags(stateBits[i]) + ", cl_type = "
                        + clType + ", " + new String(names[i]) + " group_id:" + groupIds[i] + " group_name:" + groupNames[i]);
                builder.append(System.getProperty("line.separator"));
            }
            addUser(uids[i], stateBits[i], roles[i], adminIds[i], names[i], groupIds[i], groupNames[i]);
            if (uids[i] == getSelfUid()) {
                hasSelf = 1;
            }
        }
        LegacyLogger.warn("CourseSession", builder.toString());
        builder.delete(0, builder.length());
        if (hasSelf != 0) {
            LiveDataPostKt.postSync(memberLive, getSelfMember());
        } else {
            LiveDataPostKt.postSync(memberLive, null);
        }
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.refreshUserInfo();
        }
    }

    /**
     * Keeps only the first state per courseware id in a live class; later states go through
     * updatePageState.
     */
    public void addPageState(CwPageStateMsg msg) {
        if (msg != null && !isReplay() && pageStateMap.get(msg.cw_id) == null) {
            pageStateMap.put(msg.cw_id, msg);
        }
    }

    /**
     * Real display size normalized to landscape and cached; for example, 1080x2340 becomes
     * 2340x1080. The cache is never refreshed, and the first call needs an attached activity.
     */
    public Point getScreenSize() {
        if (mScreenSize == null) {
            mScreenSize = new Point();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(mScreenSize);
            int width;
            int height;
            if (getScreenSize().x > getScreenSize().y) {
                width = getScreenSize().x;
                height = getScreenSize().y;
            } else {
                width = getScreenSize().y;
                height = getScreenSize().x;
            }
            mScreenSize.set(width, height);
        }
        return mScreenSize;
    }

    /**
     * Only the teacher or an on-stage member sends the page position; the sync type is 1 when the
     * page is not synced. Main boards (type 1) send command 2 with the offset as the position. PDF
     * and Word types 2 and 3 send command 4 with the page and offset. Other types send the state
     * without details.
     */
    public void sendPageMeta(CwPageMetaMsg msg, int page, Integer index, Integer offset) {
        CourseMember member = getMemberMap().get(selfUid);
        isPageSynced(msg.cw_id);
        boolean onStage = member != null ? member.hasStateBit2() : false;
        if (!isTeacher() && !onStage) {
            return;
        }
        CwPageStateMsg stateMsg = new CwPageStateMsg();
        int cwId = stateMsg.cw_id = msg.cw_id;
        stateMsg.cw_zorder = zOrder;
        stateMsg.cw_sync_type = !isPageSynced(cwId) ? 1 : 0;
        int cwType = msg.cw_type;
        if (cwType != 1) {
            if (cwType == 2 || cwType == 3) {
                CwPageStateMsg.DetailPdfWord word = new CwPageStateMsg.DetailPdfWord();
                stateMsg.detailPdfWord = word;
                stateMsg.cw_cmd_type = 4;
                word.page = page;
                word.offset = offset;
            }
        } else {
            CwPageStateMsg.DetailMainBoard board = stateMsg.detailMainBoard = new CwPageStateMsg.DetailMainBoard();
            stateMsg.cw_cmd_type = 2;
            board.pos = offset;
        }
        CourseSessionExtKt.sendPageState(this, stateMsg, false);
    }

    /**
     * Stores the room mode and arms the mic-bit filter in handleDiffBits by setting roomModeFlag
     * to 1.
     */
    @Override
    public void onRoomStateNotify(int roomId, int mode, int extra) {
        super.onRoomStateNotify(roomId, mode, extra);
        DebugLog.log("on_room_state_notify,room_mode:" + mode);
        roomMode = mode;
        roomModeFlag.set(1);
        boolean modeEnabled = isRoomModeEnabled();
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.refreshUserInfo();
        }
        CourseToolsView tools1 = toolsView;
        if (tools1 != null) {
            tools1.updateChatPermission(modeEnabled, false);
        }
    }

    /**
     * Binds the session to a new activity; an older one is detached first. The window stays on and
     * full screen. The volume keys control the music stream (3) in a replay and the voice-call
     * stream (0) in a live class. Views are then inflated and the result observers bound.
     */
    public void attachActivity(CourseActivity act) {
        Log.e("trace", "attachActivity");
        CourseActivity last = activity;
        if (last != null) {
            detachActivity(last);
            LegacyLogger.warn("CourseSession", "onActivityCreate: mActivity != null, not detached for last activity");
        }
        activity = act;
        // The views and tools read the running course through AppConfig.getConfig. The entry is not
        // tied to this screen: one closed without the exit dialog leaves the session and its views.
        AppConfig.register(com.base.proxy.CourseSession.class, new CourseSessionConfig(this), null);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isReplay) {
            getActivity().setVolumeControlStream(3);
            EventTool.Companion.getInstance().reportEventDetailed(10051,
                    AppConfig.getService(UserInfoProvider.class).getUserInfo().getUid(),
                    courseInfo.getCourseInfo().getCourseBaseInfo().getRoomId(),
                    courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId(), null, null);
        } else {
            getActivity().setVolumeControlStream(0);
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebRtcAudioTrack.setAudioPlayHook(null);
        Logger2.enabled = true;
        initViews();
        bindActivityResults(act);
    }

    /**
     * Returns a new map holding only the online members.
     */
    public Map<Integer, CourseMember> getVisibleMembers() {
        return memberMap.entrySet().stream().filter(entry -> isMemberVisible(entry))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Type 2 is the teacher's camera and type 3 the assistant's. The second call re-applies the
     * active flag including local video, so the SDK ends up active when any camera is on.
     */
    @Override
    public void onRemoteCameraOpen(int type) {
        super.onRemoteCameraOpen(type);
        boolean enabled = true;
        if (type == 2) {
            teacherVideoOn = true;
        } else if (type == 3) {
            assistantVideoOn = true;
        }
        boolean remoteOn;
        if (!teacherVideoOn && !assistantVideoOn) {
            remoteOn = false;
        } else {
            remoteOn = true;
        }
        remoteVideoOn = remoteOn;
        WenbaPellemexSdk pellemexSdk = this.sdk;
        if (pellemexSdk != null) {
            pellemexSdk.setVideoActive(remoteOn);
        }
        WenbaPellemexSdk current = this.sdk;
        if (current != null) {
            current.setVideoActive(!localVideoOn && !remoteVideoOn ? false : enabled);
        }
    }

    /**
     * Builds the praise ranking under the member lock. Members with praise enter a bounded queue,
     * and the three highest distinct counts fill praiseRankCounts. The queue is then drained into
     * a list in reverse poll order, and each listed member and the own member get their rank.
     */
    public List<CourseMember> getPraiseRankList() {
        synchronized (memberMap) {
            int rankSize = ConnectCourse.Companion.getRandomPickerMaxCount(getCourseConnect());
            rankQueue = new BoundedPriorityQueue<>(rankSize, (member1, member2) -> comparePraiseCount(member1, member2));
            praiseRankCounts = new LinkedHashMap<>(3);
            praiseRankCounts.put(1, 0);
            praiseRankCounts.put(2, 0);
            praiseRankCounts.put(3, 0);
            for (CourseMember member : memberMap.values()) {
                if (member.getPraiseCount() > 0) {
                    rankQueue.offerLimited(member);
                    int count = member.getPraiseCount();
                    // keep the three highest distinct praise counts in rank order
                    for (Map.Entry<Integer, Integer> entry : praiseRankCounts.entrySet()) {
                        // For example, counts 5, 3, 5, 2 give {1:5, 2:3, 3:2}: a larger count
                        // takes the slot and pushes the old value down to the next rank, and an
                        // equal count stops.
                        int rankCount = entry.getValue();
                        if (count > 0 && count > rankCount) {
                            entry.setValue(count);
                            count = rankCount;
                            continue;
                        }
                        if (count > 0 && rankCount == count) {
                            break;
                        }
                    }
                }
            }
            if (rankQueue.isEmpty()) {
                return new ArrayList<>();
            }
            int size = rankQueue.size();
            List<CourseMember> list = new ArrayList<>(size);
            while (!rankQueue.isEmpty()) {
                CourseMember member = rankQueue.poll();
                if (member != null) {
                    // Inserting at the front reverses the poll order.
                    list.add(0, member);
                    assignPraiseRank(member);
                }
            }
            CourseMember selfMember = getSelfMember();
            if (selfMember != null) {
                assignPraiseRank(selfMember);
            }
            return list;
        }
    }

    /**
     * While the replay is paused, the layout reports the current play time.
     */
    public void onReplayPause() {
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.reportCurrentTime();
        }
    }

    /**
     * In a live class, a leave (true) sets leavingFlag, and the next return opens a 20 s
     * rejoinPending window that onReconnectNotify uses to force a reconnect. A student also sends
     * the state to the teacher and each assistant, and a leave is reported as an event.
     */
    public void notifyUserLeaveState(boolean state) {
        LegacyLogger.info("CourseSession", "user leave course state is " + state);
        if (!isReplay) {
            if (state) {
                leavingFlag = true;
            } else {
                boolean pending = rejoinPending = leavingFlag;
                leavingFlag = false;
                if (pending) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CourseSession.this.rejoinPending = false;
                        }
                    }, 20000L);
                }
            }
        }
        if (!isReplay && sdk != null && selfUid > 0) {
            CwUserStateMsg msg = new CwUserStateMsg();
            msg.uid = selfUid;
            msg.state = state ? 1 : 0;
            JsonObject object = new JsonObject();
            try {
                ProtoMsgCodec.encodeTo(msg, object);
                if (isSelfStudent()) {
                    sdk.sendCtrlMessage(getTeacherId(), 1, object.toString().getBytes());
                    for (CourseMember element : memberMap.values()) {
                        if (element.isAssistant()) {
                            sdk.sendCtrlMessage(element.getUid(), 1, object.toString().getBytes());
                        }
                    }
                }
                if (state) {
                    EventTool.Companion.getInstance().reportEventDetailed(10059, null,
                            courseInfo.getCourseInfo().getCourseBaseInfo().getRoomId(),
                            courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId(), null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LegacyLogger.debug("CourseSession", "sendUserLeaveSateMsg(), send ctrl_message found error");
            }
        }
    }

    /**
     * Keeps the uploaded image and asks for one type-1 id; onAtomicIdNotify gives the image its z
     * value and sends it. The uploader is released either way.
     */
    @Override
    public void onUploadCompleted(CwPageStateMsg.DetailBoard detailBoard) {
        if (detailBoard != null && courseWare != null) {
            pendingBoard = detailBoard;
            LegacyLogger.warn("CourseSession", "onUploadCompleted apply atomic_id ret is "
                    + WenbaPellemexSdk.getInstance().getObjectIdRange(1, 1));
        }
        stopAuxiliaryRecording();
    }

    /**
     * An object id of 0 is only logged; the board is still queued and one type-1 id is requested
     * for it.
     */
    public void queueShapeObject(CwPageStateMsg.DetailBoard board) {
        if (board.object_id == 0) {
            AppConfig.getLogger().info("CourseSession", "getShapeObjectZ object_id = 0  object:  " + board.toString());
        }
        boardLists.add(board);
        LegacyLogger.warn("CourseSession", "getShapeObjectZ apply atomic_id ret is "
                + WenbaPellemexSdk.getInstance().getObjectIdRange(1, 1));
    }

    @Override
    public void onReplayPosition(int position) {
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.onPlayProgress(position);
        }
    }

    /**
     * Publishes the whiteboard config on the UI thread for the own member. A null member also
     * publishes; other members are ignored.
     */
    public void refreshPage(CourseMember member) {
        if (member == null || member.getUid() == selfUid) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CourseSession.this.mDataProvider.publishConfig(member);
                }
            });
        }
    }

    @Override
    public void onLeaveUser(int uid, int cause, int what) {
        super.onLeaveUser(uid, cause, what);
        updateMemberState(uid, cause, what);
    }

    /**
     * Draw rights come from the own bit 2 or bit 16, or from ctrlEnabled.
     */
    public boolean canDrawBoard() {
        CourseMember self = getSelfMember();
        if (self == null || !self.hasStateBit2() && !self.hasStateBit16()) {
            if (isCtrlEnabled()) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void onPenModeChanged(boolean selectMode, int toolType) {
        this.selectMode = selectMode;
        this.toolType = toolType;
        toolLive.setValue(toolType);
    }

    /**
     * Requests a new id range unless one was requested within the last second or the stored record
     * can still extend by ten. The teacher asks for 5000 ids and others for 200.
     */
    public void requestDrawObjIdRange() {
        if (System.currentTimeMillis() - lastApplyTime < 1000L) {
            return;
        }
        if (activity != null && courseInfo != null) {
            AtomicIdInfo idInfo = YKApplication.getInstance().loadAtomicIdInfo(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId());
            if (idInfo != null && idInfo.canExtendByTen()) {
                LegacyLogger.warn("CourseSession", "applyForDrawObjIdRange: id has been applied, lastId is " + idInfo.getLastPos());
            } else {
                int count = isTeacher() ? 5000 : 200;
                int ret = WenbaPellemexSdk.getInstance().getObjectIdRange(0, count);
                lastApplyTime = System.currentTimeMillis();
                LegacyLogger.warn("CourseSession", "applyForDrawObjIdRange: get_draw_obj_id_range ret is " + ret);
            }
        }
    }

    /**
     * Refuses with a toast while a capture is in progress or the board is showing. Otherwise it
     * starts the camera capture, asking for camera permission first when needed.
     */
    public void startPhotoPicker(boolean fromCamera) {
        if (recorder == null && !courseWare.isBoardShowing()) {
            CourseActivity act = activity;
            if (act == null) {
                return;
            }
            if (PermissionChecker.Companion.hasPermission(act, Manifest.permission.CAMERA)) {
                startCameraCapture();
            } else {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.CAMERA);
                permissionDialog.setMessage(activity.getString(R.string.str_need_camera));
                permissionDialog.setPermissions(permissions);
                PermissionX.init(activity).permissions(Manifest.permission.CAMERA)
                        .onExplainRequestReason((scope, deniedList) -> onPermissionExplained(scope, deniedList))
                        .onForwardToSettings((scope, deniedList) -> onPermissionForwarded(scope, deniedList))
                        .request((allGranted, grantedList, deniedList) -> onCameraPermissionResult(allGranted, grantedList, deniedList));
            }
            return;
        }
        ToastUtils.showBottomToast(activity, AppUtils.getStringRes(R.string.str_take_picture_overflow), 1);
    }

    /**
     * State 0 resets members and views before the layout finishes the seek.
     */
    @Override
    public void onReplayStateChanged(int state) {
        if (state == 0) {
            resetSessionState(true);
        }
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.onSeekFinished(state);
        }
    }

    /**
     * Identity of a uid, or 0 when the uid is unknown.
     */
    public int getMemberRole(int uid) {
        CourseMember member = memberMap.get(uid);
        if (member != null) {
            return member.getIdentity();
        }
        return 0;
    }

    @Override
    public void onVideoServerConnected(int result) {
        super.onVideoServerConnected(result);
        if (result == 0) {
            LegacyLogger.info("CourseSession", "connect video server successful!");
        } else {
            LegacyLogger.info("CourseSession", "connect video server failed res:" + result);
        }
    }

    /**
     * An open input is closed first and consumes the press, fast repeats are ignored, and an
     * existing dialog is replaced. Confirming ends the session.
     */
    public void showExitDialog() {
        LegacyLogger.info("CourseSession", "quit btn destroy youkecoursesession");
        if (toolsView.hideInput()) {
            return;
        }
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        Dialog dialog = confirmDialog;
        if (dialog != null && dialog.isShowing()) {
            confirmDialog.dismiss();
        }
        BaseDialog exitDialog = new BaseDialog(getActivity(), R.style.CommonDialog);
        confirmDialog = exitDialog;
        if (isReplay) {
            exitDialog.setMessage(getActivity().getString(R.string.str_exit_replay));
        } else {
            exitDialog.setMessage(getActivity().getString(R.string.str_exit_sure));
        }
        confirmDialog.setConfirmText(getActivity().getString(R.string.str_exit));
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog current = CourseSession.this.confirmDialog;
                if (current != null && current.isShowing()) {
                    CourseSession.this.confirmDialog.dismiss();
                }
                if (!CourseSession.this.isReplay) {
                    EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "1",
                            "\u7528\u6237\u4e3b\u52a8\u70b9\u51fb\u6309\u94ae\u9000\u51fa\u623f\u95f4");
                }
                CourseSession.destroyInstance();
            }
        });
        confirmDialog.show();
    }

    /**
     * Board background: white for mode 0 and unknown modes, black for mode 1. A parsable theme
     * colour replaces it; an empty value or a parse failure keeps the mode colour.
     */
    public Drawable getBoardBackground() {
        int parseColor;
        try {
            String color = courseInfo.getCourseInfo().getCourseConfigInfo().getTheme().getWhiteBoard().getBg_color();
            if (!TextUtils.isEmpty(color)) {
                parseColor = Color.parseColor(color);
            } else {
                parseColor = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseColor = -1;
        }
        GradientDrawable drawable = (GradientDrawable) androidx.core.content.ContextCompat.getDrawable(activity,
                R.drawable.shape_rect_corner_translate);
        if (getBoardType() == 0) {
            drawable.setColor(rootView.getResources().getColor(R.color.board_white));
        } else if (getBoardType() == 1) {
            drawable.setColor(rootView.getResources().getColor(R.color.board_black));
        } else {
            drawable.setColor(rootView.getResources().getColor(R.color.board_white));
        }
        if (parseColor != -1) {
            drawable.setColor(parseColor);
        }
        return drawable;
    }

    /**
     * ctrlEnabled is stored only when the tools view exists. Non-teachers republish their member
     * and config, so their draw rights follow.
     */
    public void setCtrlEnabled(boolean enabled) {
        CourseToolsView tools = toolsView;
        if (tools != null) {
            this.ctrlEnabled = enabled;
            tools.onPenStateChange(enabled);
        }
        if (!isTeacher()) {
            getMemberLive().postValue(getSelfMember());
            mDataProvider.publishConfig(getSelfMember());
        }
    }

    @Override
    public void onDrawObjNotify(int what, int key, byte[] data) {
        super.onDrawObjNotify(what, key, data);
        CourseWareView wareView = courseWare;
        if (wareView != null) {
            wareView.onGraphSyncData(what, key, data);
        }
    }

    public void setStage(int uid, boolean isPraise) {
        if (isPraise) {
            showPraiseAnimation(uid);
        } else {
            hidePraiseAnimation(uid);
        }
    }

    /**
     * The SDK asks to open the mic. With permission it opens at once; otherwise the mic is marked
     * unavailable and permission is requested after 100 ms.
     */
    @Override
    public void onOpenLocalMicNotify() {
        super.onOpenLocalMicNotify();
        mStartOpenMic = true;
        LegacyLogger.info("CourseSession", " on_open_local_mic_notify");
        if (PermissionChecker.Companion.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            isMicOpen = true;
            WenbaPellemexSdk pellemexSdk = this.sdk;
            if (pellemexSdk != null) {
                pellemexSdk.openMic();
                this.sdk.setMicFilter(null);
            }
        } else {
            isMicOpen = false;
            mainHandler.postDelayed(() -> requestAvPermission(), 100L);
        }
    }

    public void refreshSelfHead() {
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.showHandUp(selfUid);
        }
    }

    @Override
    public void onDrawDataNotify(int what, byte[] data) {
        super.onDrawDataNotify(what, data);
        CourseWareView wareView = courseWare;
        if (wareView != null) {
            wareView.onPenData(what, data);
        }
    }

    /**
     * The countdown toast is shown only for messages about this course.
     */
    public void onCountdown(String id, long msgAge) {
        if (toastView != null && id.equals(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId())) {
            toastView.showCountdown(msgAge, getBoardType());
        }
    }

    @Override
    public void onRoomLocked() {
        EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "8",
                "\u623f\u95f4\u88ab\u9501\u5b9a\uff0c\u8c03\u7528leaveRoom\u79bb\u5f00\u623f\u95f4");
        super.onRoomLocked();
    }

    /**
     * Routes an operation by key. The gift keys 150994944 and 167772160 go to the gift handler at
     * the end. Then come rank, camera, realSignaling keys, stage rotation, theme and hand-up
     * switch, and everything else goes to the courseware. Order matters: a key taken by
     * realSignaling never reaches the later checks.
     */
    @Override
    public void onKvOpNotify(int operation, int key, byte[] data) {
        super.onKvOpNotify(operation, key, data);
        KvKeyInfo keyInfo = new KvKeyInfo(key);
        AppConfig.getKvLogger().info("on_kv_op_notify",
                "operation:" + operation + " key :" + key + " keyinfo :" + keyInfo.toString() + " data :" + new String(data));
        if (key != 150994944 && key != 167772160) {
            if (key == 117440512) {
                if (isReplay) {
                    return;
                }
                AssistToolsContainer container = this.assistContainer;
                if (container != null) {
                    container.onRankMessage(rankView, operation, data);
                }
                return;
            }
            if (key == 83886080) {
                HeadStageLayout layout = headStageLayout;
                if (layout != null) {
                    layout.handleCameraMessage(operation, data, false);
                }
                return;
            }
            if (realSignaling.canHandle(key)) {
                realSignaling.handle(operation, key, data);
                return;
            }
            // Stage rotation is handled only in a live class outside type-three courses. On starts
            // rotation for the teacher and activates the stage for an assistant; off deactivates
            // it, and so does a decode failure.
            if (key == 100663296 && !isReplay() && !courseInfo.getCourseInfo().isTypeThreeCourse()) {
                String json = new String(data);
                try {
                    CwRotateStageState state = ProtoMsgCodec.decodeFrom(json).toSubType(CwRotateStageState.class);
                    if (state.is_on) {
                        if (isTeacher()) {
                            PellemexStageManager.startRotation(Boolean.TRUE);
                        } else if (isSelfAssistant()) {
                            PellemexStageManager.stageActive = true;
                        }
                    } else {
                        PellemexStageManager.stageActive = false;
                    }
                    if (toolsView != null && isTeacher()) {
                        toolsView.onToolsVisibilityChange(state.is_on);
                    }
                } catch (Exception e) {
                    PellemexStageManager.stageActive = false;
                    e.printStackTrace();
                }
                return;
            }
            if (key == 201326592) {
                String json = new String(data);
                AppConfig.getLogger().info("CourseSession", "kv op :" + json);
                try {
                    setLargeHeadBg(ProtoMsgCodec.decodeFrom(json).toSubType(CwThemeUpdateMsg.class).getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (key == 218103808) {
                String json = new String(data);
                try {
                    // allow_handup 0 closes hand-up, and any other value opens it.
                    if (ProtoMsgCodec.decodeFrom(json).toSubType(CwHandUpTipMsg.class).getAllow_handup() == 0) {
                        toolsView.setCloseHandUp(true);
                    } else {
                        toolsView.setCloseHandUp(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            CourseWareView wareView = courseWare;
            if (wareView != null) {
                wareView.onKvCourseOperation(operation, key, data);
            }
            return;
        }
        if (isReplay) {
            return;
        }
        GiftHandler handler = this.giftHandler;
        if (handler != null) {
            HeadStageLayout layout = headStageLayout;
            if (layout != null) {
                // Operation 1 shows a gift; operation 2 on the first gift key clears the gifts.
                if (operation == 1) {
                    handler.handleGift(key, data, layout, contentFrame);
                } else if (key == 150994944 && operation == 2) {
                    handler.clearGift(layout, contentFrame);
                }
            }
        }
    }

    /**
     * Batch state update: applies each uid's bits, then publishes the own member when it was
     * included, or null otherwise.
     */
    @Override
    public void onUserStatesNotify(int[] userIds, int[] states) {
        StringBuilder bodyBuilder = new StringBuilder("on_user_states_notify(),size: " + userIds.length);
        int myState = 0;
        for (int i = 0; i < userIds.length; i++) {
            bodyBuilder.append(String.format("on_user_states_notify:  uid: %d, data: %d", Integer.valueOf(userIds[i]),
                    Integer.valueOf(states[i])));
            bodyBuilder.append(System.getProperty("line.separator"));
            applyMemberBitsChange(userIds[i], states[i]);
            if (userIds[i] == getSelfUid()) {
                myState = 1;
            }
        }
        LegacyLogger.info("CourseSession", bodyBuilder.toString());
        bodyBuilder.delete(0, bodyBuilder.length());
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.refreshUserInfo();
        }
        if (myState != 0) {
            LiveDataPostKt.postSync(memberLive, getSelfMember());
        } else {
            LiveDataPostKt.postSync(memberLive, null);
        }
        super.onUserStatesNotify(userIds, states);
    }

    /**
     * With a reconnect dialog up, it shows the failure and retries after 2 s; otherwise it shows a
     * toast and retries at once. tryReconnect ends the session after 5 tries.
     */
    @Override
    public void onDisconnectNotify() {
        super.onDisconnectNotify();
        sessionState = SESSION_STATE_DISCONNECTED;
        ReconnectDialog dialog = reconnectDialog;
        if (dialog != null) {
            dialog.showFailed();
            contentFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CourseSession.this.reconnectDialog != null) {
                        CourseSession.this.reconnectDialog.dismiss();
                        CourseSession.this.reconnectDialog = null;
                    }
                    LegacyLogger.info("CourseSession", "reconnect failed destroy youkecoursesession");
                    EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "11",
                            "\u91cd\u8fde\u5931\u8d25\u9000\u51fa\u623f\u95f4");
                    CourseSession.this.tryReconnect();
                }
            }, 2000L);
        } else {
            EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "5",
                    "\u7f51\u7edc\u5dee\u6216\u8005\u65e0\u7f51\u7edc\u65ad\u5f00\u623f\u95f4\u8fde\u63a5\u9000\u51fa\u623f\u95f4");
            showToast("\u548c\u670d\u52a1\u5668\u65ad\u5f00\u4e86\u8fde\u63a5", 0);
            LegacyLogger.info("CourseSession", "disconnect notify destroy youkecoursesession");
            tryReconnect();
        }
    }

    /**
     * Recording was stopped by the SDK, so all local record flags are cleared. The stop below
     * reaches the SDK only when neither the wall nor the head is still in use.
     */
    @Override
    public void onVideoRecordStopped(int result) {
        super.onVideoRecordStopped(result);
        isRecord = false;
        recordStarted = false;
        isCameraUse = true;
        isHeadRecording = false;
        localVideoOn = false;
        stopLocalRecordIfIdle();
    }

    /**
     * Context connect error: may end the session for results 100 to 110, and shows the error text.
     */
    @Override
    public void onConnectErrorInContext(int result) {
        super.onConnectErrorInContext(result);
        handleSdkError(result, false);
        showErrorToast(result);
    }

    /**
     * Sync counterpart of onKvOpNotify with the same key routing, except that syncSignaling is
     * checked after stage rotation and before theme. A teacher deletes synced gift objects instead
     * of showing them. Reaching the courseware sets hasOnDrawData.
     */
    @Override
    public void onKvSyncNotify(int operation, int key, byte[] data) {
        super.onKvSyncNotify(operation, key, data);
        if (key != 150994944 && key != 167772160) {
            if (key == 117440512) {
                if (isReplay) {
                    return;
                }
                AssistToolsContainer container = this.assistContainer;
                if (container != null) {
                    container.onRankMessage(rankView, operation, data);
                }
                return;
            }
            if (key == 83886080) {
                HeadStageLayout layout = headStageLayout;
                if (layout != null) {
                    layout.handleCameraMessage(operation, data, true);
                }
                return;
            }
            if (key == 100663296 && !isReplay() && !courseInfo.getCourseInfo().isTypeThreeCourse()) {
                String json = new String(data);
                try {
                    CwRotateStageState state = ProtoMsgCodec.decodeFrom(json).toSubType(CwRotateStageState.class);
                    if (state.is_on) {
                        if (isTeacher()) {
                            PellemexStageManager.startRotation(Boolean.TRUE);
                        } else if (isSelfAssistant()) {
                            PellemexStageManager.stageActive = true;
                        }
                    } else {
                        PellemexStageManager.stageActive = false;
                    }
                    if (toolsView != null && isTeacher()) {
                        toolsView.onToolsVisibilityChange(state.is_on);
                    }
                } catch (Exception e) {
                    PellemexStageManager.stageActive = false;
                    e.printStackTrace();
                }
                return;
            }
            if (syncSignaling.canHandle(key)) {
                syncSignaling.handle(operation, key, data);
                return;
            }
            if (key == 201326592) {
                String json = new String(data);
                AppConfig.getLogger().info("CourseSession", "kv sync :" + json);
                try {
                    setLargeHeadBg(ProtoMsgCodec.decodeFrom(json).toSubType(CwThemeUpdateMsg.class).getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (key == 218103808) {
                String json = new String(data);
                try {
                    if (ProtoMsgCodec.decodeFrom(json).toSubType(CwHandUpTipMsg.class).getAllow_handup() == 0) {
                        toolsView.setCloseHandUp(true);
                    } else {
                        toolsView.setCloseHandUp(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            CourseWareView wareView = courseWare;
            if (wareView != null) {
                wareView.onKvSyncStatus(operation, key, data);
            }
            // For a live teacher, a sync with operation 2 shows the answer sheet from the board
            // cache.
            if (isTeacher() && !isReplay && operation == 2) {
                AssistToolsContainer container = this.assistContainer;
                if (container != null) {
                    container.showAnswerSheet(courseWare.getAnswerBoardCache());
                }
            }
            hasOnDrawData = true;
            return;
        }
        if (isReplay) {
            return;
        }
        if (isTeacher()) {
            sdk.deleteDrawObjData(key);
            return;
        }
        GiftHandler handler = this.giftHandler;
        if (handler != null) {
            handler.handleGift(key, data, headStageLayout, contentFrame);
        }
    }

    /**
     * Type 0 delivers the drawing id range and type 1 a single z value. A notify whose limit is
     * not above base is logged and ignored.
     */
    @Override
    public void onAtomicIdNotify(int type, int base, int limit) {
        super.onAtomicIdNotify(type, base, limit);
        if (activity != null && limit > base) {
            LegacyLogger.warn("CourseSession",
                    String.format(Locale.getDefault(), "apply atomic id is success, on_atomic_id_notify(%d,%d,%d",
                            Integer.valueOf(type), Integer.valueOf(base), Integer.valueOf(limit)));
            if (type != 0) {
                if (type == 1) {
                    Activity act = activity;
                    if (act != null && !act.isFinishing()) {
                        // A waiting uploaded image receives the z value before any queued shape.
                        CwPageStateMsg.DetailBoard board = pendingBoard;
                        if (board != null) {
                            board.z = base;
                            courseWare.updateLocalShape(board);
                            sendDetailBoard(pendingBoard);
                            pendingBoard = null;
                        } else if (boardLists.size() > 0) {
                            CwPageStateMsg.DetailBoard shapeBoard = boardLists.remove(0);
                            shapeBoard.z = base;
                            courseWare.updateLocalShape(shapeBoard);
                            sendBoardWithId(shapeBoard);
                        }
                    }
                }
            } else {
                // Stores the range. When the last handed-out id is at or below base, ids restart
                // at base and the range is announced as an object-type-0 board. For example,
                // lastPos 120 with a new range 500 to 700 makes lastPos 500.
                AtomicIdInfo idInfo = YKApplication.getInstance().loadAtomicIdInfo(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId());
                if (idInfo == null) {
                    idInfo = new AtomicIdInfo(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId(), selfUid, base, limit, 0);
                    YKApplication.getInstance().putObjectSetting("atomic_id", idInfo);
                } else {
                    idInfo.setStartPos(base);
                    idInfo.setLimitPos(limit);
                    YKApplication.getInstance().putObjectSetting("atomic_id", idInfo);
                }
                if (idInfo.getLastPos() <= base) {
                    idInfo.setLastPos(base);
                    YKApplication.getInstance().putObjectSetting("atomic_id", idInfo);
                    CwPageStateMsg.DetailBoard board = CwPageStateMsg.DetailBoard.POOLS.acquire();
                    board.creator_id = selfUid;
                    board.object_id = base;
                    board.object_type = 0;
                    board.base = base;
                    board.limit = limit;
                    sendDetailBoard(board);
                }
            }
        } else {
            LegacyLogger.debug("CourseSession",
                    String.format(Locale.getDefault(), "error: on_atomic_id_notify(%d,%d,%d", Integer.valueOf(type),
                            Integer.valueOf(base), Integer.valueOf(limit)));
        }
    }

    /**
     * Unbinds the session from an activity, closing the progress dialog and removing the root view
     * from its parent.
     */
    public void detachActivity(Activity act) {
        dismissProgress();
        View root = rootView;
        if (root != null) {
            ViewParent parent = root.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        activity = null;
    }

    /**
     * State 0 means reconnecting: the reconnect dialog is shown, and within the rejoinPending
     * window a reconnect is forced once reconnecting lasts over 5 s. For example, a first notify
     * at t and a notify after t + 5000 ms triggers the retry. Any other state stops the timing and
     * hides the dialog.
     */
    @Override
    public void onReconnectNotify(int state) {
        super.onReconnectNotify(state);
        if (isActivityGone()) {
            LegacyLogger.debug("CourseSession", "on_reconnect_notify, mActivity is invalid" + activity);
            return;
        }
        if (state == 0) {
            if (reconnectTime < 0L && rejoinPending) {
                reconnectTime = System.currentTimeMillis();
            }
            LegacyLogger.debug("CourseSession", "on_reconnect_notify, reconnectTime  " + reconnectTime + " bringFrontTime " + rejoinPending);
            if (System.currentTimeMillis() - reconnectTime > 5000L && rejoinPending) {
                currentConnectCount = 0;
                reconnectTime = -1L;
                LegacyLogger.debug("CourseSession", "on_reconnect_notify, tryReconnect");
                tryReconnect();
            }
            if (reconnectDialog == null) {
                Activity act = activity;
                if (act != null && !act.isFinishing()) {
                    reconnectDialog = new ReconnectDialog(activity);
                }
            }
            Dialog dialog = reconnectDialog;
            if (dialog != null && !dialog.isShowing()) {
                Activity act = activity;
                if (act != null && !act.isFinishing()) {
                    reconnectDialog.show();
                }
            }
        } else {
            reconnectTime = -1L;
            Dialog dialog = reconnectDialog;
            if (dialog != null && dialog.isShowing()) {
                reconnectDialog.dismiss();
                reconnectDialog = null;
            }
        }
    }

    /**
     * Success needs both values to be 0. It marks recording as started and local video as on, then
     * resyncs recording when an activity is attached.
     */
    @Override
    public void onVideoRecordStarted(int ssrc, int what) {
        super.onVideoRecordStarted(ssrc, what);
        LegacyLogger.info("CourseSession", "start video record res:" + what);
        boolean started;
        if (what == 0 && ssrc == 0) {
            started = true;
        } else {
            started = false;
        }
        isRecord = started;
        if (!started) {
            return;
        }
        recordStarted = true;
        localVideoOn = true;
        if (activity == null) {
            return;
        }
        startRecordingIfNeeded();
    }

    /**
     * Class over: shows a toast, reports the exit and ends the session.
     */
    @Override
    public void onClassOver() {
        super.onClassOver();
        EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "3",
                "\u623f\u95f4\u4f1a\u8bae\u7ed3\u675f\u9000\u51fa\u623f\u95f4");
        Activity act = activity;
        if (act != null) {
            showToast(act.getString(R.string.str_class_over), 0);
        }
        LegacyLogger.info("CourseSession", "calss over destroy youkecoursesession");
        destroyInstance();
    }

    /**
     * Records the touch-down position and handles touch-up. It always returns false, so the event
     * keeps propagating.
     */
    public boolean onTouch(MotionEvent event) {
        if (rootView == null) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                handleTouchUp(touchX, touchY);
            }
        } else {
            touchDownX = touchX;
            touchDownY = touchY;
        }
        return false;
    }

    @Override
    public void onMemberTipChanged(int uid, boolean show) {
        CourseMember member = memberMap.get(uid);
        if (member != null) {
            if (show) {
                toastView.showPraise(member);
            } else {
                toastView.showRemovePraise(member);
            }
        }
    }

    @Override
    public void onReplayFinished() {
        sessionState = SESSION_STATE_REPLAY_EXITING;
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.onPlaybackComplete();
        }
    }

    @Override
    public void onVideoServerDisconnected(int result) {
        super.onVideoServerDisconnected(result);
        LegacyLogger.info("CourseSession", "disconnect video server!");
    }

    /**
     * Back from another screen (camera, app settings): a head recording that should run but was
     * stopped meanwhile is started again.
     */
    public void onActivityRestart() {
        if (isRecord && !recordRunning) {
            startRecordingIfNeeded();
        }
    }

    /**
     * Entry point after attach: seeds the id store, then starts the replay or the live join, each
     * only from INIT.
     */
    public void startJoin() {
        initAtomicId();
        if (isReplay) {
            postReplayAction();
        } else {
            joinRoomIfIdle();
        }
    }

    public boolean isSelfMicEnabled() {
        CourseMember member = memberMap.get(selfUid);
        if (member == null) {
            return false;
        }
        return RoleFormatter.testFlag(member.getStateBits(), 4);
    }

    /**
     * Only logs the CRC32 of the payload.
     */
    @Override
    public void onBlobData(int uid, int type, int size, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        LegacyLogger.info("ZoneSdkJava", "on_blob_data: crc: 0x" + Integer.toHexString((int) crc.getValue()));
    }

    /**
     * The board was resized. The head stage gets the new size when its height changed, the tools
     * are laid out again, and the centre area is set to the board size.
     */
    @Override
    public void onPageSizeChanged(int width, int height) {
        HeadStageLayout layout = headStageLayout;
        if (layout != null && height != layout.getWhiteboardHeight()) {
            updateWhiteboardLayout(width, height);
        }
        int screenW = getScreenSize().x;
        int screenH = getScreenSize().y;
        HeadStageLayout layout1 = headStageLayout;
        if (layout1 != null) {
            layoutTools(screenW, screenH, layout1.getHeadStageHeight(), width, height);
        }
        rootView.findViewById(R.id.center_display).getLayoutParams().width = width;
        rootView.findViewById(R.id.center_display).getLayoutParams().height = height;
    }

    /**
     * Photo results use request codes 3 and 4. On RESULT_OK (-1), code 4 starts the upload outside
     * board mode and code 3 starts it when uploading is allowed; other cases release the uploader.
     * A recording paused for the capture resumes 100 ms later whatever the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (activity == null) {
            return;
        }
        CourseWareView wareView = courseWare;
        if (wareView != null && requestCode == 5) {
            wareView.dispatchActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 4 || requestCode == 3) {
            if (resultCode == -1) {
                EventTool.Companion.getInstance().reportEventForUid(10043, selfUid);
                if (courseWare == null) {
                    stopAuxiliaryRecording();
                    return;
                }
                LegacyLogger.warn("CourseSession", "onActivityResult end = " + courseWare.isBoardMode() + " requestCode:" + requestCode);
                if (requestCode == 4) {
                    if (!courseWare.isBoardMode()) {
                        CameraUploader uploader = recorder;
                        if (uploader != null) {
                            uploader.start();
                        }
                    } else {
                        stopAuxiliaryRecording();
                    }
                } else if (recorder != null) {
                    if (CourseSessionExtKt.canUploadImage(this)) {
                        recorder.start();
                    } else {
                        stopAuxiliaryRecording();
                    }
                }
            } else {
                stopAuxiliaryRecording();
            }
            if (resumeRecord) {
                resumeRecord = false;
                isRecord = true;
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CourseSession.this.startRecordingIfNeeded();
                    }
                }, 100L);
            }
        }
    }

    /**
     * Publishes [rtt, loss] and logs bad quality. Loss of at least 80 or rtt of at least 300 ms is
     * logged as poor, and loss of at least 20 or rtt of at least 150 ms as not good. For example,
     * rtt 200 with loss 5 gives the second.
     */
    @Override
    public void onNetworkQuality(String json) {
        super.onNetworkQuality(json);
        if (isReplay) {
            return;
        }
        Activity act = activity;
        if (act != null && !act.isFinishing()) {
            try {
                JSONObject object = new JSONObject(json);
                int rtt = object.optInt("rtt");
                int loss = object.optInt("loss");
                netLive.postValue(new Integer[]{rtt, loss});
                String info = "\u5ef6\u8fdf" + rtt + "ms,\u4e22\u5305\u7387" + loss + "%";
                if (loss < 80 && rtt < 300) {
                    if (loss >= 20 || rtt >= 150) {
                        Logger2.warn("CourseSession", "\u5f53\u524d\u7f51\u7edc\u4e0d\u592a\u597d\uff1a" + info);
                    }
                } else {
                    Logger2.warn("CourseSession", "\u5f53\u524d\u7f51\u7edc\u8f83\u5dee\uff1a" + info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the picture first so it can start later, and plays it now when the member is known.
     */
    @Override
    public void onVideoStartPlay(int pic, int uid) {
        super.onVideoStartPlay(pic, uid);
        addPendingVideoPic(uid, pic);
        if (memberMap.get(uid) == null) {
            LegacyLogger.warn("CourseSession", "on_vch_start_play, user info is not arrive, just cache, uid: " + uid + ", pic: " + pic);
        } else {
            CourseMember member = memberMap.get(uid);
            LegacyLogger.warn("CourseSession",
                    "on_vch_start_play, user info arrive, just cache, uid: " + uid + ", pic: " + pic + " member :" + member.getName());
            startVideoPlay(member, pic);
        }
    }

    /**
     * Stops the player and forgets the pending picture.
     */
    @Override
    public void onVideoStopPlay(int pic, int uid) {
        super.onVideoStopPlay(pic, uid);
        stopVideoPlay(uid, pic);
        removeVideoPic(uid, pic);
    }

    /**
     * For the teacher, a record that cannot extend by ten triggers a request for a new range; the
     * current record is still returned.
     */
    public AtomicIdInfo getAtomicIdInfo() {
        AtomicIdInfo idInfo = YKApplication.getInstance().loadAtomicIdInfo(courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId());
        if (idInfo != null && !idInfo.canExtendByTen() && isTeacher()) {
            applyObjIdRange();
        }
        return idInfo;
    }

    /**
     * Back ends the session. In a live class the volume keys change the volume and are consumed.
     * Other keys are not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Activity act = activity;
            if ((act != null ? act.getCurrentFocus() : null) != null) {
                ((InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText();
            }
            LegacyLogger.info("CourseSession", "keycode back destroy youkecoursesession");
            if (!isReplay) {
                EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "1",
                        "\u7528\u6237\u70b9\u51fb\u8fd4\u56de\u952e\u6216\u624b\u52bf\u8fd4\u56de\u9000\u51fa\u623f\u95f4");
            }
            destroyInstance();
            return true;
        }
        if (!isReplay) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                AudioManagerUtils.INSTANCE.increaseVolume(mAppContext);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                AudioManagerUtils.INSTANCE.decreaseVolume(mAppContext);
                return true;
            }
        }
        return false;
    }

    public void setMemberState(int uid, Boolean state) {
        HeadStageLayout layout = headStageLayout;
        if (layout != null) {
            layout.sendCameraState(uid, state);
        }
    }

    /**
     * Clears the teacher or assistant camera flag, and keeps the SDK active while any camera,
     * local or remote, is on.
     */
    @Override
    public void onRemoteCameraClose(int type) {
        super.onRemoteCameraClose(type);
        boolean enabled = false;
        if (type == 2) {
            teacherVideoOn = false;
        } else if (type == 3) {
            assistantVideoOn = false;
        }
        boolean remoteOn;
        if (!teacherVideoOn && !assistantVideoOn) {
            remoteOn = false;
        } else {
            remoteOn = true;
        }
        remoteVideoOn = remoteOn;
        WenbaPellemexSdk pellemexSdk = this.sdk;
        if (pellemexSdk != null) {
            pellemexSdk.setVideoActive(localVideoOn || remoteOn ? true : enabled);
        }
    }

    /**
     * The SDK asks to close the mic: clears the pending open and leaves isMicOpen true.
     */
    @Override
    public void onCloseLocalMicNotify() {
        super.onCloseLocalMicNotify();
        mStartOpenMic = false;
        isMicOpen = true;
        LegacyLogger.info("CourseSession", " on_close_local_mic_notify");
    }

    /**
     * Counts an attempt and reconnects through the course view model. At 5 attempts the counter
     * resets and the session ends. Without a live activity, the attempt is only counted.
     */
    public void tryReconnect() {
        if (currentConnectCount >= 5) {
            currentConnectCount = 0;
            destroyInstance();
            return;
        }
        AppConfig.getLogger().debug("CourseSession", "tryReconnect reTryCount :" + currentConnectCount);
        currentConnectCount++;
        Activity act = activity;
        if (act != null && !act.isFinishing()) {
            CourseViewModel courseViewModel = new ViewModelProvider(activity).get(CourseViewModel.class);
            if (reconnectOwner == null || reconnectOwner.get() != activity) {
                reconnectOwner = new WeakReference<>(activity);
                ResultBuilderKt.observeResponse(courseViewModel.getCodeConnectRoomResult(), activity, builder -> bindReconnectResult(builder));
            }
            courseViewModel.connectRoom(getCourseConnect().getCourseInfo().getCourseBaseInfo().getCourseId());
        }
    }

    @Override
    public void onAudioNoPermission() {
        super.onAudioNoPermission();
        LegacyLogger.info("CourseSession", " on_audio_no_permission");
        if (PermissionChecker.Companion.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            isMicOpen = true;
            WenbaPellemexSdk pellemexSdk = this.sdk;
            if (pellemexSdk != null) {
                pellemexSdk.openMic();
                this.sdk.setMicFilter(null);
            }
        } else {
            isMicOpen = false;
            mainHandler.postDelayed(() -> requestAvPermission(), 100L);
        }
    }

    /**
     * Places the tools around the board. When the side space is not larger than the bottom space,
     * the tools go horizontal below the board; otherwise they go vertical at the side. For
     * example, a 2340x1080 screen with head 200 and board 1600x800 gives side 370 and bottom 80,
     * so the tools go vertical. minWidth is eleven tool widths plus 220 dp.
     */
    public void layoutTools(int screenW, int screenH, int headHeight, int width, int height) {
        int sideSpace = (screenW - width) / 2;
        int bottomSpace = screenH - headHeight - height;
        int toolsWidth = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);
        int toolsHeight = (int) activity.getResources().getDimension(R.dimen.wb_main_tools_width);
        int pageToolsHeight = (int) activity.getResources().getDimension(R.dimen.wb_bottom_page_tools_height);
        int margin = (int) activity.getResources().getDimension(R.dimen.dp_12);
        FrameLayout layout = bottomPageToolsFrame;
        boolean vertical = true;
        if (layout != null) {
            layout.getLayoutParams().width = width;
            if (sideSpace <= bottomSpace) {
                BottomPageToolsView.Companion.setCompact(true);
                int minWidth = toolsWidth * 11 + (int) activity.getResources().getDimension(R.dimen.dp_220);
                // When the bottom space is smaller than a tool, the tools sit on the bottom margin
                // and the page tools are padded below; on narrow screens the page tools also clear
                // the tools' height.
                if (toolsHeight > bottomSpace) {
                    toolsView.setToolsMargin(0, bottomSpace, true);
                    if (screenW > minWidth) {
                        bottomPageToolsFrame.setPadding(0, 0, 0, bottomSpace);
                    } else {
                        bottomPageToolsFrame.setPadding(0, 0, 0, toolsHeight + bottomSpace);
                    }
                } else {
                    int half = bottomSpace / 2;
                    toolsView.setToolsMargin(0, (bottomSpace - toolsHeight) / 2, true);
                    if (screenW > minWidth) {
                        bottomPageToolsFrame.setPadding(0, 0, 0, (bottomSpace - pageToolsHeight) / 2);
                    } else {
                        bottomPageToolsFrame.setPadding(0, 0, 0, (bottomSpace - pageToolsHeight) / 2 + toolsHeight);
                    }
                }
                contentFrame.setPadding(0, 0, 0, 0);
                toolsView.initHorizonTools();
                toastView.setCourseCountdownLayout((int) activity.getResources().getDimension(R.dimen.dp_10));
                toastView.setPraiseLayoutMargin(sideSpace + margin, bottomSpace + toolsWidth);
            } else {
                BottomPageToolsView.Companion.setCompact(false);
                if (toolsWidth > sideSpace) {
                    toolsView.setToolsMargin(sideSpace, 0, false);
                } else {
                    int offset = (sideSpace - toolsWidth) / 2;
                    toolsView.setToolsMargin(offset, 0, false);
                }
                toolsView.initWhiteboardTools();
                bottomPageToolsFrame.setPadding(0, 0, 0, (int) activity.getResources().getDimension(R.dimen.dp_12));
                toastView.setCourseCountdownLayout(sideSpace);
                toastView.setPraiseLayoutMargin(sideSpace + toolsWidth, bottomSpace + margin);
                vertical = false;
            }
        } else {
            vertical = false;
        }
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.setUserInfoSize(width, height, vertical);
        }
        contentFrame.invalidate();
        AssistToolsContainer container = this.assistContainer;
        if (container != null) {
            container.setHeadHeight(headHeight);
        }
    }

    /**
     * A negative state means joined but not yet playing; otherwise the replay is playing.
     */
    @Override
    public void onReplayStateNotify(int state, long time) {
        if (state < 0) {
            sessionState = SESSION_STATE_REPLAY_JOINED;
        } else {
            sessionState = SESSION_STATE_REPLAY;
        }
        ReplayLayout replay = this.replayLayout;
        if (replay != null) {
            replay.startReplay(state, time);
        }
    }

    public int getCourseCwId() {
        CourseWareView wareView = courseWare;
        if (wareView == null) {
            return -1;
        }
        return wareView.getCourseCwId();
    }

    /**
     * Replaces the stored state. In a live class, a change of sync type shows a toast: 0 means
     * sync opened and 1 means sync closed.
     */
    public void updatePageState(CwPageStateMsg msg) {
        if (msg != null) {
            CwPageStateMsg oldMsg = pageStateMap.get(msg.cw_id);
            pageStateMap.put(msg.cw_id, msg);
            if (oldMsg != null && !isReplay()) {
                int syncType = msg.cw_sync_type;
                if (syncType != oldMsg.cw_sync_type) {
                    if (syncType == 0) {
                        ToastUtils.showToastResourceAdvanced(activity, R.string.str_open_cw_sync, 1, Gravity.CENTER);
                        return;
                    }
                    if (syncType == 1) {
                        ToastUtils.showToastResourceAdvanced(activity, R.string.str_close_cw_sync, 1, Gravity.CENTER);
                    }
                }
            }
        }
    }

    /**
     * On success, the own member is built from the returned role and bits, chat and tools are set
     * up, and all bits are replayed from 0. On failure, handleSdkError retries.
     */
    @Override
    public void onConnectNotify(int result, int role, int stateBits, int mode, int extra) {
        super.onConnectNotify(result, role, stateBits, mode, extra);
        // Identities 9, 3 and 12 get no hand-up button.
        if (role == 9 || role == 3 || role == 12) {
            CourseToolsView tools = toolsView;
            if (tools != null) {
                tools.setHandViewVisiable(View.GONE);
            }
        }
        DebugLog.newLine();
        DebugLog.detail("isgroup:" + courseInfo.getCourseInfo().isTypeThreeCourse() + " groupId:"
                + courseInfo.getUserInfo().getGroupId() + " groupName:" + courseInfo.getUserInfo().getGroupName());
        if (result == 0) {
            sessionState = SESSION_STATE_JOINED;
            currentConnectCount = 0;
            roomMode = mode;
            DebugLog.log("on_connect_notify:room_mode:" + mode + ",state_bits:" + stateBits);
            CourseMember member = memberMap.get(selfUid);
            if (member == null) {
                member = new CourseMember();
            }
            member.setUid(selfUid);
            member.setStateBits(stateBits);
            member.setIdentity(role);
            member.setName(myUserName);
            member.setNick_name(myUserName);
            member.setOnline_status(1);
            member.setGroupId(courseInfo.getUserInfo().getGroupId());
            member.setGroupName(courseInfo.getUserInfo().getGroupName());
            if (role == 9 || role == 12) {
                member.setLargeFlag(1);
            }
            putMember(member);
            if (toolsView != null) {
                ConnectCourse.Companion companion = ConnectCourse.Companion;
                if (companion.isBaseTypeThree(courseInfo)) {
                    DebugLog.log("mCurrentGroupId,on_connect_notify,courseMember.isIdentity6():" + member.isIdentity6());
                    if (member.isIdentity6() && !companion.isConfigTypeZero(courseInfo)) {
                        toolsView.hideGroupSelect();
                    } else if (member.isTeacher() || member.isAssistant() || member.isIdentity6() && companion.isConfigTypeZero(courseInfo)) {
                        toolsView.resetChatChannel();
                    }
                }
                toolsView.updateChatPermission(isRoomModeEnabled(), true);
            }
            updateMemberBits(member.getUid(), 0, stateBits, true);
            refreshPage(member);
            LiveDataPostKt.postSync(memberLive, member);
            if (!isReplay) {
                AssistToolsContainer container = this.assistContainer;
                if (container != null) {
                    container.refreshTools(role, headStageLayout, contentFrame);
                }
            }
        } else {
            handleSdkError(result, true);
        }
        CourseToolsView tools = toolsView;
        if (tools != null) {
            tools.refreshUserInfo();
        }
    }

    public CoursePageView getCurPageView() {
        CourseWareView wareView = courseWare;
        if (wareView == null) {
            return null;
        }
        return wareView.getCurPageView();
    }

    /**
     * Whether the own user may operate the current page; never in a replay or on a non-PPT board.
     * The teacher may when the courseware is visible. Others on a PPT page need to be on stage
     * with the courseware visible. Others in sync mode also need interaction enabled. Otherwise
     * interaction enabled alone decides.
     */
    public boolean isPageOperable() {
        boolean replay = isReplay;
        boolean denied = false;
        if (replay) {
            return false;
        }
        CourseWareView wareView = courseWare;
        if (wareView != null) {
            if (!(wareView.getCurrentBoard() instanceof PptBoardView)) {
                return false;
            }
            if (isTeacher()) {
                if (isCourseWareVisible()) {
                    return true;
                }
                return false;
            }
            PptBoardView currentBoard = (PptBoardView) courseWare.getCurrentBoard();
            CourseMember member = getMemberMap().get(selfUid);
            boolean syncMode = currentBoard.isSyncMode();
            int isPpt = currentBoard.getIsPPtOrOther() == 1 ? 1 : 0;
            boolean onStage;
            if (member != null) {
                onStage = member.hasStateBit2();
                member.isAssistant();
            } else {
                onStage = false;
            }
            if (isPpt != 0) {
                return onStage && isCourseWareVisible() ? true : denied;
            }
            if (syncMode) {
                return courseWare.isInteractEnabled() && onStage && isCourseWareVisible() ? true : denied;
            }
            return courseWare.isInteractEnabled();
        }
        return false;
    }

    public void refreshRank() {
        RankV4View rank = this.rankView;
        if (rank != null && assistContainer != null && rank.getVisibility() == View.VISIBLE) {
            assistContainer.loadRankView(this.rankView);
        }
    }

    /**
     * Tests room mode bit 0x100; for example, 0x101 is enabled and 0x001 is not.
     */
    public boolean isRoomModeEnabled() {
        if (RoleFormatter.testFlag(roomMode >>> 8, 1)) {
            return true;
        }
        return false;
    }

    /**
     * Always remembers the theme, but applies it only once all views exist; resetSessionState and
     * initViews apply it again.
     */
    public void setLargeHeadBg(CourseInfo.Theme theme) {
        myTheme = theme;
        FrameLayout layout = contentFrame;
        if (layout != null && videoWall != null && courseWare != null && headStageLayout != null) {
            ThemeColorHelper helper = ThemeColorHelper.INSTANCE;
            layout.setBackgroundColor(helper.getBackgroundColor(activity, theme));
            videoWall.setBackground(androidx.core.content.ContextCompat.getColor(activity, R.color.board_black_head_bg));
            courseWare.setBackgroundBoard(theme.getWhiteBoard().getBg_image_url());
            courseWare.setBackgroundBoardColor(helper.getTextColor(activity, theme));
            courseWare.setBoardTheme(theme.getWhiteBoard());
            AppConfig.getImageLoader().loadImage(activity, theme.getVideo().getImageUrl(), headStageLayout.getImageThemeView());
            headStageLayout.getImageThemeView().setTheme(theme.getVideo());
        }
    }

    /**
     * The teacher and on-stage members (bit 2) may act when the courseware is visible or a page
     * number was clicked. Bit 16 without stage also needs an unsynced page. Everyone else may act
     * only on unsynced pages.
     */
    public boolean canOperatePage(int cwId, boolean isClickPageNum) {
        if (getInstance() == null) {
            return false;
        }
        boolean isSyncPage = getInstance().isPageSynced(cwId);
        int isPPTAllow;
        if (!isCourseWareVisible() && !isClickPageNum) {
            isPPTAllow = 0;
        } else {
            isPPTAllow = 1;
        }
        CourseMember selfMember = getMemberMap().get(selfUid);
        boolean isStage;
        boolean assistant;
        if (selfMember != null) {
            isStage = selfMember.hasStateBit2();
            assistant = selfMember.hasStateBit16();
        } else {
            assistant = false;
            isStage = false;
        }
        if (isTeacher()) {
            return isPPTAllow != 0;
        }
        if (isStage) {
            if (isPPTAllow != 0) {
                return true;
            }
        } else if (assistant) {
            if (!isSyncPage && isPPTAllow != 0) {
                return true;
            }
        } else if (!isSyncPage) {
            return true;
        }
        return false;
    }

    /**
     * The head view is ready. The own live member resyncs recording, and other members start a
     * pending head video.
     */
    public void onMemberViewReady(CourseMember member) {
        if (member.getUid() == selfUid && !isReplay()) {
            startRecordingIfNeeded();
        } else if (pendingPics.containsKey(member.getUid()) && pendingPics.get(member.getUid()).contains(0)) {
            startVideoPlay(member, 0);
        }
    }

    /**
     * Codes 2 and 3 show the reason in a dialog, and any code ends the session.
     */
    @Override
    public void onKickout(int code, byte[] data) {
        super.onKickout(code, data);
        sessionState = SESSION_STATE_KICKED;
        String reason = new String(data);
        if (code == 2) {
            showKickDialog(reason);
            EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "6",
                    "\u88ab\u8001\u5e08\u8e22\u51fa\uff08\u5b66\u751f\uff09\u9000\u51fa\u623f\u95f4");
        } else if (code == 3) {
            EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "2",
                    "\u7528\u6237\u88ab\u6324\u53f7\u9000\u51fa\u623f\u95f4");
            showKickDialog(reason);
        }
        LegacyLogger.info("CourseSession", "kickout destroy youkecoursesession code :" + code + "reason : " + reason);
        destroyInstance();
    }

    /**
     * Pages without a stored state count as synced, as does sync type 0.
     */
    public boolean isPageSynced(int id) {
        CwPageStateMsg stateMsg = pageStateMap.get(id);
        return stateMsg == null || stateMsg.cw_sync_type == 0;
    }

    @Override
    public void onChatMessage(int uid, int type, int length, byte[] data, int groupId) {
        super.onChatMessage(uid, type, length, data, groupId);
        signalingChat(data, groupId);
    }

    /**
     * Same ranking as getPraiseRankList, but by hand-up count and only for identity-6 members with
     * at least one hand-up.
     */
    public List<CourseMember> getHandUpRankList() {
        synchronized (memberMap) {
            int rankSize = ConnectCourse.Companion.getRandomPickerMaxCount(getCourseConnect());
            rankQueue = new BoundedPriorityQueue<>(rankSize, (member1, member2) -> compareByHandCount(member1, member2));
            praiseRankCounts = new LinkedHashMap<>(3);
            praiseRankCounts.put(1, 0);
            praiseRankCounts.put(2, 0);
            praiseRankCounts.put(3, 0);
            for (CourseMember member : memberMap.values()) {
                if (member.getHandUpCount() > 0 && member.isIdentity6()) {
                    rankQueue.offerLimited(member);
                    int count = member.getHandUpCount();
                    // keep the three highest distinct hand-up counts in rank order
                    for (Map.Entry<Integer, Integer> entry : praiseRankCounts.entrySet()) {
                        int rankCount = entry.getValue();
                        if (count > 0 && count > rankCount) {
                            entry.setValue(count);
                            count = rankCount;
                            continue;
                        }
                        if (count > 0 && rankCount == count) {
                            break;
                        }
                    }
                }
            }
            if (rankQueue.isEmpty()) {
                return new ArrayList<>();
            }
            int size = rankQueue.size();
            List<CourseMember> list = new ArrayList<>(size);
            while (!rankQueue.isEmpty()) {
                CourseMember member = rankQueue.poll();
                if (member != null) {
                    list.add(0, member);
                    assignHandRank(member);
                }
            }
            CourseMember selfMember = getSelfMember();
            if (selfMember != null) {
                assignHandRank(selfMember);
            }
            return list;
        }
    }

    @Override
    public void onCtrlMessage(int fromUid, int toUid, int length, byte[] data) {
        super.onCtrlMessage(fromUid, toUid, length, data);
        parseCtrlMsg(fromUid, toUid, data);
    }

    public static int getSessionState() {
        return sessionState;
    }

    /**
     * The teacher is the user whose own uid equals the course host uid.
     */
    public static boolean isTeacher() {
        return getInstance() != null
                && getSelfUid() == getInstance().getCourseConnect().getCourseInfo().getCourseBaseInfo().getHostUid();
    }

    public static MarkImportantSession getImportantSession() {
        if (getInstance() != null) {
            return getInstance().importantSession;
        }
        return null;
    }

    private void removeVideoMember(int uid) {
        videoMembers.remove(Integer.valueOf(uid));
    }

    private void onPermissionExplained(ExplainScope scope, List deniedList) {
        scope.showRequestReasonDialog(permissionDialog);
    }

    private void onPermissionForwarded(ForwardScope scope, List forwardList) {
        scope.showForwardToSettingsDialog(permissionDialog);
    }

    private static Boolean isTeacherOrAssistant(CourseMember member) {
        return member.isTeacher() || member.isAssistant();
    }

    private static boolean isMemberVisible(Map.Entry entry) {
        return ((CourseMember) entry.getValue()).isOnline();
    }

    public static CourseSession getInstance() {
        return sInstance;
    }

    /**
     * Posted on the video wall view's message queue.
     */
    private void postStartRecord() {
        videoWall.post(() -> startRecordingIfNeeded());
    }

    /**
     * The replay join runs off the UI thread.
     */
    private void postReplayRequest() {
        ThreadUtils.runOnWorkThread(() -> enterReplay());
    }

    private Unit bindMemberListResult(ResultBuilder builder) {
        builder.onSuccess((Function1<CourseMemberList, Unit>) list -> onMemberListResult(list));
        return null;
    }

    private Unit bindEchoResult(ResultBuilder builder) {
        builder.onSuccess(result -> onEchoReportResult(result));
        return null;
    }

    /**
     * Shown 200 ms later on the top activity, because destroyInstance finishes the session's own
     * activity right after.
     */
    private void showKickDialog(String reason) {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Activity topActivity = YKApplication.getInstance().getTopActivity();
                if (topActivity != null && !topActivity.isDestroyed() && !TextUtils.isEmpty(reason)) {
                    BaseDialog dialog = new BaseDialog(topActivity, R.style.CommonDialog);
                    dialog.setMessage(reason);
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }, 200L);
    }

    private void onMemberQuestChanged(CourseMember member) {}

    private void showToast(String toast, int duration) {
        com.base.common.utils.ToastUtils.INSTANCE.showTextToastOnTop(activity, toast, duration);
    }

    private void removePendingPics(int uid) {
        pendingPics.remove(Integer.valueOf(uid));
    }

    private Unit finishActivityCallback() {
        finishActivity();
        return null;
    }

    // player id keeps the uid in the low 32 bits and the picture index in the high 32 bits
    private long buildPlayerId(int uid, int pic) {
        // For example, uid 1001 with picture 1 gives 0x1000003E9. The int uid is sign-extended, so
        // extractUid and extractPic recover both parts only for non-negative uids.
        return uid | (long) pic << 32;
    }

    private Activity getActivity() {
        return activity;
    }

    private Context getAppContext() {
        return mAppContext;
    }

    /**
     * Requires an attached activity.
     */
    public boolean isActivityReady() {
        return activity.isPageResumed();
    }

    @Override
    public void onSdkReady() {
        super.onSdkReady();
    }

    public MediaRecordHelper getRecordHelper() {
        return recordHelper;
    }

    public MutableLiveData<Integer[]> getNetLive() {
        return netLive;
    }

    @Override
    public void onHandUpChanged(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    @Override
    public void onSdkRelease() {
        super.onSdkRelease();
    }

    public int getAssistantUid() {
        return courseInfo.getUserInfo().getAssistant_uid();
    }

    @Override
    public MediaPlayer getPraisePlayer() {
        return praisePlayer;
    }

    @Override
    public void onDownloadProgress(int uid, int total, int current, int state, int progress) {}

    public MutableLiveData<Integer> getToolLive() {
        return toolLive;
    }

    @Override
    public MediaPlayer getRemovePraisePlayer() {
        return removePraisePlayer;
    }

    public CourseInfo.Theme getTheme() {
        return myTheme;
    }

    @Override
    public void onReplayDuration(int duration) {}

    @Override
    public CourseWareView getCourseWareView() {
        return courseWare;
    }

    public int getRole(int uid) {
        return getMemberRole(uid);
    }

    public void showEditLayout(boolean show, int posX, int posY, int page) {
        toolsView.showDefaultEdit(text -> onEditTextConfirmed(page, posX, posY, text));
    }

    public MutableLiveData<CourseMember> getMemberLive() {
        return memberLive;
    }

    /**
     * Null after destroySession.
     */
    public WenbaPellemexSdk getSdk() {
        return sdk;
    }

    /**
     * Zero-based index of the last page.
     */
    public Integer getMaxPageIndex() {
        return courseInfo.getCourseInfo().getCourseConfigInfo().getMaxPage() - 1;
    }

    @Override
    public void setPraisePlayer(MediaPlayer player) {
        this.praisePlayer = player;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void setRemovePraisePlayer(MediaPlayer player) {
        this.removePraisePlayer = player;
    }

    @Override
    public HeadStageLayout getHeadStageLayout() {
        return headStageLayout;
    }

    public int getTeacherId() {
        return courseInfo.getCourseInfo().getCourseBaseInfo().getHostUid();
    }

    @Override
    public Integer getUserId() {
        return getSelfUid();
    }

    public String getCourseId() {
        return courseInfo.getCourseInfo().getCourseBaseInfo().getCourseId();
    }

    @Override
    public CourseToolsView getCourseToolsView() {
        return toolsView;
    }

    public void onViewReady() {}

    public ConnectCourse getCourseConnect() {
        return courseInfo;
    }

    public Map<Integer, CourseMember> getMemberMap() {
        return memberMap;
    }

    /**
     * Low 32 bits of a player id.
     */
    public int extractUid(long playerId) {
        return (int) playerId;
    }

    @Override
    public AssistToolsContainer getAssistToolsContainer() {
        return assistContainer;
    }

    public void showCourseCard(CourseCard card, int page, boolean visible) {
        toolsView.showAnswerCard(card, page, visible);
    }

    public boolean isCourseWareReady() {
        return courseWare.isPageReady();
    }

    public void saveAtomicId(AtomicIdInfo idInfo) {
        YKApplication.getInstance().putObjectSetting("atomic_id", idInfo);
    }

    @Override
    public void onDownloadError(int downErrCode) {}

    public int getCurPageIndex() {
        return courseWare.getCurPageIndex();
    }

    public boolean isCtrlEnabled() {
        return ctrlEnabled;
    }

    public int getWhiteboardHeight() {
        return whiteboardHeight;
    }

    /**
     * Offset in seconds; for example, server time 1000 at local time 990 gives 10.
     */
    public void setServerTimeOffset(long serverTime) {
        serverTimeOffset.set(serverTime - System.currentTimeMillis() / 1000L);
    }

    @Override
    public RankV4View getRankView() {
        return rankView;
    }

    public int getWhiteboardWidth() {
        return whiteboardWidth;
    }

    /**
     * High 32 bits of a player id.
     */
    public int extractPic(long playerId) {
        return (int) (playerId >> 32);
    }

    @Override
    public ConnectCourse getConnectCourse() {
        return courseInfo;
    }

    /**
     * No activity, or one that is finishing, counts as gone.
     */
    public boolean isActivityGone() {
        Activity act = activity;
        return act == null || act.isFinishing();
    }

    /**
     * Head-stage members without teachers and assistants.
     */
    public List<CourseMember> getCourseMemberList() {
        return kotlin.collections.CollectionsKt.filterNot(headStageLayout.getCourseMemberList(),
                (Function1<CourseMember, Boolean>) member -> isTeacherOrAssistant(member));
    }
}
