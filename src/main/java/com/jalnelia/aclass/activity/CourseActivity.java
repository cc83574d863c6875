/*
 * Runs a live course screen. onCreate makes the window immersive full-screen, then initSession
 * reads the "courseInfo" extra, gets or creates the CourseSession singleton, attaches this
 * activity, raises media volume, asks for Bluetooth permission and registers a headset/Bluetooth
 * receiver. Once write-storage permission is held, enterCourse initializes the SDK if needed and
 * starts the join; the entered flag lets only the first of the calls from onCreate, the permission
 * callback and onRestart do this. Key, touch and some activity results are forwarded to the
 * session, and destroy undoes the setup and uploads logs in the background.
 */
package com.jalnelia.aclass.activity;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.view.LayoutInflaterCompat;
import androidx.databinding.ViewDataBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.activity.ScreenAdaptable;
import com.base.common.activity.OnResumeListener;
import com.base.common.log.Logger2;
import com.base.common.utils.AudioManagerUtils;
import com.base.common.utils.ToastUtils;
import com.base.utils.BoolCallback;
import com.genyuan.meeting.R;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.BatteryUtils;
import com.velnovio.base.utils.RomUtils;
import com.velnovio.data_module.enitiy.ConnectCourse;
import com.velnovio.data_module.utils.EventTool;
import com.velnovio.event.EventBusHelper;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.LabelProvider;
import com.velnovio.utils.ThreadUtils;
import com.zalroren.common.view.CustomViewFactory;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.extensions.EventToolExtensionsKt;
import com.jalnelia.aclass.log.LogWriter;
import com.jalnelia.aclass.log.UploadLogManager;
import com.jalnelia.aclass.receiver.HeadsetReceiver;
import com.valnevik.utils.DownloadManager;
import com.valnevik.utils.LevelHolder;
import com.jalnelia.aclass.view_model.CourseSessionViewModel;
import com.jalnelia.rtc.pellemex.LegacyLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Opened through this ARouter path; screen adaptation is fixed at a 375 dp design size measured
 * along the height, since isBaseOnWidth returns false.
 */
@Route(path = "/pxx/activity/CourseActivity")
public class CourseActivity extends AppBaseVMActivity<CourseSessionViewModel, ViewDataBinding> implements ScreenAdaptable, CustomAdapt {
    /**
     * Log tag for the LegacyLogger and Logger2 entries written here.
     */
    private final String tag = "CourseActivity";
    /**
     * Stays null when the intent has no course or the activity was restored, so every forwarding
     * method copies it to a local and null-checks it.
     */
    private CourseSession courseSession;

    /**
     * Overwritten with the current music-stream volume on entry; the default of 50 is used only if
     * a restore runs before any capture.
     */
    private int origVolume = 50;                 // default volume
    private boolean origSpeakerStatus;
    /**
     * Course id of the attached session; destroy skips the log upload while it is null.
     */
    private String roomId;

    /**
     * True between onResume and onPause; setPendingResumable reads it to decide whether to run a
     * listener now.
     */
    private boolean resumed;


