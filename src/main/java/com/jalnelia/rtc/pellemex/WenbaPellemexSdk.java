/*
 * Wraps a native real-time classroom engine behind a process-wide singleton: create() builds the
 * instance, starts a "pellemex_sdk" worker thread and runs the native attach and start on the main
 * thread, after which callers enter a live room or a replay and send audio, video, chat, control
 * and drawing data through JNI. Native code calls back through the jnicb_ methods, which log and
 * then reach the listener proxy, mostly on the main thread and sometimes through the worker first.
 * The alive flag gates most calls and every posted task. destroy() clears that flag, stops the
 * native engine and drops the singleton.
 */
package com.jalnelia.rtc.pellemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.base.proxy.CourseRoleProxy;
import com.base.utils.BoolCallback;
import com.base.utils.Callback;
import com.base.utils.ObjectPool;
import com.common.entity.EncodedObjectId;
import com.velnovio.base.executors.Executor;
import com.velnovio.base.log.DebugLog;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.RoleFormatter;
import com.velnovio.proxy.ServiceHelper;
import com.velnovio.proxy.interfaces.InfoProvider;
import com.zalroren.common.view.TextureViewCrop;
import com.jalnelia.aclass.writingpen.PenEvent;
import com.jalnelia.aclass.writingpen.PenEventCodec;
import com.jalnelia.rtc.DontProguard;
import com.jalnelia.rtc.IoUtils;
import com.jalnelia.rtc.RtcPolicy;
import com.jalnelia.rtc.config.AecmNsConfig;
import com.jalnelia.rtc.track.ElapsedTimer;
import com.jalnelia.rtc.track.FileHolder;
import com.jalnelia.rtc.track.OkHttpJni;
import com.jalnelia.rtc.track.TrackConfig;
import com.jalnelia.rtc.track.TrackMessage;
import com.jalnelia.rtc.track.diagnose.NetworkDiagnostics;
import com.jalnelia.rtc.track.diagnose.PingResult;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.voiceengine.WebRtcAudioTrack;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WenbaPellemexSdk {
    /**
     * System property naming the host the delay probe pings; baidu.com when unset.
     */
    public static final String PING_HOST_PROPERTY = "pxx.ping.host";
    /**
     * The singleton that create() fills and destroy() clears; getInstance and notifyNetChange read
     * it, while md5EncodeHttpKey uses the separate holder instance instead.
     */
    private static WenbaPellemexSdk instance;
    /**
     * Wall-clock time of the last heap check; it is static, so maybeLogMemory throttles across
     * every instance, not per instance.
     */
    private static long lastMemoryCheck;
    /**
     * Audio processing and video settings; enterRoom replaces it only when given a non-null
     * policy, so otherwise the default built in the constructor stays in use.
     */
    private RtcPolicy audioPolicy;
    private EnvProvider appInfo;
    private Context appContext;
    /**
     * Native parameters to push at start: startSdk passes each entry to setParameter after the
     * native start, so entries must be put before create() to be applied that way; later changes
     * need setParameter directly.
     */
    public static final Map<String, Integer> parameters;
    private int roomId;
    private int uid;
    private String orderId;
    /**
     * JSON holding course_name, nick_name and the decoded conn_param fields minus token, built by
     * enterRoom and attached as conn-param to the connect reports.
     */
    private JSONObject connParams;
    private Handler mainHandler;
    /**
     * 0 until a session starts, 1 after enterRoom and 2 after enterReplay; in mode 2 the replay
     * controls work and reportEvent builds nothing, otherwise the replay controls return -1.
     */
    private int mode;
    private ByteBuffer headerBuffer;
    ByteBuffer penBuffer;
    /**
     * Headset state from the HEADSET_PLUG broadcast: count holds the plug state (1 plugged, 0
     * unplugged), message the device name and timeout the microphone extra; the audio methods pick
     * AECM settings by count == 1.
     */
    private TrackConfig headsetState;
    /**
     * Latest Wi-Fi level and average ping time; both start at -1 for unknown and are written from
     * the receiver and the ping thread, hence volatile.
     */
    private volatile int wifiSignal = -1;
    private volatile long pingDelay = -1L;
    /**
     * Exponential averages of the bitrates reported to jnicb_on_vch_state, with each new sample
     * weighted one quarter.
     */
    private float smoothedRecvBitrate;
    private float smoothedSendBitrate;
    private float recvScale = 1.0F;
    private float sendScale = 1.0F;
    /**
     * Set by jnicb_on_graph_data whenever a packet is queued and cleared by pollTask on its next
     * run.
     */
    volatile boolean graphPending = false;
    /**
     * Start time of the current graph sync burst, or -1 when none is running;
     * jnicb_on_graph_sync_data sets it on the first packet of a burst and resets it on status 2.
     */
    long graphSyncStart = -1L;
    /**
     * Counters that thin the logs of jnicb_on_vch_state and jnicb_on_vch_adjust to one call in
     * three.
     */
    private int vchStateCount = 0;
    int vchAdjustCount = 0;
    /**
     * Receives every listener notification; the dispatch helpers run on the main thread except
     * jnicb_on_graph_sync_data and pollTask, which call it from their own threads.
     */
    private PellemexListenerProxy dispatcher;
    /**
     * True from construction until destroy(); once false, tasks posted to the worker or main
     * thread are dropped and the public calls return -1 or do nothing.
     */
    private volatile AtomicBoolean alive;
    /**
     * Worker thread and its handler; tasks posted here run one at a time in post order, and
     * destroy() ends the thread with quit().
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * When true, reportEvent skips reporting and startVideoRecord refuses to start.
     */
    private volatile boolean visitorMode;
    /**
     * Current video recorder, replaced by startVideoRecord and nulled by stopVideoRecord; the
     * encoder calls do nothing while it is null.
     */
    private VideoRecorder videoChannel;
    /**
     * uids whose remote audio players started successfully; destroy() clears the list.
     */
    private ArrayList<Integer> remotePlayers;
    private InitController initController;
    /**
     * True only between a successful native recorder start and the next stopLocalRecorder, which
     * skips the native stop while it is false.
     */
    private boolean localMicOpen;
    private FileHolder trackCleaner;
    /**
     * Runs the ping loop; after shutdownNow in destroy() the loop's next execute is rejected,
     * which ends it.
     */
    private ExecutorService executor;
    private Runnable pingRunnable;
    /**
     * Lets enterRoom start the ping loop at most once per instance, even when rooms are entered
     * again.
     */
    private final AtomicBoolean pingStarted = new AtomicBoolean(false);
    /**
     * Concurrent because native callbacks fill it on their own thread while pollTask drains it on
     * the worker thread.
     */
    private Queue<GraphPacket> graphQueue;
    /**
     * Whether the replay's kv sync with status 2 has been delivered; onKvOp synthesises one while
     * it is false, and a successful seek resets it.
     */
    private volatile boolean replayStarted;
    private Runnable pollTask;
    /**
     * Handles headset plug and connectivity broadcasts; startSdk registers it and destroy()
     * unregisters it.
     */
    private BroadcastReceiver headsetReceiver;
    /**
     * Built on first call to getEglBase under the instance lock and kept afterwards.
     */
    private EglBase eglBase;

    private void ensureLooper() {
        Looper.myLooper();
        Looper.getMainLooper();
    }

    /**
     * Only the first call builds the instance and queues its initialisation; later calls return
     * the same instance and ignore their arguments until destroy() nulls it. The application
     * context, not the caller's, is what gets stored and registered against.
     */
    public static synchronized WenbaPellemexSdk create(Context context, EnvProvider provider) {
        if (instance == null) {
            instance = new WenbaPellemexSdk(provider);
            instance.initAsync(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns the policy's video configuration, whatever the method name says.
     */
    public StreamConfig getAudioPolicy() {
        return this.audioPolicy.getVideoConfig();
    }

    /**
     * Posts onRefresh to the main thread; the post is dropped once the instance is dead.
     */
    public void refreshRoom() {
        this.postToMainThread(new Runnable() {
            public void run() {
                dispatcher.onRefresh();
            }
        });
    }

    /**
     * Reflects the InitController, which jnicb_on_init_done updates with the native result.
     */
    public boolean isInitialized() {
        return this.initController.isInitDone();
    }

    /**
     * Sets up state and the runnables but creates no handlers and no worker thread; create()
     * always goes through the EnvProvider constructor, which chains here, and only the holder
     * instance for md5EncodeHttpKey is built by this constructor alone.
     */
    private WenbaPellemexSdk() {
        this.audioPolicy = new RtcPolicy();
        this.dispatcher = new PellemexListenerProxy();
        this.alive = new AtomicBoolean(true);
        this.visitorMode = false;
        this.remotePlayers = new ArrayList<>();
        this.localMicOpen = false;
        this.trackCleaner = new FileHolder();
        // Cached pool; in this class only the ping loop runs on it.
        this.executor = Executors.newCachedThreadPool();
        // Probes the network delay every 6 seconds until the executor is shut down
        this.pingRunnable = new Runnable() {
            public void run() {
                // Probes once, with a count of 1; a null result leaves the previous delay in
                // place.
                PingResult result = NetworkDiagnostics.probe(System.getProperty(PING_HOST_PROPERTY, "baidu.com"), 1);
                if (result != null) {
                    WenbaPellemexSdk.this.pingDelay = result.averageTime;
                }

                try {
                    // The sleep paces the loop; shutdownNow interrupts it, the interrupt is
                    // swallowed, and the execute below is then rejected, which ends the loop.
                    Thread.sleep(6000L);
                } catch (InterruptedException e) {
                }

                try {
                    // Re-submits itself rather than looping in place, so each probe runs as a new
                    // executor task and stops when the executor refuses work.
                    WenbaPellemexSdk.this.executor.execute(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        this.graphQueue = new ConcurrentLinkedQueue<>();
        this.replayStarted = false;
        // Drains queued graph packets on the worker thread and reschedules itself
        this.pollTask = new Runnable() {
            public void run() {
                if (WenbaPellemexSdk.this.alive.get()) {
                    System.currentTimeMillis();
                    WenbaPellemexSdk.GraphPacket graph = null;
                    // Packets are drained only while the course role service enables graph data;
                    // otherwise they stay queued until it does or a successful seek clears the
                    // queue.
                    if (AppConfig.getService(CourseRoleProxy.class).isGraphEnabled()) {
                        while ((graph = WenbaPellemexSdk.this.graphQueue.poll()) != null) {
                            // The listener receives the id and the byte array, not the packet, so
                            // recycling right after leaves the delivered data intact while the
                            // pooled packet is reset for reuse.
                            WenbaPellemexSdk.this.dispatcher.onDrawDataNotify(graph.graphId, graph.graphData);
                            GraphPacket.pool.recycle(graph);
                            System.currentTimeMillis();
                        }
                    }

                    int delay = graph != null ? 4 : 8;
                    if (WenbaPellemexSdk.this.graphPending) {
                        AppConfig.getLogger().e("ZoneSdkJava", "rtcsdk has graph data ");
                    }

                    WenbaPellemexSdk.this.graphPending = false;
                    // Reposts itself on the worker thread after every run; the chain stops only
                    // when alive is false at the start of a run.
                    WenbaPellemexSdk.this.workerHandler.postDelayed(this, (long) delay);
                }
            }
        };
        this.headsetReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // HEADSET_PLUG extras: state is 1 when plugged and 0 when unplugged; on unplug the
                // timeout falls back to the default, otherwise it takes the microphone extra with
                // the same default.
                if (action.equals("android.intent.action.HEADSET_PLUG")) {
                    int headsetState = intent.getIntExtra("state", -1);
                    WenbaPellemexSdk.this.headsetState.setCount(headsetState);
                    WenbaPellemexSdk.this.headsetState.setMessage(intent.getStringExtra("name"));
                    if (headsetState == 0) {
                        WenbaPellemexSdk.this.headsetState.setTimeout(TrackConfig.defaultTimeout);
                    } else {
                        WenbaPellemexSdk.this.headsetState.setTimeout(intent.getIntExtra("microphone", TrackConfig.defaultTimeout));
                    }

                    DebugLog.print("PelleMexSdk-jnicb", "mRtcReceiver.onReceive:" + WenbaPellemexSdk.this.headsetState.getTimeout());
                    // The report and the AECM update run only after enterRoom has set an order id;
                    // before that only the stored headset state changes.
                    if (WenbaPellemexSdk.this.orderId != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("flag", headsetState);
                        WenbaPellemexSdk.this.reportEvent(202, 0, 0L, map);
                        AecmNsConfig aecmCfg = WenbaPellemexSdk.this.audioPolicy.getAecmConfig();
                        if (aecmCfg == null) {
                            return;
                        }

                        // A state other than 0 or 1 keeps AECM off with mode 2: state -1 from a
                        // missing extra gives enabled false and mode 2, and applyAgcAndNs then
                        // turns AGC and NS off too.
                        boolean enabled = false;
                        int mode = 2;
                        if (headsetState == 1) {
                            enabled = aecmCfg.isAecmEnabledWithHeadset();
                            mode = aecmCfg.getAecmModeWithHeadset();
                        } else if (headsetState == 0) {
                            enabled = aecmCfg.isAecmEnabledWithoutHeadset();
                            mode = aecmCfg.getAecmModeWithoutHeadset();
                        }

                        WenbaPellemexSdk.this.applyAecmPolicy(enabled, mode);
                        WenbaPellemexSdk.this.applyAgcAndNs(WenbaPellemexSdk.this.audioPolicy, aecmCfg, enabled);
                    }
                } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    // A level of -1 means no Wi-Fi level could be read, so the last known value is
                    // kept.
                    int level = NetworkDiagnostics.getWifiSignalLevel(context, intent);
                    if (level != -1) {
                        LegacyLogger.info("ZoneSdkJava", "wifi signal changed: " + level);
                        WenbaPellemexSdk.this.wifiSignal = level;
                    }
                }

            }
        };
    }

    /**
     * The worker HandlerThread starts here, so every postToWorker call from this point on runs in
     * order on the single "pellemex_sdk" thread.
     */
    private WenbaPellemexSdk(EnvProvider appInfo) {
        this();
        this.appInfo = appInfo;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.headerBuffer = ByteBuffer.allocate(20);
        this.headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
        this.headsetState = new TrackConfig();
        this.workerThread = new HandlerThread("pellemex_sdk");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
        this.initController = new InitController(this.mainHandler);
    }

    /**
     * Queues initialisation on the worker thread, which the constructor has already started, so it
     * runs once earlier worker tasks finish.
     */
    private void initAsync(final Context context) {
        this.postToWorker(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.initInBackground(context);
            }
        });
    }

    /**
     * Marks init as begun, hands startSdk to the main thread and returns 0 at once; the actual
     * outcome arrives later through jnicb_on_init_done.
     */
    protected int initInBackground(final Context context) {
        this.initController.onInitBegin();
        ServiceHelper.runOnMain(new Callback() {
            public void call() {
                WenbaPellemexSdk.this.startSdkInternal(context);
            }
        });
        return 0;
    }

    private void startSdkInternal(Context context) {
        this.startSdk(context);
    }

    /**
     * Runs on the main thread. A failed attach returns at once and leaves appContext null, so the
     * receiver is never registered and pollTask never starts.
     */
    protected int startSdk(Context context) {
        this.ensureLooper();
        int ret = this.jni_attach_context(context);
        if (ret < 0) {
            LegacyLogger.debug("ZoneSdkJava", "attach context failed");
            return ret;
        } else {
            // Native logs are written under files/trans_log, which is created when missing.
            File processDir = new File(context.getFilesDir(), "trans_log");
            if (!processDir.exists()) {
                processDir.mkdirs();
            }

            // Log level 6 when the toggle is enabled, else 5.
            int logLevel = AppConfig.getToggleState().isEnabled() ? 6 : 5;
            ret = this.jni_sdk_start(processDir.getAbsolutePath(), AppConfig.getActivityHost().getValue(false), logLevel);
            // The hook runs whether or not the native start succeeded, and the steps below also go
            // ahead after a failure.
            this.onSdkStarted();
            if (ret < 0) {
                LegacyLogger.debug("ZoneSdkJava", "native start failed");
            }

            // Applied after jni_sdk_start so the native side receives them once it is running.
            Iterator iterator = parameters.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = (Map.Entry) iterator.next();
                this.setParameter(entry.getKey(), entry.getValue());
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this.headsetReceiver, filter, (String) null, (Handler) null);
            this.appContext = context;
            // Starts the graph drain loop on the worker thread.
            this.workerHandler.post(this.pollTask);
            return ret;
        }
    }

    /**
     * Empty hook that startSdk calls right after the native start.
     */
    public void onSdkStarted() {
    }

    /**
     * Runs at most once: the class lock plus the alive check make any later call return at once.
     * Teardown goes receiver, ping executor, track files, mic, video, native stop, player list and
     * shared policy, then alive is cleared, the singleton dropped and the worker quits.
     */
    protected void destroy() {
        synchronized (WenbaPellemexSdk.class) {
            if (!this.alive.get()) {
                return;
            }

            this.ensureLooper();
            this.initController.reset();
            // The receiver is unregistered only if startSdk reached the point where appContext
            // and the receiver are set, which a failed attach never does.
            if (this.appContext != null) {
                this.appContext.unregisterReceiver(this.headsetReceiver);
            }
            this.executor.shutdownNow();
            this.trackCleaner.close();
            this.stopLocalMic();
            this.stopVideoRecord();
            this.jni_sdk_stop();
            this.remotePlayers.clear();
            RtcPolicy.setInstance((RtcPolicy) null);
            // Clearing alive makes tasks still queued on the worker or main thread drop; nulling
            // instance lets the next create() build a fresh one.
            this.alive.set(false);
            instance = null;
            this.workerThread.quit();
        }
    }

    /**
     * Runs destroy() on the worker thread after tasks already queued there; if alive is already
     * false the task is skipped by postToWorkerWithCallback.
     */
    public void destroyAsync() {
        this.postToWorker(new IntTask() {
            public int run() {
                WenbaPellemexSdk.this.destroy();
                return 0;
            }
        });
    }

    /**
     * Enters a live room: fixes mode 1 and the voice stream type, derives the order id, installs
     * the policy, merges connection parameters, calls the native entry and reports the outcome.
     * Returns -1 without a native call when course_id is missing or the instance is dead.
     */
    public int enterRoom(RtcPolicy policy, JSONObject request) {
        this.mode = 1;
        WebRtcAudioTrack.setStreamHook(new VoiceStreamHook());
        String courseId = request.optString("course_id", (String) null);
        if (courseId == null) {
            LegacyLogger.debug("ZoneSdkJava", "enter_room: no order_id field found, param: " + request);
            return -1;
        } else {
            // The order id is the environment prefix followed by course_id; it is set before the
            // alive check, so a dead instance still records it.
            this.orderId = this.appInfo.getEnv().getPrefix() + courseId;
            this.uid = request.optInt("uid");
            this.roomId = request.optInt("room_id");
            LegacyLogger.info("ZoneSdkJava", "enter_room: course_id: " + courseId + ", uid: " + this.uid + ", room_id: " + this.roomId);
            if (!this.alive.get()) {
                LegacyLogger.error("ZoneSdkJava", "enter_room: instance is dead!!!");
                return -1;
            } else {
                // A null policy keeps the current audioPolicy but still clears RtcPolicy's shared
                // instance on the next line.
                if (policy != null) {
                    this.audioPolicy = policy;
                }

                RtcPolicy.setInstance(policy);
                ElapsedTimer.start();
                HashMap param = new HashMap();
                param.put("conn-param", request);
                // report is copied before the policy and device fields are added, so it carries
                // only conn-param while param gets the full device details.
                HashMap report = new HashMap(param);
                if (policy != null) {
                    param.put("policy", policy.toString());
                }

                param.put("brand", Build.BRAND);
                param.put("model", Build.MODEL);
                param.put("sys_version", Build.VERSION.SDK_INT);
                param.put("cpu_model", AppConfig.getService(InfoProvider.class).getName());
                param.put("memory_capacity", AppConfig.getService(InfoProvider.class).getTimestamp());
                param.put("sdk_version", "20190109-173557");
                LegacyLogger.info("ZoneSdkJava", "enter_room sdk_version :" + "20190109-173557");

                try {
                    this.connParams = new JSONObject();
                    String[] connParamKeys = new String[]{"course_name", "nick_name"};

                    // getString throws when course_name, nick_name or conn_param is absent; the
                    // catch then skips all later merging, including the order_id put, and the
                    // request goes to the native side as it stands.
                    for (int i = 0; i < 2; ++i) {
                        String key = connParamKeys[i];
                        this.connParams.put(key, request.getString(key));
                    }

                    // conn_param is Base64 (DEFAULT flags) of a JSON object, decoded with the
                    // platform charset; token is removed before merging so it never reaches
                    // connParams or the debug log.
                    String connParam = new String(Base64.decode(request.getString("conn_param"), 0));
                    JSONObject conn = new JSONObject(connParam);
                    conn.remove("token");
                    if (AppConfig.isDebugEnabled()) {
                        AppConfig.getLogger().d("ZoneSdkJava", "conn_param: " + conn);
                    }

                    Iterator<String> iterator = conn.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys from conn_param overwrite course_name or nick_name when they
                        // repeat.
                        this.connParams.put(key, conn.get(key));
                    }

                    // The native side receives the prefixed order id in place of any order_id the
                    // caller set.
                    request.put("order_id", this.orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int ret = this.jni_enter_room(request.toString());
                param.put("return-code", ret);
                // Return codes map to reports: 0 marks steps 1 and 4 successful and starts
                // pinging; -1001 fails only step 1; -1002 fails only step 4; any other code fails
                // both.
                if (ret == 0) {
                    this.reportEvent(1, 0, ElapsedTimer.elapsedMillis(), param);
                    this.reportEvent(4, 0, ElapsedTimer.elapsedMillis(), report);

                    try {
                        // isShutdown is checked first so a destroyed instance does not try to
                        // start the loop; compareAndSet lets only the first successful entry start
                        // it.
                        if (!this.executor.isShutdown() && this.pingStarted.compareAndSet(false, true)) {
                            this.executor.execute(this.pingRunnable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ret == -1001) {
                    this.reportEvent(1, 1, ElapsedTimer.elapsedMillis(), param);
                } else if (ret == -1002) {
                    this.reportEvent(4, 1, ElapsedTimer.elapsedMillis(), report);
                } else {
                    this.reportEvent(1, 1, ElapsedTimer.elapsedMillis(), param);
                    this.reportEvent(4, 1, ElapsedTimer.elapsedMillis(), report);
                }

                return ret;
            }
        }
    }

    /**
     * Switches to mode 2 and the music stream before checking replay_path, so the mode changes
     * even when the path is missing and -1 is returned.
     */
    public int enterReplay(JSONObject request) {
        this.mode = 2;
        WebRtcAudioTrack.setStreamHook(new MusicStreamHook());
        String replayPath = request.optString("replay_path", (String) null);
        if (replayPath == null) {
            LegacyLogger.debug("ZoneSdkJava", "enter_room_replay: replay_path is null, param: " + request);
            return -1;
        } else {
            return this.jni_enter_replay(request.toString());
        }
    }

    /**
     * Unlike pause, resume and seek, this passes straight through without checking for replay
     * mode.
     */
    public int setReplaySpeed(float speed) {
        return this.jni_replay_speed(speed);
    }

    /**
     * -1 outside replay mode, otherwise the native result; resumeReplay below follows the same
     * rule.
     */
    public int pauseReplay() {
        return this.mode != 2 ? -1 : this.jni_replay_pause();
    }

    public int resumeReplay() {
        return this.mode != 2 ? -1 : this.jni_replay_resume();
    }

    /**
     * Logs the current thread name, which is pellemex_sdk when reached through seekReplay, then
     * refuses outside replay mode.
     */
    private int doSeekReplay(int position) {
        Log.i("wenbayoukeSdk", "thread name" + Thread.currentThread().getName());
        if (this.mode != 2) {
            return -1;
        }
        return this.jni_replay_seek(position);
    }

    /**
     * Queues the seek on the worker; the return code is discarded, and the outcome arrives through
     * jnicb_on_rep_seek_notify.
     */
    public void seekReplay(final int position) {
        this.postToWorker(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.doSeekReplay(position);
            }
        });
    }

    public void initOkHttp(OkHttpJni okhttp) {
        this.jni_init_Okhttp(okhttp);
    }

    /**
     * -1 while dead, otherwise the native result for the requested id range.
     */
    public int getObjectIdRange(final int begin, final int end) {
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "get_object_id_range: instance is dead!!!");
            return -1;
        } else {
            return this.jni_atomic_id_range(begin, end);
        }
    }

    /**
     * Native entry points, resolved from the x264, Voe and Pxx libraries loaded by the static
     * initializer; the callers below treat a return of 0 as success.
     */
    private native int jni_atomic_id_range(int begin, int end);

    private native int jni_init_Okhttp(OkHttpJni okHttp);

    private native int jni_attach_context(Context context);

    private native int jni_sdk_start(String logDir, String config, int logLevel);

    private native int jni_sdk_stop();

    private native int jni_enter_room(String param);

    private native int jni_net_change();

    private native int jni_leave_room();

    private native int jni_enter_replay(String param);

    private native int jni_leave_replay();

    private native int jni_replay_speed(float speed);

    private native int jni_replay_seek(int position);

    private native int jni_replay_pause();

    private native int jni_replay_resume();

    private native int jni_replay_get_state();

    private native int jni_send_draw_obj_data(int flag, byte[] data, int token);

    private native int jni_send_chat_message(int uid, int priv, byte[] data, int groupId);

    private native int jni_send_ctrl_message(int uid, int priv, byte[] data);

    private native int jni_send_blob(int uid, short type, byte[] data);

    private native int jni_stop_audio_player(int uid);

    private native int jni_start_audio_player(int uid);

    private native int jni_stop_audio_recorder();

    private native int jni_start_audio_recorder();

    private native int jni_send_graph_data(int flag, byte[] data, int token);

    private native int jni_del_draw_obj_data(int key);

    private native int jni_set_in_audio_enable(int enable);

    private native int jni_set_out_audio_enable(int enable);

    private native int jni_set_aecm_mode(boolean enabled, int mode);

    private native int jni_set_agc_mode(boolean enabled, int mode);

    private native int jni_set_ns_mode(boolean enabled, int mode);

    private native int jni_enable_packet_combine(int enable);

    private native boolean jni_is_packet_combine_enabled();

    private native int jni_get_aecm_mode(boolean[] enabled, int[] mode);

    private native int jni_get_agc_mode(boolean[] enabled, int[] mode);

    private native int jni_get_ns_mode(boolean[] enabled, int[] mode);

    private native int jni_set_audio_codec(int codec);

    private native int jni_set_ctrl(int op, int uid, int data);

    private native int jni_set_ctrl_group(int[] ops, int[] uids, int[] data);

    private native int jni_get_out_audio_level_user(int uid);

    private native int jni_get_prefered_buffer_size(int sampleRate);

    private native int jni_get_out_audio_level();

    private native int jni_get_in_audio_level();

    private native int jni_get_audio_codec();

    private native int jni_start_publish_video(int pic);

    private native int jni_stop_publish_video(int pic);

    private native int jni_send_video_data(int uid, int pic, int type, byte[] data, int size, int timestamp);

    private native int jni_start_video_player(int uid, int pic, VideoPlayer player, boolean hardware);

    private native int jni_stop_video_player(int uid, int pic);

    private native int jni_start_wall_video_player(int uid, int pic, VideoPlayer player, boolean hardware);

    private native int jni_stop_wall_video_player(int uid, int pic);

    private native int jni_start_debug_recording(String path);

    private native int jni_stop_debug_recording();

    /**
     * Starts audio for one remote user; startAudioPlayer runs it on the worker thread. Success
     * adds uid to remotePlayers and reports step 106 with code 0; failure reports code 1 with the
     * return code.
     */
    protected int startRemotePlayer(int uid) {
        this.ensureLooper();
        LegacyLogger.info("ZoneSdkJava", "start remote player");
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "start_audio_player: instance is dead!!!");
            return -1;
        } else {
            int ret;
            ElapsedTimer.start();
            ret = this.jni_start_audio_player(uid);
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            if (ret == 0) {
                this.remotePlayers.add(uid);
                this.reportEvent(106, 0, ElapsedTimer.elapsedMillis(), map);
            } else {
                map.put("return-code", ret);
                this.reportEvent(106, 1, ElapsedTimer.elapsedMillis(), map);
            }

            return ret;
        }
    }

    /**
     * The uid leaves remotePlayers before the native stop, so it is gone even when the stop fails;
     * remove(Integer.valueOf(uid)) removes that value, not the element at index uid.
     */
    protected int stopRemotePlayer(int uid) {
        this.ensureLooper();
        LegacyLogger.info("ZoneSdkJava", "stop remote player");
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "stop_audio_player: instance is dead!!!");
            return -1;
        } else {
            this.remotePlayers.remove(Integer.valueOf(uid));
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            ElapsedTimer.start();
            int ret = this.jni_stop_audio_player(uid);
            if (ret == 0) {
                this.reportEvent(107, 0, ElapsedTimer.elapsedMillis(), map);
            } else {
                map.put("return-code", ret);
                this.reportEvent(107, 1, ElapsedTimer.elapsedMillis(), map);
            }

            return ret;
        }
    }

    /**
     * Success marks the mic open and applies the audio policy right after the recorder starts;
     * both outcomes report step 102 with the return code in the mark.
     */
    public int startLocalRecorder() {
        LegacyLogger.warn("ZoneSdkJava", "start local recoder");
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "start_audio_recorder: instance is dead!!!");
            return -1;
        } else {
            this.audioPolicy.getCodecType();
            ElapsedTimer.start();
            HashMap<String, Object> map = new HashMap<>();
            int ret = this.jni_start_audio_recorder();
            map.put("return-code", ret);
            if (ret == 0) {
                this.localMicOpen = true;
                this.applyAudioPolicy(this.audioPolicy);
                this.reportEvent(102, 0, ElapsedTimer.elapsedMillis(), map);
                return ret;
            } else {
                map.put("return-code", ret);
                this.reportEvent(102, 1, ElapsedTimer.elapsedMillis(), map);
                return ret;
            }
        }
    }

    /**
     * Passes the player's isDecodeEnabled as the hardware flag and reports step 108 with the raw
     * native result as the code, not the 0 or 1 the other reports use.
     */
    public int startVideoPlayer(int uid, int pic, VideoPlayer player) {
        this.ensureLooper();
        LegacyLogger.info("ZoneSdkJava", "start video player, uid: " + uid + " hardware:" + player.isDecodeEnabled());
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "start_video_player: instance is dead!!!");
            return -1;
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("pic", pic);
            ElapsedTimer.start();
            int result = this.jni_start_video_player(uid, pic, player, player.isDecodeEnabled());
            this.reportEvent(108, result, ElapsedTimer.elapsedMillis(), map);
            return result;
        }
    }

    /**
     * Queued on the worker thread; the result is discarded.
     */
    public void startVideoPlay(final int uid, final int pic, final VideoPlayer player) {
        this.postToWorker(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.startVideoPlayer(uid, pic, player);
            }
        });
    }

    /**
     * Reports step 109: code 0 on success, otherwise code 1 with the return code.
     */
    public int stopVideoPlayer(int uid, int pic) {
        this.ensureLooper();
        LegacyLogger.info("ZoneSdkJava", "stop video player: uid: " + uid);
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "stop_video_player: instance is dead!!!");
            return -1;
        } else {
            ElapsedTimer.start();
            Map<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("pic", pic);
            int ret = this.jni_stop_video_player(uid, pic);
            if (ret == 0) {
                this.reportEvent(109, 0, ElapsedTimer.elapsedMillis(), map);
            } else {
                map.put("return-code", ret);
                this.reportEvent(109, 1, ElapsedTimer.elapsedMillis(), map);
            }

            return ret;
        }
    }

    public void stopVideoPlay(final int uid, final int pic) {
        this.postToWorker(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.stopVideoPlayer(uid, pic);
            }
        });
    }

    public native String jni_md5_encodeHttpKey(String key);

    private native int jni_test_crash();

    /**
     * Uses the holder instance, built by the no-arg constructor on first use, so it works without
     * create() and never touches the singleton.
     */
    public static String md5EncodeHttpKey(String key) {
        String encoded = InstanceHolder.instance.jni_md5_encodeHttpKey(key);
        DebugLog.e("ZoneSdkJava", "encodeHttpKey done");
        return encoded;
    }

    /**
     * Picks the AECM config from the stored noise_reduction_mode setting (true takes the
     * headset-off config, false the headset-on one), chooses AECM settings by headset state, and
     * pushes codec, AECM, packet combining, AGC and NS to native in that order. Nothing is pushed
     * when the chosen config is null.
     */
    private void applyAudioPolicy(RtcPolicy policy) {
        if (policy != null) {
            DebugLog.print("PelleMexSdk-jnicb", "applyAudioPolicy");
            boolean reduceNoise = AppConfig.getSettingsStore().getBoolean("noise_reduction_mode", false);
            LegacyLogger.warn("PelleMexSdk-jnicb", "本地回声降噪模式开关：" + reduceNoise);
            if (reduceNoise) {
                policy.setAecmConfig(policy.getHeadsetOffConfig());
            } else {
                policy.setAecmConfig(policy.getHeadsetOnConfig());
            }

            AecmNsConfig config = policy.getAecmConfig();
            if (config != null) {
                boolean enable = false;
                int mode = 2;
                if (this.headsetState.getCount() == 1) {
                    enable = config.isAecmEnabledWithHeadset();
                    mode = config.getAecmModeWithHeadset();
                } else {
                    enable = config.isAecmEnabledWithoutHeadset();
                    mode = config.getAecmModeWithoutHeadset();
                }

                // Codec 120 is set every time the policy is applied, whatever codec type the
                // policy holds.
                this.jni_set_audio_codec(120);
                this.applyAecmPolicy(enable, mode);
                int combine = policy.isPacketCombineEnabled() ? 1 : 0;
                this.jni_enable_packet_combine(combine);
                this.applyAgcAndNs(policy, config, enable);
            }
        }
    }

    private void applyAecmPolicy(boolean enabled, int mode) {
        LegacyLogger.info("hyt", "applyAecmPolicy: " + enabled + ",mode:" + mode);
        this.jni_set_aecm_mode(enabled, mode);
    }

    /**
     * AGC and NS follow AECM: each is on only when enableAecm is true and its own flag is set. AGC
     * always uses mode 3; the NS level is clamped to 0..6, so -2 becomes 0 and 9 becomes 6, and
     * the clamped level is sent even when NS is off.
     */
    private void applyAgcAndNs(RtcPolicy policy, AecmNsConfig config, boolean enableAecm) {
        if (enableAecm && policy.isGainControlEnabled()) {
            this.jni_set_agc_mode(true, 3);
        } else {
            this.jni_set_agc_mode(false, 3);
        }

        int mode = config.getNsLevel();
        if (mode < 0) {
            mode = 0;
        }

        if (mode > 6) {
            mode = 6;
        }

        if (enableAecm && config.isNsEnabled()) {
            this.jni_set_ns_mode(true, mode);
        } else {
            this.jni_set_ns_mode(false, mode);
        }

    }

    /**
     * Forces the headset-off AECM config whatever the noise_reduction_mode setting says, then
     * reapplies AECM, AGC and NS; unlike applyAudioPolicy it leaves codec and packet combining
     * alone.
     */
    public void openAecmTempPolicy() {
        if (this.audioPolicy != null) {
            DebugLog.print("PelleMexSdk-jnicb", "openAecmTempPolicy");
            this.audioPolicy.setAecmConfig(this.audioPolicy.getHeadsetOffConfig());
            AecmNsConfig config = this.audioPolicy.getAecmConfig();
            if (config != null) {
                boolean enable = false;
                int mode = 2;
                if (this.headsetState.getCount() == 1) {
                    enable = config.isAecmEnabledWithHeadset();
                    mode = config.getAecmModeWithHeadset();
                } else {
                    enable = config.isAecmEnabledWithoutHeadset();
                    mode = config.getAecmModeWithoutHeadset();
                }

                this.applyAecmPolicy(enable, mode);
                this.applyAgcAndNs(this.audioPolicy, config, enable);
            }
        }
    }

    private native int jni_set_parameter(String key, int value);

    /**
     * Goes straight to native and is not stored, unlike entries in parameters, which startSdk
     * applies.
     */
    public void setParameter(String key, int value) {
        this.jni_set_parameter(key, value);
    }

    /**
     * Does nothing before startVideoRecord or after stopVideoRecord.
     */
    public void setVideoActive(boolean active) {
        if (this.videoChannel != null) {
            this.videoChannel.setSendEnabled(active);
        }

    }

    /**
     * Opens the local microphone: the recorder starts on the worker thread, as startAudioRecorder.
     */
    public void openMic() {
        this.startAudioRecorder(null);
    }

    /**
     * Applies the echo and noise settings of filter to the microphone for the current headset
     * state; null applies the policy's own settings again.
     */
    public void setMicFilter(AecmNsConfig filter) {
        AecmNsConfig config = filter != null ? filter : this.audioPolicy.getAecmConfig();
        if (config == null) {
            return;
        }
        boolean enable;
        int mode;
        if (this.headsetState.getCount() == 1) {
            enable = config.isAecmEnabledWithHeadset();
            mode = config.getAecmModeWithHeadset();
        } else {
            enable = config.isAecmEnabledWithoutHeadset();
            mode = config.getAecmModeWithoutHeadset();
        }
        // The filter is not stored in the policy, so the next applyAudioPolicy or headset
        // broadcast goes back to the policy's own config.
        this.applyAecmPolicy(enable, mode);
        this.applyAgcAndNs(this.audioPolicy, config, enable);
    }

    /**
     * The EGL context that video players may share; created on first use.
     */
    public synchronized EglBase getEglBase() {
        if (this.eglBase == null) {
            this.eglBase = new EglBase();
        }
        return this.eglBase;
    }

    /**
     * Sends one encoded frame of picture channel pic from this user; type is the codec (0 H.264,
     * 1 H.265) and timestamp is in milliseconds.
     */
    public int sendVideoData(int pic, int timestamp, int type, byte[] data, int offset, int length) {
        if (!this.alive.get()) {
            return -1;
        }
        // With offset 0 the whole array is passed and length tells native how many bytes count;
        // otherwise the slice is copied so the frame starts at index 0. The frame goes out under
        // this user's uid, set by enterRoom.
        byte[] frame = offset == 0 ? data : Arrays.copyOfRange(data, offset, offset + length);
        return this.applyPlayerFrame(this.uid, pic, type, frame, length, timestamp);
    }

    /**
     * Flushes the recorder's encoder; jnicb_on_vch_fir calls it when the server asks for a key
     * frame.
     */
    public void requestKeyFrame() {
        if (this.videoChannel != null) {
            this.videoChannel.flushEncoder();
        }

    }

    /**
     * Null before create() and after destroy().
     */
    public static synchronized WenbaPellemexSdk getInstance() {
        return instance;
    }

    /**
     * Tells native about a network change; does nothing when no instance exists.
     */
    public static void notifyNetChange() {
        if (getInstance() != null) {
            getInstance().jni_net_change();
        }
    }

    public Context getContext() {
        return this.appContext;
    }

    public int getEcDuration() {
        return this.audioPolicy.getEcDuration();
    }

    /**
     * Scales the native level by 5 and caps it at 100, so a level of 12 reads 60 and any level
     * from 20 up reads 100.
     */
    public int getLocalAudioLevel() {
        return Math.min(this.jni_get_in_audio_level() * 5, 100);
    }

    /**
     * Same scaling for one remote user's level.
     */
    public int getRemoteAudioLevel(int id) {
        return Math.min(this.jni_get_out_audio_level_user(id) * 5, 100);
    }

    /**
     * Builds a TrackMessage for the order id whose JSON body carries client version, step, room
     * id, uid, code, delay and the extra map under mark. Nothing is built in visitor or replay
     * mode, and before enterRoom sets orderId only a log with a stack trace is written.
     */
    public void reportEvent(int step, int code, long delay, Map<String, Object> extra) {
        if (!this.visitorMode && this.mode != 2) {
            if (this.orderId == null) {
                LegacyLogger.debug("kzw", "error: mOrderId is null, please check!!!" + IoUtils.stackTrace(new Exception()));
            } else {
                TrackMessage message = new TrackMessage();
                message.orderId = this.orderId;
                JSONObject jsonParam = new JSONObject();

                // A JSONException leaves the body partly filled instead of aborting the message.
                try {
                    jsonParam.put("client_ver", this.appInfo.getVersionName());
                    jsonParam.put("step", step);
                    jsonParam.put("roomid", this.roomId);
                    jsonParam.put("uid", this.uid);
                    jsonParam.put("code", code);
                    jsonParam.put("delay", delay);
                    // A null extra becomes an empty mark object.
                    jsonParam.put("mark", extra != null ? new JSONObject(extra) : new JSONObject());
                } catch (JSONException e) {
                }

                message.body = jsonParam;
            }
        }
    }

    /**
     * Queued on the worker; the alive check is repeated there because destroy() may have run in
     * between.
     */
    public void setCtrl(final int op, final int uid, final int data) {
        this.postToWorker(new IntTask() {
            public int run() {
                LegacyLogger.info("ZoneSdkJava", String.format("set ctrl op: %d, uid: %d, data: %d", op, uid, data));
                if (!WenbaPellemexSdk.this.alive.get()) {
                    LegacyLogger.error("ZoneSdkJava", "send_message: instance is dead!!!");
                    return -1;
                } else {
                    return WenbaPellemexSdk.this.jni_set_ctrl(op, uid, data);
                }
            }
        });
    }

    public void setCtrlGroup(final int[] op, final int[] uid, final int[] data) {
        // Posts only when the three arrays have the same non-zero length; mismatched or empty
        // input is dropped without a log. The arrays are captured, not copied, so changes made
        // before the worker runs are what get sent.
        if (op.length == uid.length && op.length == data.length && uid.length == data.length) {
            if (op.length != 0) {
                this.postToWorker(new IntTask() {
                    public int run() {
                        for (int i = 0; i < op.length; ++i) {
                            // Logs each entry, with data also shown in binary.
                            LegacyLogger.info("ZoneSdkJava", String.format("set ctrl index : %d , op: %d, uid: %d, data: %d , tobit: %s", i, op[i], uid[i], data[i], Integer.toBinaryString(data[i])));
                        }

                        if (!WenbaPellemexSdk.this.alive.get()) {
                            LegacyLogger.error("ZoneSdkJava", "send_message: instance is dead!!!");
                            return -1;
                        } else {
                            return WenbaPellemexSdk.this.jni_set_ctrl_group(op, uid, data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops any running recorder first, then keeps the new one even when startRecord returns
     * false, so a later stopVideoRecord still stops it.
     */
    public boolean startVideoRecord(List<TextureViewCrop> displayViews, int width, int height, int bitRate, int encodeMode, boolean useHwEncoder, boolean enableVideoOpt) {
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "startVideoRecord: instance is dead!!!");
            return false;
        } else if (this.visitorMode) {
            LegacyLogger.error("ZoneSdkJava", "startVideoRecord called in visitor mode");
            return false;
        } else {
            this.stopVideoRecord();
            VideoRecorder channel = new VideoRecorder(this, width, height, bitRate, useHwEncoder, enableVideoOpt);
            boolean result = channel.startRecord(displayViews, encodeMode);
            this.videoChannel = channel;
            return result;
        }
    }

    /**
     * Nulls the field after stopping, so a second call does nothing.
     */
    public void stopVideoRecord() {
        if (this.videoChannel != null) {
            this.videoChannel.stopRecord();
            this.videoChannel = null;
        }

    }

    /**
     * Returns -1 while dead; data must be non-null because its length is logged first.
     */
    public int sendChatMessage(int type, int receiver, byte[] data, int groupId) {
        LegacyLogger.info("ZoneSdkJava", "send chat message: uid: " + type + ", priv: " + receiver + ", len: " + data.length + " groupId:" + groupId);
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "send chat message: instance is dead!!!");
            return -1;
        } else {
            return this.jni_send_chat_message(type, receiver, data, groupId);
        }
    }

    public int deleteDrawObjData(int key) {
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "del_draw_obj_data: instance is dead!!!");
            return -1;
        } else {
            // The decoded id is built only for the log line; native receives the raw key.
            EncodedObjectId object = new EncodedObjectId(key);
            AppConfig.getLogger().i("kv_delete", "key :" + key + "  " + object.toString());
            int ret = this.jni_del_draw_obj_data(key);
            LegacyLogger.warn("ZoneSdkJava", "del_draw_obj_data result is " + ret);
            return ret;
        }
    }

    /**
     * Forwards to the recorder's reconfigure; does nothing without a recorder and lets its
     * exceptions propagate.
     */
    public void pushVideoData(int code, int size, int presentationTimeUs) throws Exception {
        if (this.videoChannel != null) {
            this.videoChannel.reconfigure(code, size, presentationTimeUs);
        }
    }

    /**
     * The body is logged as text in the platform charset before the alive check.
     */
    public int sendCtrlMessage(int uid, int type, byte[] data) {
        LegacyLogger.info("ZoneSdkJava", "send ctrl message: uid: " + uid + ", priv: " + type + ", len: " + data.length + " body:" + new String(data));
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "send ctrl message: instance is dead!!!");
            return -1;
        } else {
            return this.jni_send_ctrl_message(uid, type, data);
        }
    }

    /**
     * The payload is logged as text, and the kv_set line is written even when the instance is
     * dead.
     */
    public int sendDrawObjData(int flag, byte[] data, int token) {
        if (AppConfig.isDebugEnabled()) {
            LegacyLogger.info("ZoneSdkJava", "send_draw_obj_data: " + new String(data));
        }

        AppConfig.getLogger().i("kv_set", new String(data));
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "send_draw_obj_data: instance is dead!!!");
            return -1;
        } else {
            int ret = this.jni_send_draw_obj_data(flag, data, token);
            LegacyLogger.warn("ZoneSdkJava", "send_draw_obj_data result is " + ret);
            return ret;
        }
    }

    /**
     * Sent over the graph-data channel with token as the flag argument and tag as the token
     * argument; the pen decode runs only in debug builds and never changes what is sent.
     */
    public int sendPenData(int token, byte[] data, int tag) {
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "send_pen_data: instance is dead!!!");
            return -1;
        } else {
            if (AppConfig.isDebugEnabled()) {
                // The scratch buffer, at least 128 bytes and grown to fit the data, is used only
                // for the debug decode.
                if (this.penBuffer == null || this.penBuffer.capacity() < data.length) {
                    this.penBuffer = ByteBuffer.wrap(new byte[Math.max(128, data.length)]);
                }

                ((Buffer) this.penBuffer).clear();
                this.penBuffer.put(data);
                ((Buffer) this.penBuffer).flip();

                try {
                    PenEvent event = PenEventCodec.decode(this.penBuffer);
                    AppConfig.getLogger().i("send_pen_data", "flag : " + token + " event: " + event.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    AppConfig.getLogger().i("send_pen_data", "flag : " + token + "  e: " + e.getCause());
                } finally {
                    ((Buffer) this.penBuffer).clear();
                }
            }

            return this.jni_send_graph_data(token, data, tag);
        }
    }

    /**
     * Runs on the worker and only reposts to the main thread, returning 0 for the IntTask; the
     * worker hop keeps kv sync notices behind any worker tasks queued earlier, such as a seek.
     */
    private int dispatchKvSync(int mode, int mark, byte[] data) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchReplayData(mode, mark, data);
            }
        });
        return 0;
    }

    /**
     * Status 2 marks the replay as started, which stops onKvOp from synthesising that notice.
     */
    private void dispatchReplayData(int status, int mark, byte[] data) {
        this.dispatcher.onKvSyncNotify(status, mark, data);
        if (status == 2) {
            this.replayStarted = true;
        }

    }

    /**
     * Ignored, with an error log, once the instance is dead.
     */
    public void setZoneNotifyCallback(PellemexListener callback) {
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "setZoneNotifyCallback: instance is dead!!!");
        } else {
            this.dispatcher.setListener(callback);
        }
    }

    /**
     * The callback is held by InitController, which jnicb_on_init_done drives with the native
     * outcome.
     */
    public void initialize(BoolCallback<Boolean> callback) {
        this.initController.setCallback(callback);
    }

    /**
     * Wraps the values as one-element arrays, so the length check in setCtrlGroup always passes.
     */
    public void setSingleCtrl(int op, int uid, int data) {
        this.setCtrlGroup(new int[]{op}, new int[]{uid}, new int[]{data});
    }

    /**
     * Every main-thread notification goes through here; a dead instance drops the action with a
     * log.
     */
    private void postToMainThread(Runnable action) {
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "runOnUiThread: instance is dead!!!");
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * Same as the callback form with no callback, so the task's result is discarded.
     */
    private void postToWorker(IntTask action) {
        this.postToWorkerWithCallback(action, null);
    }

    /**
     * Runs action on the worker thread; a dead instance skips it and no callback fires. When
     * given, the callback receives the int result on the main thread, and its exceptions are
     * printed rather than thrown.
     */
    private void postToWorkerWithCallback(final IntTask action, final Consumer<Integer> callback) {
        this.workerHandler.post(new Runnable() {
            public void run() {
                if (!WenbaPellemexSdk.this.alive.get()) {
                    return;
                }

                final int result = action.run();
                if (callback != null) {
                    WenbaPellemexSdk.this.postToMainThread(new Runnable() {
                        public void run() {
                            try {
                                callback.accept(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }

            }
        });
    }

    public void testCrash() {
        this.jni_test_crash();
    }

    /**
     * Starts the remote player on the worker and hands its return code to onResult on the main
     * thread; the two methods below work the same way.
     */
    public void startAudioPlayer(final int uid, final Consumer<Integer> onResult) {
        this.postToWorkerWithCallback(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.startRemotePlayer(uid);
            }
        }, onResult);
    }

    public void stopAudioPlayer(final int uid, final Consumer<Integer> onResult) {
        this.postToWorkerWithCallback(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.stopRemotePlayer(uid);
            }
        }, onResult);
    }

    public void startAudioRecorder(final Consumer<Integer> onResult) {
        this.postToWorkerWithCallback(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.startLocalRecorder();
            }
        }, onResult);
    }

    /**
     * Queues stopLocalRecorder on the worker; the task returns 0 whatever the native result.
     */
    public void stopLocalMic() {
        this.postToWorker(new IntTask() {
            public int run() {
                WenbaPellemexSdk.this.stopLocalRecorder();
                return 0;
            }
        });
    }

    /**
     * The native stop runs only while localMicOpen is true, so repeated calls report step 103
     * once; the flag clears even when the stop fails.
     */
    public void stopLocalRecorder() {
        LegacyLogger.info("ZoneSdkJava", "stop local recorder isLocalMicOpen:" + this.localMicOpen);
        if (!this.alive.get()) {
            LegacyLogger.error("ZoneSdkJava", "stop_audio_recorder: instance is dead!!!");
        } else {
            if (this.localMicOpen) {
                ElapsedTimer.start();
                LegacyLogger.info("ZoneSdkJava", "stop local recorder!!!!");
                int ret = this.jni_stop_audio_recorder();
                if (ret == 0) {
                    this.reportEvent(103, 0, ElapsedTimer.elapsedMillis(), (Map) null);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("return-code", ret);
                    this.reportEvent(103, 1, ElapsedTimer.elapsedMillis(), map);
                }

                this.localMicOpen = false;
            }
        }
    }

    // Checks heap usage at most once every three minutes
    private static void maybeLogMemory() {
        long time = System.currentTimeMillis();
        if (time - lastMemoryCheck >= 180000L) {
            lastMemoryCheck = time;
            Executor.shared.execute(() -> WenbaPellemexSdk.logHeapUsage());
        }
    }

    /**
     * Logs only when used heap reaches 85% of the maximum: with a 512 MB limit and 450 MB in use,
     * 450/512 is about 0.88, so the line reads 450MB/512MB.
     */
    private static Object logHeapUsage() {
        long max = Runtime.getRuntime().maxMemory();
        long use = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        float usePercent = (float) use / max;
        if (usePercent >= 0.85F) {
            LegacyLogger.debug("ZoneSdkJava", "Java堆内存使用率：" + use / 1048576L + "MB/" + max / 1048576L + "MB=" + usePercent * 100.0F + "%");
        }
        return null;
    }

    /**
     * The stop is only queued on the worker, so the listener is notified before it has run.
     */
    private void closeLocalMic() {
        this.stopLocalMic();
        this.dispatcher.onCloseLocalMicNotify();
    }

    public int startDebugRecording(String path) {
        return this.jni_start_debug_recording(path);
    }

    public int stopDebugRecording() {
        return this.jni_stop_debug_recording();
    }

    private void addUsers(int[] keys, int[] values, int[] extra, int[] ret, String[] id, int[] count, String[] sub) {
        this.dispatcher.onAddUsers(keys, values, extra, ret, id, count, sub);
    }

    /**
     * Reports step 5 with connParams, code 0 when res is 0 and otherwise code 1 plus the return
     * code, then tells the listener the video server result.
     */
    private void handleConnectResult(final int res) {
        final HashMap param = new HashMap();
        param.put("conn-param", this.connParams);
        if (res == 0) {
            this.reportEvent(5, 0, 0L, param);
        } else {
            param.put("return-code", res);
            this.reportEvent(5, 1, 0L, param);
        }

        this.dispatcher.onVideoServerConnected(res);
    }

    /**
     * Worker-side step of jnicb_on_add_user: it only forwards the copied arrays to the main thread
     * and returns 0.
     */
    private int deliverAddUser(final int[] keys, final int[] values, final int[] extra, final int[] ret, final String[] id, final int[] count, final String[] sub) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.addUsers(keys, values, extra, ret, id, count, sub);
            }
        });
        return 0;
    }

    public void flushDispatch() {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatcher.onFlush();
            }
        });
    }

    private void dispatchError(int error) {
        this.dispatcher.onConnectErrorInContext(error);
    }

    private void dispatchClassOver() {
        this.dispatcher.onClassOver();
    }

    /**
     * Reports step 9 with an empty mark before notifying the listener.
     */
    private void onKicked(final int op, final byte[] data) {
        this.reportEvent(9, 0, 0L, new HashMap());
        this.dispatcher.onKickout(op, data);
    }

    private void dispatchLock() {
        this.dispatcher.onRoomLocked();
    }

    /**
     * In replay mode the first kv op after start or after a successful seek is preceded by a
     * synthetic kv sync with status 2, mark 0 and null data, which also sets replayStarted, so
     * listeners see that notice before any op.
     */
    private void onKvOp(final int status, final int mark, final byte[] data) {
        if (this.mode == 2 && !this.replayStarted) {
            this.dispatchReplayData(2, 0, (byte[]) null);
        }

        this.dispatcher.onKvOpNotify(status, mark, data);
    }

    private void dispatchReplayFinished() {
        this.dispatcher.onReplayFinished();
    }

    private void dispatchReplayRead(int total, long read) {
        this.dispatcher.onReplayStateNotify(total, read);
    }

    private void dispatchReplayReading(int cur) {
        this.dispatcher.onReplayReading(cur);
    }

    private void dispatchReplaySeek(int code) {
        this.dispatcher.onReplayStateChanged(code);
    }

    private void dispatchMicQueue(int[] queue) {
        this.dispatcher.onMicQueue(queue);
    }

    private void dispatchOpenLocalMic() {
        this.dispatcher.onOpenLocalMicNotify();
    }

    private void dispatchUserState(int uid, int state) {
        this.dispatcher.onUserStateChanged(uid, state);
    }

    private void dispatchUserStates(int[] ids, int[] states) {
        this.dispatcher.onUserStatesNotify(ids, states);
    }

    private void dispatchRoomState(int state, int old, int reason) {
        this.dispatcher.onRoomStateNotify(state, old, reason);
    }

    private void dispatchStateInfo(String str) {
        this.dispatcher.onNetworkQuality(str);
    }

    private void dispatchCtrlMessage(int uid, int type, int status, byte[] data) {
        this.dispatcher.onCtrlMessage(uid, type, status, data);
    }

    private void dispatchChatMessage(int uid, int type, int status, byte[] data, int groupId) {
        this.dispatcher.onChatMessage(uid, type, status, data, groupId);
    }

    private void dispatchAtomicId(int start, int end, int curId) {
        this.dispatcher.onAtomicIdNotify(start, end, curId);
    }

    private void dispatchBlob(int uid, int type, int blobLen, byte[] blob) {
        this.dispatcher.onBlobData(uid, type, blobLen, blob);
    }

    private void dispatchBlobProgress(int online, int uid, int blobLen, int index, int total) {
        this.dispatcher.onDownloadProgress(online, uid, blobLen, index, total);
    }

    /**
     * Maps a result code to its name for the logs; static, so it needs no instance.
     */
    public static native String jni_get_zone_code_name(int code);

    private void dispatchVchStopRecord(int pic) {
        this.dispatcher.onVideoRecordStopped(pic);
    }

    private void dispatchVchStartRecord(int uid, int pic) {
        this.dispatcher.onVideoRecordStarted(uid, pic);
    }

    private void dispatchVchStopPlay(int uid, int pic) {
        this.dispatcher.onVideoStopPlay(uid, pic);
    }

    private void dispatchVchStartPlay(int uid, int pic) {
        this.dispatcher.onVideoStartPlay(uid, pic);
    }

    private void dispatchVchDisconnect() {
        this.dispatcher.onVchDisconnect();
    }

    private void dispatchVchError(int error) {
        this.dispatcher.onVchError(error);
    }

    private void dispatchVchState(int recv, int send) {
        this.dispatcher.onVchState(recv, send);
    }

    private void dispatchVchStopWall(int pic) {
        this.dispatcher.onVchStopWallPlayer(pic);
    }

    private void dispatchVchStartWall(int pic) {
        this.dispatcher.onVchStartWallPlayer(pic);
    }

    private void dispatchVchStopWallRecord(int pic) {
        this.dispatcher.onVchStopWallRecord(pic);
    }

    private void dispatchVchStartWallRecord(int pic) {
        this.dispatcher.onVchStartWallRecord(pic);
    }

    private void dispatchWallSub(int pic, int uid) {
        this.dispatcher.onWallSub(pic, uid);
    }

    private void dispatchWallSublistAck(int n, int[] list, int status) {
        this.dispatcher.onWallSublistAck(n, list, status);
    }

    /**
     * Native log sink. Bytes are decoded with the platform charset, keeping a fixed placeholder if
     * that throws; level 0 logs only in debug builds, 1 warns, and 2, 3 or any unknown level log
     * as errors.
     */
    @DontProguard
    private void on_jni_log(int level, byte[] array) {
        String str = "[illegal words] exception!";

        try {
            str = new String(array);
        } catch (Exception e) {
        }

        switch (level) {
            case 0:
                if (AppConfig.isDebugEnabled()) {
                    AppConfig.getLogger().d("PelleMexSdk-jni", str);
                }
                break;
            case 1:
                LegacyLogger.warn("PelleMexSdk-jni", str);
                break;
            case 2:
            default:
                LegacyLogger.error("PelleMexSdk-jni", str);
                break;
            case 3:
                LegacyLogger.error("PelleMexSdk-jni", str);
        }

    }

    /**
     * Copies the seven arrays entry by entry up to userIds.length, so every array must be at least
     * that long, then routes through the worker to the main thread; only the copies cross threads.
     */
    private void jnicb_on_add_user(int[] userIds, int[] roles, int[] statuses, int[] states, String[] names, int[] flags, String[] extras) {
        int length = userIds.length;
        final int[] copyUserIds = new int[length];
        final int[] copyRoles = new int[length];
        final int[] copyStatuses = new int[length];
        final int[] copyStates = new int[length];
        final String[] copyNames = new String[length];
        final int[] copyFlags = new int[length];
        final String[] copyExtras = new String[length];

        for (int i = 0; i < length; ++i) {
            copyUserIds[i] = userIds[i];
            copyRoles[i] = roles[i];
            copyStatuses[i] = statuses[i];
            copyStates[i] = states[i];
            copyNames[i] = names[i];
            copyFlags[i] = flags[i];
            copyExtras[i] = extras[i];
        }

        this.postToWorker(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.deliverAddUser(copyUserIds, copyRoles, copyStatuses, copyStates, copyNames, copyFlags, copyExtras);
            }
        });
    }

    /**
     * Logged at error level whatever the outcome; only success goes on to the controller.
     */
    private void jnicb_on_init_done(boolean success, int error) {
        LegacyLogger.error("ZoneSdkJava", "jnicb_on_init_done  is success : " + success + " error : " + error);
        this.initController.onInitDone(success);
    }

    private void jnicb_on_lock_notify() {
        LegacyLogger.debug("PelleMexSdk-jnicb", "jnicb_on_lock_notify, room locked");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchLock();
            }
        });
    }

    /**
     * The log describes changeId as a mode and prevId as a status; the listener gets the three raw
     * values.
     */
    private void jnicb_on_room_state_notify(final int roomId, final int changeId, final int prevId) {
        LegacyLogger.warn("ZoneSdkJava", String.format("jnicb_on_room_state_notify: room id: %d, mode: %s, state: %s", roomId, RoleFormatter.describeMode(changeId), RoleFormatter.describeStatus(prevId)));
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchRoomState(roomId, changeId, prevId);
            }
        });
    }

    /**
     * Single-user form of jnicb_on_user_states_notify.
     */
    @Deprecated
    private void jnicb_on_user_state_notify(final int uid, final int userState) {
        LegacyLogger.warn("ZoneSdkJava", String.format("jnicb_on_user_state_notify: uid: %d, state: %s", uid, RoleFormatter.describeFlags(userState)));
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchUserState(uid, userState);
            }
        });
    }

    /**
     * Logs one line per entry, indexing uids up to states.length, then copies up to uids.length,
     * so both arrays need the same length for every entry to be handled.
     */
    private void jnicb_on_user_states_notify(final int[] uids, final int[] states) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < states.length; ++i) {
            builder.append(String.format("jnicb_on_user_states_notify: index: %d , uid: %d, state_bits %d, state: %s", i, uids[i], states[i], RoleFormatter.describeFlags(states[i])));
            builder.append(System.getProperty("line.separator"));
        }

        LegacyLogger.warn("ZoneSdkJava", builder.toString());
        builder.delete(0, builder.length());
        int length = uids.length;
        final int[] copyUids = new int[length];
        final int[] copyStates = new int[length];

        int i;
        for (i = 0; i < length; ++i) {
            copyUids[i] = uids[i];
            copyStates[i] = states[i];
        }

        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchUserStates(copyUids, copyStates);
            }
        });
    }

    /**
     * Each network quality report also triggers the throttled heap check.
     */
    private void jnicb_on_state_info(final String info) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_state_info: " + info);
        maybeLogMemory();
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchStateInfo(info);
            }
        });
    }

    private void jnicb_on_ctrl_message(final int status, final int uid, final int flag, final byte[] array) {
        LegacyLogger.info("PelleMexSdk-jnicb", "jnicb_on_ctrl_message: args = " + status + ", " + uid + ", " + flag + ", len: " + array.length);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchCtrlMessage(status, uid, flag, array);
            }
        });
    }

    /**
     * Runs on the native callback thread and calls the listener there, not on the main thread. The
     * first packet of a burst sleeps 500 ms and records the start; status 2 logs the elapsed time
     * and resets graphSyncStart. An interrupted sleep is rethrown as a RuntimeException, and the
     * finally block still records the start first.
     */
    private void jnicb_on_graph_sync_data(int status, int key, byte[] graphData) {
        if (this.graphSyncStart < 0L) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } finally {
                this.graphSyncStart = System.currentTimeMillis();
            }

            LegacyLogger.warn("PelleMexSdk-jnicb", Thread.currentThread().getName() + "sdk-on_graph_sync_data  begin");
        }

        this.dispatcher.onDrawObjNotify(status, key, graphData);
        if (status == 2) {
            LegacyLogger.warn("PelleMexSdk-jnicb", Thread.currentThread().getName() + "sdk-on_graph_sync_data   cost :" + (System.currentTimeMillis() - this.graphSyncStart));
            this.graphSyncStart = -1L;
        }

    }

    private void jnicb_on_chat_message(int uid, int type, int status, byte[] data, int groupId) {
        LegacyLogger.info("PelleMexSdk-jnicb", "jnicb_on_chat_message: args = " + uid + ", " + type + ", " + status + ", len: " + data.length + " groupId:" + groupId);
        // Same main-thread post as the other callbacks, written as a lambda.
        postToMainThread(()->{ dispatchChatMessage(uid, type, status, data, groupId); });
    }

    /**
     * Takes a packet from the pool instead of allocating, queues it for pollTask on the worker and
     * raises graphPending; the data array is kept by reference, not copied.
     */
    private void jnicb_on_graph_data(int graphId, byte[] graphData) {
        GraphPacket packet = GraphPacket.pool.acquire();
        packet.active = false;
        packet.graphId = graphId;
        packet.graphData = graphData;
        this.graphQueue.offer(packet);
        this.graphPending = true;
    }

    private void jnicb_on_kv_op_notify(final int status, final int mark, final byte[] data) {
        LegacyLogger.info("PelleMexSdk-jnicb", "jnicb_on_kv_op_notify called");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.onKvOp(status, mark, data);
            }
        });
    }

    /**
     * A successful seek (code 0) resets replayStarted and empties the graph queue on this callback
     * thread before the listener hears of it, so drawing data queued before the seek is not
     * delivered.
     */
    private void jnicb_on_rep_seek_notify(final int code) {
        LegacyLogger.info("PelleMexSdk-jnicb", "jnicb_on_rep_seek_notify called, result: " + code + Thread.currentThread().getName());
        if (code == 0) {
            this.replayStarted = false;
            this.graphQueue.clear();
        }

        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchReplaySeek(code);
            }
        });
    }

    /**
     * Routed through the worker and then the main thread via dispatchKvSync.
     */
    private void jnicb_on_kv_sync_notify(final int status, final int mark, final byte[] data) {
        LegacyLogger.info("PelleMexSdk-jnicb", String.format("jnicb_on_kv_sync_notify called, status: %s, key: %s, len: %s", status, mark, data.length));
        this.postToWorker(new IntTask() {
            public int run() {
                return WenbaPellemexSdk.this.dispatchKvSync(status, mark, data);
            }
        });
    }

    private void jnicb_on_rep_read_notify(final int total, final long readed) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_rep_read_notify called, replay_times: " + total);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchReplayRead(total, readed);
            }
        });
    }

    private void jnicb_on_error(final int errCode) {
        LegacyLogger.debug("PelleMexSdk-jnicb", "jnicb_on_error: code = " + errCode + ", desc: " + jni_get_zone_code_name(errCode));
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchError(errCode);
            }
        });
    }

    /**
     * The five values are described for the log; on the main thread step 2 is reported with the
     * raw result as its code and connParams as mark, then the listener is told.
     */
    private void jnicb_on_connect_notify(int result, int identity, int flag, int changeId, int state) {
        String desc = RoleFormatter.describeIdentity(identity) + ", " + RoleFormatter.describeFlags(flag) + ", " + RoleFormatter.describeMode(changeId) + ", " + RoleFormatter.describeStatus(state);
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_connect_notify: result = " + jni_get_zone_code_name(result) + ", desc: " + desc);
        this.postToMainThread(new Runnable() {
            public void run() {
                HashMap param = new HashMap();
                param.put("conn-param", WenbaPellemexSdk.this.connParams);
                WenbaPellemexSdk.this.reportEvent(2, result, 0L, param);
                WenbaPellemexSdk.this.dispatcher.onConnectNotify(result, identity, flag, changeId, state);
            }
        });
    }

    private void jnicb_on_disconnect_notify() {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_disconnect_notify");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatcher.onDisconnectNotify();
            }
        });
    }

    /**
     * Reports step 7 with code 7 when success is 0 and code 0 otherwise, then notifies the
     * listener.
     */
    private void jnicb_on_reconnect_notify(final int success) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_reconnect_notify: success = " + success);
        this.postToMainThread(new Runnable() {
            public void run() {
                if (success == 0) {
                    WenbaPellemexSdk.this.reportEvent(7, 7, 0L, (Map) null);
                } else {
                    WenbaPellemexSdk.this.reportEvent(7, 0, 0L, (Map) null);
                }

                WenbaPellemexSdk.this.dispatcher.onReconnectNotify(success);
            }
        });
    }

    private void jnicb_on_kickout_notify(final int reason, final byte[] info) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_kickout_notify: I am kicked by server");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.onKicked(reason, info);
            }
        });
    }

    private void jnicb_on_open_local_mic_notify() {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_open_local_mic_notify");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchOpenLocalMic();
            }
        });
    }

    private void jnicb_on_mic_queue_notify(final int[] queue) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_mic_queue_notify: args = " + queue);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchMicQueue(queue);
            }
        });
    }

    /**
     * Starts the player on the worker; on the main thread a non-zero result is only logged by
     * assertCondition, and the listener is notified either way.
     */
    private void jnicb_on_open_remote_mic_notify(final int uid) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_open_remote_mic_notify: args = " + uid);
        this.startAudioPlayer(uid, new Consumer<Integer>() {
            public void accept(Integer result) {
                WenbaPellemexSdk.assertCondition(result == 0, "start_audio_player: " + result);
                WenbaPellemexSdk.this.dispatcher.onOpenRemoteMic(uid);
            }
        });
    }

    private void jnicb_on_close_local_mic_notify() {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_close_local_mic_notify");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.closeLocalMic();
            }
        });
    }

    /**
     * Logs a failed condition with a stack trace captured here instead of throwing, so the caller
     * carries on.
     */
    private static void assertCondition(boolean b, String description) {
        if (!b) {
            RuntimeException e = new RuntimeException();
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            LegacyLogger.debug("ZoneSdkJava", "assert Failed: [" + description + "] :" + writer.toString());
        }
    }

    /**
     * Queues a stop for each uid; each leave notice goes out on the main thread after that uid's
     * stop and reads uid, role and status from the arrays passed in, which are not copied.
     */
    private void jnicb_on_del_user(int[] uids, int[] roles, int[] statuses, int[] states) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_del_user: args = " + uids);
        int len = uids.length;

        for (int i = 0; i < len; ++i) {
            final int index = i;
            this.stopAudioPlayer(uids[i], new Consumer<Integer>() {
                public void accept(Integer result) {
                    WenbaPellemexSdk.this.dispatcher.onLeaveUser(uids[index], roles[index], statuses[index]);
                }
            });
        }

    }

    private void jnicb_on_atomic_id_notify(final int atomicId, final int id1, final int id2) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_atomic_id_notify");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchAtomicId(atomicId, id1, id2);
            }
        });
    }

    private void jnicb_on_blob_data(final int type, final int id, final int marker, final byte[] bytes) {
        LegacyLogger.warn("PelleMexSdk-jnicb", String.format("jnicb_on_blob_data: send id: %d, recv id: %d, token: %d, len: %d", type, id, marker, bytes.length));
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchBlob(type, id, marker, bytes);
            }
        });
    }

    private void jnicb_on_blob_data_progress(final int type, final int id, final int marker, final int param, final int total) {
        LegacyLogger.info("PelleMexSdk-jnicb", String.format("jnicb_on_blob_data_progress: type: %d, id: %d, token: %d, progress: %d, estimate_len: %d", type, id, marker, param, total));
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchBlobProgress(type, id, marker, param, total);
            }
        });
    }

    private void jnicb_on_vch_start_record(final int pic, final int code) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_vch_start_record: pic: " + pic + ", res: " + code);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStartRecord(pic, code);
            }
        });
    }

    private void jnicb_on_vch_stop_record(final int pic) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_vch_stop_record: pic: " + pic);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStopRecord(pic);
            }
        });
    }

    private void jnicb_on_vch_start_play(final int pic, final int uid) {
        LegacyLogger.warn("PelleMexSdk-jnicb", String.format("on_vch_start_play pic: %d, uid: %d", pic, uid));
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStartPlay(pic, uid);
            }
        });
    }

    private void jnicb_on_vch_stop_play(final int pic, final int uid) {
        LegacyLogger.warn("PelleMexSdk-jnicb", String.format("on_vch_stop_play uid: %d, pic: %d", uid, pic));
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStopPlay(pic, uid);
            }
        });
    }

    /**
     * Logs every third report and updates the averages: with a previous average of 100 and a new
     * recv of 200, (100 * 3 + 200) / 4 = 125. The listener gets the raw values.
     */
    private void jnicb_on_vch_state(final int recv, final int send) {
        ++this.vchStateCount;
        if (this.vchStateCount % 3 == 0) {
            LegacyLogger.info("PelleMexSdk-jnicb", String.format("jnicb_on_vch_state: recv: %d, send: %d", recv, send));
        }

        this.smoothedRecvBitrate = (this.smoothedRecvBitrate * 3.0F + (float) recv) / 4.0F;
        this.smoothedSendBitrate = (this.smoothedSendBitrate * 3.0F + (float) send) / 4.0F;
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchState(recv, send);
            }
        });
    }

    private void jnicb_on_vch_error_notify(final int code) {
        LegacyLogger.debug("PelleMexSdk-jnicb", "jnicb_on_vch_error_notify: res = " + code);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchError(code);
            }
        });
    }

    /**
     * Handed to handleConnectResult, which reports step 5 before telling the listener.
     */
    private void jnicb_on_vch_connect_notify(final int code) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_vch_connect_notify: res = " + code);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.handleConnectResult(code);
            }
        });
    }

    private void jnicb_on_vch_disconnect_notify() {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_vch_disconnect_notify");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchDisconnect();
            }
        });
    }

    private void jnicb_on_vch_start_wall_player(final int pic) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStartWall(pic);
            }
        });
    }

    private void jnicb_on_vch_start_wall_record(final int pic, final int code) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStartWallRecord(pic);
            }
        });
    }

    private void jnicb_on_vch_stop_wall_player(final int pic) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStopWall(pic);
            }
        });
    }

    private void jnicb_on_vch_stop_wall_record(final int pic, final int code) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchVchStopWallRecord(pic);
            }
        });
    }

    private void jnicb_on_wall_sublist_ack(final int pic, final int[] uids, final int result) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchWallSublistAck(pic, uids, result);
            }
        });
    }

    private void jnicb_on_wall_sub_notify(final int pic, final int uid) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchWallSub(pic, uid);
            }
        });
    }

    private void jnicb_on_close_remote_mic_notify(final int uid) {
        LegacyLogger.warn("PelleMexSdk-jnicb", "on_close_remote_mic_notify: args = " + uid);
        this.stopAudioPlayer(uid, new Consumer<Integer>() {
            public void accept(Integer result) {
                WenbaPellemexSdk.assertCondition(result == 0, "stop_audio_player: " + uid);
                WenbaPellemexSdk.this.dispatcher.onCloseRemoteMic(uid);
            }
        });
    }

    // Clamps the reported bandwidth (in bytes) to the encoder's bitrate range
    private void jnicb_on_vch_adjust(final int pic, final int bw, final int res) {
        if (this.videoChannel != null) {
            // Example: bw 50000 gives 400000; with getBitrate at 200000 and getMaxBitrate at
            // 300000 the floor leaves 400000 and the cap makes it 300000, which is what goes to
            // getEncodedLength.
            int maxRate = bw * 8;
            int minRate = this.videoChannel.getBitrate();
            int max = this.videoChannel.getMaxBitrate();
            if (maxRate < minRate) {
                maxRate = minRate;
            }

            maxRate = maxRate <= max ? maxRate : max;
            int result = this.videoChannel.getEncodedLength(maxRate);
            // The counter rises on every call with a recorder, and only calls 0, 3, 6 and so on
            // log.
            if (this.vchAdjustCount++ % 3 == 0) {
                LegacyLogger.info("PelleMexSdk-jnicb", String.format("jnicb_on_vch_adjust setBitrate to: %d, bw : %d, ret: %d", maxRate, bw, result));
            }
        }

    }

    /**
     * pic is not used; any key-frame request flushes the single recorder.
     */
    private void jnicb_on_vch_fir(int pic) {
        LegacyLogger.info("PelleMexSdk-jnicb", "jnicb_on_vch_fir called, server is asking I-frame");
        this.requestKeyFrame();
    }

    private void jnicb_on_class_over_notify() {
        LegacyLogger.warn("PelleMexSdk-jnicb", "jnicb_on_class_over_notify called");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchClassOver();
            }
        });
    }

    private void jnicb_on_rep_finished_notify() {
        LegacyLogger.info("PelleMexSdk-jnicb", "jnicb_on_rep_finished_notify called, replay done");
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchReplayFinished();
            }
        });
    }

    private void jnicb_on_rep_reading(final int cur) {
        LegacyLogger.info("PelleMexSdk-jnicb", "jnicb_on_rep_reading called, process: " + cur);
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchReplayReading(cur);
            }
        });
    }

    /**
     * Forwards the replay position in milliseconds to the listener on the main thread.
     */
    private void jnicb_on_rep_playing(final int ms) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchReplayPlaying(ms);
            }
        });
    }

    private void dispatchReplayPlaying(int ms) {
        this.dispatcher.onReplayPosition(ms);
    }

    private void jnicb_on_rep_seeking(final int ms) {
        this.postToMainThread(new Runnable() {
            public void run() {
                WenbaPellemexSdk.this.dispatchReplaySeeking(ms);
            }
        });
    }

    private void dispatchReplaySeeking(int ms) {
        this.dispatcher.onReplaySeeking(ms);
    }

    /**
     * Package-level path to the native video send; sendVideoData supplies this user's uid.
     */
    int applyPlayerFrame(int uid, int pic, int type, byte[] data, int size, int timestamp) {
        return this.jni_send_video_data(uid, pic, type, data, size, timestamp);
    }

    static {
        // The libraries load when the class initialises, before any native method can be called,
        // in the order x264, Voe, Pxx.
        System.loadLibrary("x264");
        System.loadLibrary("Voe");
        System.loadLibrary("Pxx");
        instance = null;
        parameters = new HashMap<>();
        lastMemoryCheck = 0L;
    }

    /**
     * Selects AudioManager.STREAM_MUSIC for playback; enterReplay installs it.
     */
    static class MusicStreamHook implements WebRtcAudioTrack.StreamHook {
        @Override
        public int getStreamType() {
            return AudioManager.STREAM_MUSIC;
        }
    }

    /**
     * Returns 0, the value of AudioManager.STREAM_VOICE_CALL; enterRoom installs it for live
     * rooms.
     */
    static class VoiceStreamHook implements WebRtcAudioTrack.StreamHook {
        @Override
        public int getStreamType() {
            return 0;
        }
    }

    /**
     * An EGL context (OpenGL ES 2) kept for sharing textures with video players.
     */
    public static final class EglBase {
        public final EGLContext sharedContext;

        EglBase() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            // The default display is initialised with its version output discarded, the first
            // config with the ES2 renderable bit is taken, and the context is created with no
            // share context and client version 2.
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            egl.eglChooseConfig(display, new int[]{EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE}, configs, 1, count);
            this.sharedContext = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
                    new int[]{0x3098, 2, EGL10.EGL_NONE});
        }
    }

    /**
     * Unit of work for the worker thread; its int result goes to the optional main-thread callback
     * in postToWorkerWithCallback.
     */
    public interface IntTask {
        int run();
    }

    /**
     * Built on first access to the class, giving md5EncodeHttpKey an instance without a worker
     * thread, handlers or native start.
     */
    static class InstanceHolder {
        static WenbaPellemexSdk instance = new WenbaPellemexSdk();
    }

    /**
     * Pooled carrier of one graph id and its data from the native callback thread to pollTask; the
     * pool resets each packet on recycle, so a pooled packet keeps no data array.
     */
    static class GraphPacket {
        static ObjectPool<GraphPacket> pool = new ObjectPool<>(new Function0<GraphPacket>() {
            @Override
            public GraphPacket invoke() {
                return new GraphPacket();
            }
        }, new Function1<GraphPacket, Unit>() {
            @Override
            public Unit invoke(GraphPacket packet) {
                packet.reset();
                return null;
            }
        });
        boolean active;
        public int flag;
        public int graphId;
        public byte[] graphData;

        private void reset() {
            this.active = false;
            this.flag = 0;
            this.graphId = 0;
            this.graphData = null;
        }

        private GraphPacket() {
        }
    }
}
