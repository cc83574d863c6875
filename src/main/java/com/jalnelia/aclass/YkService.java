/*
 * Keeps a client connected to a reliable-messaging channel and routes what arrives on it to the
 * rest of the app. start registers for connectivity and wired-headset broadcasts, starts a token
 * keep-alive timer and a daily log-upload timer, and installs this object as the ReliableApi
 * listener; stop undoes each of these. Incoming messages are moved onto a thread pool and fanned
 * out by message id to LiveEventBus, EventBusHelper, course broadcasts or the log uploader. The
 * static connectStatus ties the pieces together: a successful connect triggers login, error code 1
 * marks the link for reconnection, and logout tears the channel down and reopens the websocket
 * once the network is back.
 */
package com.jalnelia.aclass;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.Gravity;

import com.base.common.broadcasts.BroadcastSender;
import com.base.common.log.Logger2;
import com.base.utils.JsonUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.velnovio.base.executors.Executor;
import com.velnovio.base.executors.ExecutorKt;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.enitiy.ApiFailedResponse;
import com.velnovio.data_module.enitiy.ApiResponse;
import com.velnovio.data_module.enitiy.ApiSuccessResponse;
import com.velnovio.data_module.enitiy.ClassUpdate;
import com.velnovio.data_module.enitiy.ClassUpdateNoti;
import com.velnovio.data_module.enitiy.CloudDrivePushData;
import com.velnovio.data_module.enitiy.ToDoUpdate;
import com.velnovio.data_module.enitiy.UserInfo;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.data_module.repository.LoginRepository;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.event.EventBusHelper;
import com.velnovio.event.UploadTaskInfo;
import com.velnovio.framework.ktx.CallbackContinuation;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.ThreadUtils;
import com.reliable.ReliableApi;
import com.reliable.ReliableListener;
import com.jalnelia.aclass.extensions.EventToolExtensionsKt;
import com.jalnelia.aclass.log.UploadLogManager;
import com.valnevik.utils.AppConfig2;
import com.valnevik.utils.NetworkUtils;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;

public class YkService implements ReliableListener {

    private static final String TAG = "YkService";
    private Context context;
    private Timer tokenTimer = null;
    private Timer logTimer = null;
    private TimerTask tokenTimerTask = null;
    private TimerTask logTimerTask = null;
    private LoginRepository loginRepository = new LoginRepository();
    private NotificationManager notificationManager;
    private boolean destroyed;

    /**
     * Static and updated only by the connectivity receiver, so it stays false until the first
     * connectivity broadcast arrives.
     */
    public static boolean hasNetwork;//有网
    public static boolean headsetPlugged;//插入有线耳机
    /**
     * Static, so it is shared by every instance; it is written from background threads in login,
     * onCode and logout.
     */
    private static Status connectStatus = Status.Status_Init;
    enum Status {
        Status_Init,
        Status_Connecting,
        Status_Connect_Success,
        Status_LoginFailed,
        Status_LoginSuccess,
        Status_NeedReConnect
    }