    /**
     * On entry it records the music volume and raises it to half the maximum if it is lower, and
     * it records the speakerphone state; on exit it writes both back. Example: max 15 gives vol 7
     * by integer division, so a current volume of 4 becomes 7, while 10 is left alone.
     */
    private void changeMediaVolume(boolean entering) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (entering) {
            // raise the media volume to at least half, remembering the original state
            final int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Captured whether or not it gets raised, so the exit branch always writes back the
            // level the user had.
            origVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            final int vol = maxVolume / 2;
            if (origVolume < vol) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND);
            }

            origSpeakerStatus = am.isSpeakerphoneOn();
        } else {
            // The exit branch sets the stream back to origVolume even when entry did not change
            // it.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, origVolume, AudioManager.FLAG_PLAY_SOUND);

            LegacyLogger.info(tag, "changeMediaVolume mOrigSpeakerStatus: " + origSpeakerStatus);
            // Bluetooth headset routing is stopped through the helper before the speakerphone is
            // set back to its captured state.
            AudioManagerUtils.instance.stopBluetoothHeadset(am);
            am.setSpeakerphoneOn(origSpeakerStatus);
            AudioManagerUtils.instance.logAudioState(this, "退出课堂");
        }
    }

    private void enterCourse() {
        // Only the first caller flips the flag and goes on; later calls, such as the one from
        // onRestart, return here.
        if (!entered.compareAndSet(false, true)) {
            return;
        }
        // Falls back to the existing singleton when the field is unset at this point.
        if (courseSession == null) {
            courseSession = CourseSession.getInstance();
        }

        DebugLog.infoWithTag("Harlan", "enterCourse()");
        if (courseSession.getSdk().isInitialized()) {
            courseSession.startJoin();
        } else {
            // Initialization reports back asynchronously; on failure the singleton is destroyed
            // and the screen closes instead of joining.
            courseSession.getSdk().initialize(new BoolCallback<Boolean>() {
                @Override
                public void onResult(Boolean initialized) {
                    if (initialized) {
                        courseSession.startJoin();
                    } else {
                        CourseSession.destroyInstance();
                        finish();
                    }
                }
            });
        }
    }

    private void initSession() {
        // The no-argument lookup result is null-checked below, and only then is the factory called
        // with course data and uid.
        courseSession = CourseSession.getInstance();
        LegacyLogger.info(tag, "CourseActivity onCreate " + isFinishing() + " courseSession:" +
                courseSession + " build info :" + AppConfig.getService(LabelProvider.class).getHint());

        ConnectCourse course = (ConnectCourse) getIntent().getSerializableExtra("courseInfo");
        // A fixed default uid is used when the extra is absent.
        int myUid = getIntent().getIntExtra("my_uid", 88888888);
        // Without course data the field is cleared before finishing, so destroy skips detach,
        // audio restore and receiver unregistering.
        if (course == null) {
            courseSession = null;
            finish();
            return;
        }

        if (courseSession == null) {
            courseSession = CourseSession.getInstance(getApplicationContext(),
                    course, myUid);
        }
        // Paired with detachActivity in destroy.
        courseSession.attachActivity(this);

        // Read from the session's course, not the intent's, so a reused session supplies its own
        // id.
        roomId = courseSession.getCourseInfo().getCourseInfo().getCourseBaseInfo().getCourseId();

        DownloadManager.getInstance();
        // The member list is loaded only when the nested course info exists and the host name is
        // empty.
        if (course.getCourseInfo() != null && course.getCourseInfo().getCourseBaseInfo() != null &&
            TextUtils.isEmpty(course.getCourseInfo().getCourseBaseInfo().getHost_name())) {
            getSessionViewModel().loadCourseMemberList(roomId);
        }

        AudioManagerUtils.instance.logAudioState(this, "进入课堂");
        // Reversed by changeMediaVolume(false) in destroy.
        changeMediaVolume(true);
        AudioManagerUtils.instance.logAudioState(this, "调整设备外放音量");

        // A grant routes audio to Bluetooth; a denial only shows a toast, and the course goes on.
        getPermissionUtils().requestBluetoothConnect(this::onPermissionGranted, this::onBluetoothPermissionDenied);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Unregistered in destroy inside a try, because that path can run when this registration
        // never happened.
        registerReceiver(mHeadsetReceiver, intentFilter);

        checkBattery(course);
    }

    private void openSettingsFromStorageDialog(View view) {
        getPermissionUtils().openAppSettings();
    }

    private void exitOnStorageDenied(View view) {
        EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "9", getString(R.string.str_course_need_storage));
        finish();
    }

    private void openSettingsFromRefusedDialog(View view) {
        getPermissionUtils().openAppSettings();
    }

    private void exitOnRefusedStorage(View view) {
        EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "9", getString(R.string.str_course_need_storage_refuse));
        finish();
    }

    /**
     * Runs when the storage request is denied. If a rationale should be shown, the dialog uses the
     * need-storage text, otherwise the refused text; each offers app settings or exit, and exit
     * reports reason "9" with that text before finishing.
     */
    private void showStoragePermissionDialog() {
        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LegacyLogger.info(tag, "yttest onRequestPermissionsResult shouldShow:" + shouldShow);
        if (shouldShow) {
            showSettingDialog(getString(R.string.str_course_need_storage),
                    this::openSettingsFromStorageDialog,
                    this::exitOnStorageDenied);
        } else {
            showSettingDialog(getString(R.string.str_course_need_storage_refuse),
                    this::openSettingsFromRefusedDialog,
                    this::exitOnRefusedStorage);
        }
    }

    private void openSettingsFromRestartDialog(View view) {
        getPermissionUtils().openAppSettings();
    }

    private void exitOnRestartStorageDenied(View view) {
        EventToolExtensionsKt.reportExitRoom(EventTool.Companion.getInstance(), "9", getString(R.string.str_course_need_storage));
        finish();
    }

    /**
     * Skipped for replays. Below 25% it reports course id, charging flag and percentage, and shows
     * a toast only when not charging. Example: 20% unplugged sends "0" and "20%" and shows the
     * toast; exactly 25% does nothing.
     */
    private void checkBattery(ConnectCourse course) {
        if (CourseSession.isReplay()) {
            return;
        }

        int batteryCapacity = BatteryUtils.getBatteryCapacity(this);
        if (batteryCapacity < 25) {
            boolean charging = BatteryUtils.isCharging(this);
            if (!charging) {
                ToastUtils.INSTANCE.showTextToastAt(this, getString(R.string.str_device_low_battery), 1, Gravity.CENTER);
            }
            EventToolExtensionsKt.reportCustomEvent(EventTool.Companion.getInstance(), course.getCourseInfo().getCourseBaseInfo().getCourseId(), charging ? "1" : "0", batteryCapacity + "%");

            Logger2.error(tag, DebugLog.boxTitle("当前电量:" + batteryCapacity + "%过低，" + (charging ? "正在充电" : "未充电")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the custom factory is in place before any inflation; a
        // LayoutInflater accepts only one factory.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), new CustomViewFactory());
        super.onCreate(savedInstanceState);

        // Only a fresh launch continues into setup; a restored instance tears down every activity
        // and the session singleton, so no saved state reaches initSession.
        if (savedInstanceState == null) {
            YKApplication.startReliableRestartLoop();
        } else {
            // recreated from saved state: go back to the startup screen
            YKApplication.getInstance().finishAllActivities();
            CourseSession.destroyInstance();
            ARouter.getInstance().build("/pxx/activity/StartupActivity").navigation();
            return;
        }

        // Lays content out full-screen behind hidden status and navigation bars, with sticky
        // immersive mode, and from API 28 extends into the display cutout on short edges.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setAttributes(attributes);

        LegacyLogger.info(tag, "是否鸿蒙系统：" + RomUtils.INSTANCE.isHarmonyOs());



        initSession();
        // initSession finishes the activity when the course extra is missing; this stops
        // enterCourse from running afterwards.
        if (isFinishing()) {
            return;
        }

        // Joining waits for write-storage permission: if it is held the course is entered now, a
        // grant enters it later, and a denial opens the settings dialog.
        if (getPermissionUtils().hasWriteStoragePermission()) {
            DebugLog.infoWithTag("Harlan", "storagePermission:enterCourse()");
            enterCourse();
        } else {
            getPermissionUtils().requestWriteStoragePermission(() -> {
                DebugLog.infoWithTag("Harlan", "requestStoragePermissionCompat:enterCourse()");
                enterCourse();
            }, this::showStoragePermissionDialog);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        CourseSession session = this.courseSession;
        if (session != null) {
            // Key-up events go to the session's onKeyDown handler and its result is returned;
            // super runs only when there is no session.
            return session.onKeyDown(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only these request codes are handled by the session
        if (requestCode == 4 || requestCode == 5 || requestCode == 3) {
            final CourseSession session = courseSession;
            if (session != null) {
                session.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        boolean storagePermission = getPermissionUtils().hasWriteStoragePermission();
        LegacyLogger.info("", "yttest onRestart storagePermission:" + storagePermission);
        if (!storagePermission) {
            showSettingDialog(getString(R.string.str_course_need_storage),
                    this::openSettingsFromRestartDialog,
                    this::exitOnRestartStorageDenied);
            return;
        }
        DebugLog.infoWithTag("Harlan", "onRestart():enterCourse()");
        enterCourse();
        final CourseSession session = courseSession;
        if (session != null) {
            session.onActivityRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clears any pending toast when the screen is no longer visible.
        ToastUtils.INSTANCE.cancelToast();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        LevelHolder levelHolder = new LevelHolder(LevelHolder.DEFAULT_LEVEL);
        // A LevelHolder at the default level is posted on every resume.
        EventBusHelper.postEvent(levelHolder);
        // The listener is cleared only after it returns normally; if it throws, it stays pending
        // and runs again on the next resume.
        if (pendingResumable != null) {
            try {
                pendingResumable.onResume();
                pendingResumable = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public void destroy() {
        super.destroy();

        YKApplication.startReliableRestartLoop();
        LegacyLogger.info(tag, "CourseActivity onDestroy " + isFinishing() + " courseSession:" + courseSession);
        if (courseSession != null) {
            courseSession.detachActivity(this);
            if (LogWriter.getExisting() != null) {
                LogWriter.getExisting().closeCourseFile();
            }

            changeMediaVolume(false);

            try {
                unregisterReceiver(mHeadsetReceiver);
            } catch (Exception e) {
                e.printStackTrace();
                LegacyLogger.debug(tag, "mHeadsetReceiver is not register");
            }
        }

        // roomId stays null when initSession stopped early or the activity was restored.
        if (roomId == null) {
            return;
        }

        // upload logs
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Nothing is uploaded when no UploadLogManager instance exists; otherwise all
                // course logs go first, then the file named after the room.
                UploadLogManager logManager = UploadLogManager.getExistingInstance();
                if (logManager == null) {
                    return;
                }
                logManager.uploadAllCourseLogs();
                logManager.uploadFileByName(roomId);
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final CourseSession session = courseSession;
        // The session sees every touch before normal dispatch, whether or not a view consumes it.
        if (session != null) {
            session.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public Integer getLayoutId() {
        return null;
    }

    /**
     * Exposes the base-class view model to the session, which gets this activity through
     * attachActivity.
     */
    public CourseSessionViewModel getSessionViewModel() {
        return getViewModel();
    }

    private void onPermissionGranted() {
        AudioManagerUtils.instance.routeAudioToBluetooth(this);
    }

    private void onBluetoothPermissionDenied() {
        ToastUtils.INSTANCE.showTextToast(this, "获取蓝牙权限失败");
    }

    public boolean isPageResumed() {
        return resumed;
    }

    /**
     * Holds one listener until the next onResume; a newer call to setPendingResumable replaces any
     * earlier one.
     */
    public OnResumeListener pendingResumable = null;
    /**
     * Runs the listener at once when resumed and clears it on success; otherwise it waits for
     * onResume. If it throws, it stays stored.
     */
    public void setPendingResumable(OnResumeListener resumable) {
        pendingResumable = resumable;
        if (resumed) {
            try {
                resumable.onResume();
                pendingResumable = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same instance is used for registerReceiver and unregisterReceiver.
     */
    private HeadsetReceiver mHeadsetReceiver = new HeadsetReceiver();

    @Override
    public float getScreenSizeInDp() {
        return getSizeInDp();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isScreenBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Guards enterCourse so the session starts at most once.
     */
    private AtomicBoolean entered = new AtomicBoolean(false);;
}