    /**
     * Only STATUS_NOT_LOGGED_IN and STATUS_LOGGED_IN are used here, by getLoginStatus.
     */
    public static int STATUS_NONE = 0;
    public static int STATUS_CONNECTING = 1;
    public static int STATUS_NOT_LOGGED_IN = 2;
    public static int STATUS_LOGGED_IN = 3;
    /**
     * Delivered on the main thread because start registers it with a null scheduler.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    LegacyLogger.info(TAG, "yttest intentReceiver action:" + NetworkUtils.getNetworkType(context));
                    // -1 is the no-network value, the same test the token timer uses; types other
                    // than -1, 0 and 1 change nothing.
                    int type = NetworkUtils.getNetworkType(context);
                    if (type == -1) {
                        hasNetwork = false;
                        //在此处发一下断网的状态广播
                        BroadcastSender.INSTANCE.sendNetworkState(YkService.this.context, hasNetwork);
                        return;
                    } else if (type == 0 || type == 1) {
                        hasNetwork = true;

                        // During NeedReConnect the network-up broadcast is held back, but the SDK
                        // notification, the timer restart and the logout below still run.
                        if (YkService.connectStatus != Status.Status_NeedReConnect)
                            //如果当前状态为需要重连,则不发通知
                            BroadcastSender.INSTANCE.sendNetworkState(YkService.this.context, hasNetwork);

                        WenbaPellemexSdk.notifyNetChange();

                        // Rebuilding the token timer fires a keep-alive 5 s after the network
                        // returns instead of waiting out the old 20-minute period.
                        startTokenTimer();
                        // This is where a NeedReConnect left by onCode is completed when onCode
                        // saw no network: logout runs on the IO dispatcher once connectivity is
                        // back.
                        ExecutorKt.runInIO(continuation ->runLogoutOnIdle(continuation));
                    }
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    if (intent.hasExtra("state")) {
                        int state = intent.getIntExtra("state", 0);
                        // Values other than 1 and 0 leave headsetPlugged unchanged.
                        if (state == 1) {
                            headsetPlugged = true;
                        } else if (state == 0) {
                            headsetPlugged = false;
                        }
                    }
                    break;
            }
        }

        // Returns null as the suspend result because runInIO takes a continuation-style block; the
        // work itself is synchronous.
        private Object runLogoutOnIdle(Continuation continuation) {
            logout();
            return null;
        }
    };

    /**
     * Runs on a pool thread via dispatchMessage; the payload is always decoded as UTF-8 JSON and
     * ids without a case are logged and ignored.
     */
    private void onMessage(int msgid, byte[] msg) {

        String json = new String(msg, StandardCharsets.UTF_8);
        LegacyLogger.info(TAG,"yttest on_message msgid = " + msgid + " json:" + json + " len:" + msg.length);

        switch (msgid) {
            case 118:
            case 119: {

                try {
                    // A parse failure is only printed, so a malformed payload posts no event.
                    UploadTaskInfo task = JsonUtils.fromJson(json, UploadTaskInfo.class);
                    EventBusHelper.postEvent(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 169: {//课程更改
                try {
                    ClassUpdate classUpdate = JsonUtils.fromJson(json, ClassUpdate.class);//课程状态更新监听
                    if (classUpdate != null) {
                        ClassUpdateNoti noti = new ClassUpdateNoti(msgid, classUpdate);
                        LiveEventBus.get("class_update").post(noti);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 170: {

                try {
                    ToDoUpdate toDoUpdate = JsonUtils.fromJson(json, ToDoUpdate.class);
                    // reloadType 0 and 1 select different LiveEventBus keys; any other value, or a
                    // null result, posts nothing.
                    if (toDoUpdate != null && toDoUpdate.getReloadType() == 0) {
                        LiveEventBus.get("reload_todo").post(0);
                    } else if (toDoUpdate != null && toDoUpdate.getReloadType() == 1) {
                        LiveEventBus.get("reload_todo_processed").post(0);
                    }
                } catch (Exception e) {
                    // Parse exceptions for 170 are caught before the fall-through, so the log
                    // upload in 171 still runs.
                    e.printStackTrace();
                }
            }
            // 170 also runs the normal log upload
            case 171: {
                UploadLogManager.runUploadTask();//后台正常日志上传
                break;
            }
            case 167:
            case 166:
            {
                // Unlike the other parsing cases this one has no try/catch, so a parse exception
                // leaves onMessage and the submitted pool task.
                CloudDrivePushData cloudDrivePushData = JsonUtils.fromJson(json, CloudDrivePushData.class);
                EventBusHelper.postEvent(cloudDrivePushData);
            }
            break;

            case 168: {//全量课程更新
                // The payload is not read; a ClassUpdate with null content is posted under
                // class_reload.
                ClassUpdateNoti noti = new ClassUpdateNoti(msgid, new ClassUpdate(null));
                LiveEventBus.get("class_reload").post(noti);
                break;
            }
            case 163: {
                // Cases 163, 164 and 165 forward the raw JSON string unchanged, differing only in
                // the action name passed.
                BroadcastSender.INSTANCE.sendCourseBroadcast(context, null, "CourseCountdown", json);
                break;
            }
            case 164: {//课程更新
                BroadcastSender.INSTANCE.sendCourseBroadcast(context, null, "UpdateCourse", json);
                break;
            }
            case 165: {
                BroadcastSender.INSTANCE.sendCourseBroadcast(context, null, "RefreshCourse", json);//刷新课程列表
                break;
            }
        }
    }

    private void startTokenTimer() {
        // tokenTimerTask and tokenTimer are always set and cleared together, so checking the task
        // alone is enough to find a live timer to cancel.
        if (tokenTimerTask != null) {
            tokenTimerTask.cancel();
            tokenTimer.cancel();
            tokenTimerTask = null;
            tokenTimer = null;
        }
        tokenTimer = new Timer();
        tokenTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the network state directly instead of hasNetwork, so a run never depends
                // on whether a connectivity broadcast has arrived yet.
                boolean hasNet = NetworkUtils.getNetworkType(YKApplication.getInstance()) != -1;//断网状态下不调用

                if (hasNet && UserLiveData.Companion.getInstance().isLoggedIn()) {
                    loginRepository.keepAlive(new CallbackContinuation<ApiResponse<UserInfo>>() {

                        @Override
                        public CoroutineContext getContext() {
                            return Dispatchers.getIO();
                        }

                        @Override
                        public void onSuccess(ApiResponse<UserInfo> response) {
                            if (response instanceof ApiSuccessResponse && response.getData() != null) {
                                String currentToken = response.getData().getToken();
                                // The stored token is replaced only when the server returns a
                                // different one, so an unchanged token causes no LiveEventBus post
                                // and no channel update.
                                if (!AppConfig.getService(UserInfoProvider.class).getUserInfo().getToken().equals(currentToken)) {
                                    AppConfig.getService(UserInfoProvider.class).getUserInfo().setToken(currentToken);
                                    // The channel gets the new token only after login has
                                    // succeeded on it; before that, login itself sends the current
                                    // token.
                                    if (connectStatus == Status.Status_LoginSuccess) {//判断是否登录过
                                        ReliableApi.reliableSetToken(currentToken.getBytes());//可靠性使用token
                                    }
                                    LiveEventBus.get("token").post(currentToken);
                                }
                            } else if (response instanceof ApiFailedResponse) {
                                // Code 7 causes an exit-room report, a launcher call on the main
                                // thread carrying the server message, and a tracking event 1000 ms
                                // later; other failure codes are ignored.
                                if (response.getCode() != null && response.getCode() == 7) {
                                    DebugLog.q("Marlow", "message:" + response.getMsg());
                                    EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "10", "token失效退出房间");
                                    ThreadUtils.runInMain(() -> launchLoginRedirect(response));
                                    ThreadUtils.delay(() -> trackTokenExpiredLogin(), 1000);

                                }
                            }
                        }

                        private void launchLoginRedirect(ApiResponse response) {
                            AppConfig.getActionLauncher().launch(context.getApplicationContext(),
                                    response.getMsg(), 1, Gravity.CENTER);
                        }


                        private static void trackTokenExpiredLogin() {
                            AppConfig.getTracker().track("2", "token失效退出登录:定时心跳包请求");
                        }

                        // Request failures are dropped; the next scheduled run retries 20 minutes
                        // later.
                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }

            }
        };
        try {
            //每隔间隔时间token更新一次 20分钟
            tokenTimer.schedule(tokenTimerTask, 5000, 1200000);
        } catch (Exception e) {
            Logger2.errorWithThrowable(TAG, "updateToken() error:", e);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }
    /**
     * Does nothing unless onCode set NeedReConnect, so both callers (onCode and the connectivity
     * receiver) can call it freely; resetting to Init first makes a second call a no-op.
     */
    private void logout() {
        //登出
        if (connectStatus == Status.Status_NeedReConnect) {
            connectStatus = Status.Status_Init;
            int ret = ReliableApi.reliableDestroy();
            LegacyLogger.info(TAG, "pellemex service logout onDestroy ret:" + ret);
            YKApplication.reconnectWebsocket();//登出后重开
        }
    }

    private void startLogTimer() {
        //每隔一段时间上传普通日志
        if (logTimerTask != null) {
            logTimerTask.cancel();
            logTimer.cancel();
            logTimerTask = null;
            logTimer = null;
        }
        logTimer = new Timer();
        logTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A missing setting reads as 0, so the first check on a fresh install always
                // passes the elapsed-time test.
                long last = YKApplication.getInstance().getLongSetting("lastNormalLogTime", 0);
                // 85,800,000 ms is 23 h 50 min; with a 24 h period this margin lets each daily run
                // pass even if the previous upload time was recorded a few minutes after its run
                // started.
                if (AppConfig2.peekInstance().getSelectedIndex() != -1 && (System.currentTimeMillis() - last >= 85800000L)) {
                    UploadLogManager logManager = UploadLogManager.getExistingInstance();
                    LegacyLogger.info(TAG, "yttest ykservice uploadLog:" + logManager);
                    if (logManager != null) logManager.uploadLatestNormalLog();
                }
            }
        };
        // The first check runs 30 s after start, then every 24 hours.
        logTimer.schedule(logTimerTask, 30 * 1000, 24 * 60 * 60 * 1000);
    }

    @Override
    public void onDisconnectNotify() {
        LegacyLogger.info(TAG, "on_disconnect_notify");
    }

    @Override
    public void onReceiveMessage(int id, byte[] msg) {

        // Only queues the message, so the ReliableApi callback thread is not held while payloads
        // are parsed and posted.
        Executor.threadPool.getExecutor().submit(() -> dispatchMessage(id, msg));
    }

    @Override
    public void onCode(int code) {
        LegacyLogger.info(TAG, "on_error code = " + code + " hasNetWork:" + hasNetwork);
        // Code 1 marks the link for reconnection; with no network, the logout waits until the
        // connectivity receiver sees type 0 or 1.
        if (code == 1) {
            YkService.connectStatus = Status.Status_NeedReConnect;
            if (hasNetwork) {
                ThreadUtils.runInBg(new Runnable() {
                    @Override
                    public void run() {
                        logout();
                    }
                });
            }
        } else if (code == 2) {
            // Code 2 only broadcasts FinishActivity; other codes are logged and ignored.
            BroadcastSender.INSTANCE.sendAction(context, "FinishActivity");
        }

    }

    @Override
    public void onReconnectNotify(int result) {
        LegacyLogger.info(TAG, "on_reconnect_notify code = " + result);
        BroadcastSender.INSTANCE.sendAction(context, "ReConnectServer");

    }

    @Override
    public void onConnectNotify(int result) {
        LegacyLogger.info(TAG, "on_connect_notify result = " + result);
        // Any non-zero result is only logged, so a failed connect leaves connectStatus unchanged.
        if (result == 0) {
            login();
        }
    }

    @Override
    public byte[] getLoginStatus() {
        // Builds the JSON by hand: with no CourseSession the bytes are {"status":2}, otherwise
        // {"status":3}.
        String status = CourseSession.getInstance() == null ? "{\"status\":" + STATUS_NOT_LOGGED_IN + "}" : "{\"status\":" + STATUS_LOGGED_IN + "}";
        return status.getBytes();
    }

    /**
     * Must run before any ReliableApi callback, because the broadcast calls and login use the
     * context set here; the listener is installed last, after the receiver and timers exist.
     */
    public void start(Context context) {
        this.context = context;
        destroyed = false;
        LegacyLogger.info(TAG, "onCreate() " + YkService.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.context.registerReceiver(intentReceiver, filter, null, null);

        startTokenTimer();

        startLogTimer();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From here on, the callbacks in this class are driven by ReliableApi.
        ReliableApi.setOnReliableListener(this);
    }

    /**
     * Clearing the listener first stops new callbacks before the receiver and timers are torn
     * down; messages already queued on the pool may still be dispatched.
     */
    public void stop() {
        destroyed = true;
        LegacyLogger.info(TAG, "onDestroy() " + YkService.this);
        ReliableApi.setOnReliableListener(null);
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // for example when stop runs without start.
        try {
            context.unregisterReceiver(intentReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //当服务销毁时销毁定时器
        if (tokenTimerTask != null) {
            tokenTimerTask.cancel();
            tokenTimer.cancel();
            tokenTimerTask = null;
            tokenTimer = null;
        }

        if (logTimerTask != null) {
            logTimerTask.cancel();
            logTimer.cancel();
            logTimerTask = null;
            logTimer = null;
        }

    }

    private void dispatchMessage(int id, byte[] msg) {

        onMessage(id, msg);
    }

    /**
     * Sets Connect_Success before the login check, so if the user is not logged in the status
     * stays there and no login message is sent.
     */
    private void login() {
        ThreadUtils.runInBg(new Runnable() {
            @Override
            public void run() {
                YkService.connectStatus = Status.Status_Connect_Success;
                boolean loginState = UserLiveData.Companion.getInstance().isLoggedIn();
                if (!loginState) {
                    LegacyLogger.info(TAG, "login request getUid = null");
                    return;
                }
                int uid = AppConfig.getService(UserInfoProvider.class).getUserInfo().getUid();
                JSONObject payload = new JSONObject();
                LegacyLogger.info(TAG, "login request body" + payload.toString());
                try {
                    payload.put("uid", uid);
                    payload.put("client_type", 20);
                    payload.put("token", AppConfig.getService(UserInfoProvider.class).getUserInfo().getToken());
                    // The reconnect value is sent as given; the fields form the body of message id
                    // 100.
                    payload.put("reconnect", 2);
                    // the token is kept out of the log
                    JSONObject logPayload = new JSONObject(payload.toString());
                    logPayload.remove("token");
                    LegacyLogger.info(TAG, "login request body" + logPayload.toString());
                    int ret = ReliableApi.reliableSendMessage(100, payload.toString().getBytes());
                    // A negative return from reliableSendMessage means the send failed; zero or
                    // positive counts as success and installs the current token on the channel.
                    if (ret < 0) {
                        LegacyLogger.info(TAG, "send login message failed:" + ret);
                        YkService.connectStatus = Status.Status_LoginFailed;
                    } else {
                        LegacyLogger.info(TAG, "send login message success\n");
                        YkService.connectStatus = Status.Status_LoginSuccess;
                        ReliableApi.reliableSetToken(AppConfig.getService(UserInfoProvider.class).getUserInfo().getToken().getBytes());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
