/*
 * Runs a pre-class device check for the camera preview, microphone level, battery charge and audio
 * output, and then lets the user join a course room. initView binds views and wires listeners.
 * onAfterInit registers a battery receiver and asks for camera and microphone permission. Granted
 * permissions start the camera preview and the mic level meter. The flags cameraStarted,
 * micStarted and surfaceAvailable, together with batteryLevel, are shared state that
 * updateHintText reads to pick the bottom hint. The camera starts only once both the texture
 * surface exists and permission is granted, whichever comes second. The enter button asks
 * CourseViewModel to connect; the observed result either opens CourseActivity or shows a
 * low-storage dialog.
 */
package com.jalnelia.aclass.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.activity.ScreenAdaptable
import com.base.common.activity.BaseVMActivity
import com.base.common.lib.PermissionChecker
import com.base.utils.SimpleNavCallback
import com.base.view.BaseDialog
import com.didiglobal.booster.instrument.ShadowMediaPlayer
import com.genyuan.meeting.R
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.data_module.observeState
import com.velnovio.data_module.utils.EventTool
import com.velnovio.proxy.AppConfig
import com.velnovio.utils.ThreadUtils
import com.zalroren.common.view.MicLevelView
import com.zalroren.common.view.TextureViewCrop
import com.jalnelia.aclass.YKApplication
import com.jalnelia.aclass.extensions.reportEnterRoomForCurrentUser
import com.jalnelia.aclass.log.LogWriter
import com.valnevik.utils.FileUtils
import com.valnevik.utils.PxxAppCacheManager
import com.valnevik.utils.AudioVolumeRecorder
import com.jalnelia.aclass.view_model.CourseViewModel
import com.jalnelia.rtc.pellemex.Camera2Helper
import com.jalnelia.rtc.pellemex.LegacyLogger

import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback

import me.jessyan.autosize.internal.CustomAdapt

/**
 * ARouter registers this screen under this path, and other screens open it by this string.
 */
@Route(path = "/pxx/activity/EquipmentInspectionActivity")
open class EquipmentInspectionActivity : BaseVMActivity<CourseViewModel, ViewDataBinding>(transparentStatusBar = true), ScreenAdaptable, CustomAdapt {

    /**
     * Created and registered only on a fresh start in onAfterInit, so onDestroy checks
     * isInitialized before unregistering it.
     */
    private lateinit var receiver: BatteryReceiver
    /**
     * Last battery percentage from BatteryReceiver; it starts at 0, so until the first broadcast
     * updateHintText treats the battery as below 25.
     */
    private var batteryLevel: Int = 0

    /**
     * With isBaseOnWidth false, AutoSize scales this screen against a 375dp design height rather
     * than width.
     */
    override fun getSizeInDp(): Float = 375f

    override fun isBaseOnWidth(): Boolean = false

    /**
     * Both layouts must contain every id looked up in initView, because each findViewById result
     * is forced with !! and throws if missing.
     */
    override fun getLayoutId(): Int? =
        if (AppConfig.getToggleState().isTablet()) R.layout.activity_equipment_inspection_tablet else R.layout.activity_equipment_inspection

    override fun initView(savedInstanceState: Bundle?) {
        // On re-creation from saved state, the screen reports an init failure and routes to
        // StartupActivity, returning before any view or field is set; later lifecycle code guards
        // against those unset lateinit fields.
        if (savedInstanceState != null) {
            YKApplication.getInstance().appInitException()
            ARouter.getInstance().build("/pxx/activity/StartupActivity").navigation()
            return
        }
        setupWindow()
        // May be null; the enter handler then sends the literal "null", because toString() on a
        // null nullable value returns that string.
        val courseInfo = intent.getSerializableExtra("courseInfo") as ConnectCourse?


        //初始化播放器，用于测试播放声音
        mediaPlayer = ShadowMediaPlayer.create(this, R.raw.test)
        // Views are looked up by hand rather than through the data binding, and the lateinit
        // fields declared at the bottom of the class hold them.
        textureView = findViewById(R.id.textureView)!!
        tv_battery_status = findViewById(R.id.tv_battery_status)!!
        tv_camera_status = findViewById(R.id.tv_camera_status)!!
        tv_mic_status = findViewById(R.id.tv_mic_status)!!
        tv_sound_source_status = findViewById(R.id.tv_sound_source_status)!!
        tv_sound_source = findViewById(R.id.tv_sound_source)!!
        tv_hint = findViewById(R.id.tv_hint)!!
        tv_ok = findViewById(R.id.tv_ok)!!
        ll_sound_source_test = findViewById(R.id.ll_sound_source_test)!!
        iv_header = findViewById(R.id.iv_header)!!
        iv_battery_status = findViewById(R.id.iv_battery_status)!!
        iv_camera_switch = findViewById(R.id.iv_camera_switch)!!
        iv_mic_switch = findViewById(R.id.iv_mic_switch)!!
        iv_hint = findViewById(R.id.iv_hint)!!
        mic_level_view = findViewById(R.id.mic_level_view)!!
        iv_close = findViewById(R.id.iv_close)!!
        iv_sound_source = findViewById(R.id.iv_sound_source)!!
        iv_sound_source.setImageResource(R.drawable.anim_test_play_audio)
        // The cast throws unless anim_test_play_audio inflates to an AnimationDrawable.
        animationDrawable = iv_sound_source.getDrawable() as AnimationDrawable
        iv_close.setOnClickListener {
            finish()
        }
        // Tapping the test area plays the bundled clip and animates the speaker icon.
        ll_sound_source_test.setOnClickListener {
            mediaPlayer.start()
            animationDrawable.start()
        }
        // Stopping and selecting frame 0 resets the icon, so the next tap animates from the first
        // frame again.
        mediaPlayer.setOnCompletionListener { mp ->
            animationDrawable.stop()
            animationDrawable.selectDrawable(0)
        }

        //摄像头纹理
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {

                // Set before calling initCamera, because initCamera returns early while this flag
                // is false; if permission arrives later, the permission callback starts the camera
                // instead.
                surfaceAvailable = true
                // 检查权限后启动摄像头
                if(PermissionChecker.hasPermission(this@EquipmentInspectionActivity, Manifest.permission.CAMERA)){
                    initCamera()
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Clearing the flag keeps a later initCamera call from binding to a surface that
                // no longer exists.
                surfaceAvailable = false
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }

        // One dialog instance is shared by every permission request, and its message is replaced
        // for each denial.
        settingPermissionDialog = BaseDialog.Builder(this, R.style.CommonDialog)
            .setConfirmText(getString(R.string.str_to_setting))
            .build()

        //权限设置
        iv_camera_switch.setOnClickListener {
            // Re-requests only the camera; the icon is hidden once the camera has started, so this
            // acts as a retry after denial.
            requestPermissions(Manifest.permission.CAMERA)
        }

        iv_mic_switch.setOnClickListener {
            requestPermissions(Manifest.permission.RECORD_AUDIO)
        }

        //进入房间
        tv_ok.setOnClickListener {
            // An in_room_type of "2" joins with the invitation code; any other value, including a
            // missing extra (which becomes "null"), joins with the course id.
            if(intent.getStringExtra("in_room_type").toString() == "2"){
                viewModel?.connectRoomByCode(courseInfo?.courseInfo?.courseBaseInfo?.courseInvitationCode.toString())
            }else  {
                viewModel?.connectRoom(courseInfo?.courseInfo?.courseBaseInfo?.courseId .toString())
            }
        }


        // The microphone needs no surface, so it starts right away when permission is already
        // held.
        if(PermissionChecker.hasPermission(this, Manifest.permission.RECORD_AUDIO)){
            initMic()
        }

    }

    override fun onAfterInit(savedInstanceState: Bundle?) {
        super.onAfterInit(savedInstanceState)
        // Runs only on a fresh start, matching the early return in initView.
        if(savedInstanceState ==null) {

            // The output label is computed once here, so plugging in a headset afterwards does not
            // change it.
            updateOutputDeviceLabel()
            AppConfig.getImageLoader().
                loadInto(AppConfig.getService(UserInfoProvider::class.java).getUserInfo().getPhotoUrl(), iv_header)
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // to the receiver at once, without waiting for a change.
            val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            receiver = BatteryReceiver()
            registerReceiver(receiver, filter)

            // Asks for both permissions together; the RequestCallback in requestPermissions starts
            // whichever were granted.
            requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun observe() {
        super.observe()
        // Only codeConnectRoomResult is observed here; success leads into the room unless storage
        // is short.
        viewModel?.codeConnectRoomResult?.observeState(this) {
            setOnSuccess { result ->
                ThreadUtils.execute {
                    // Opening the course log file runs on a background thread so the navigation
                    // below is not delayed.
                    logCourseId(result)
                }
                // 检查存储空间是否充足
                if (FileUtils.getAvailableSpace() < 300) {
                    // When FileUtils.getAvailableSpace returns less than 300, the failed entry is
                    // reported with a reason, the cleanup dialog is shown, and the user stays on
                    // this screen.
                    EventTool.getInstance().reportEnterRoomForCurrentUser(
                        result,
                        intent.getStringExtra("in_room_type").toString(),
                        "存储空间不足"
                    )
                    showLowMemoryDialog()
                    return@setOnSuccess
                }

                // Passes the course and the current user's uid to the course screen; the entry is
                // reported, with an empty reason, only once navigation arrives.
                ARouter.getInstance().build("/pxx/activity/CourseActivity")
                    .withSerializable("courseInfo", result)
                    .withInt("my_uid", AppConfig.getService(UserInfoProvider::class.java).getUserInfo().uid)
                    .navigation(this@EquipmentInspectionActivity, object : SimpleNavCallback(){
                        override fun onArrival(postcard: Postcard) {
                            // 成功进房后报告
                            EventTool.getInstance().reportEnterRoomForCurrentUser(
                                result,
                                intent.getStringExtra("in_room_type").toString(),
                                ""
                            )
                        }
                    })
                // Runs right after the navigation call, without waiting for onArrival.
                finish()  // 跳转后关闭当前页面
            }
            //设置进入房间失败回调
            setOnFailedOrError{ code, msg, throwable ->
                AppConfig.getLogSink().e("connectRoom", msg)
                // Any connect failure is logged and the check screen closes.
                finish()
                false
            }
        }
    }

    private fun logCourseId(result: ConnectCourse?) {
        // The course id falls back to an empty string when the result has no course info.
        if (LogWriter.getExisting() != null) {
            // 打开课程日志文件
            LogWriter.getExisting().openCourseFile(result?.courseInfo?.courseBaseInfo?.courseId ?: "")
        }else{
            LegacyLogger.debug("error", " init wenspct waps failed, LogFileWriter.instance()")
        }
    }

    /**
     * 存储空间不足时弹窗，提供清理缓存
     */
    private fun showLowMemoryDialog() {
        // Dismisses a dialog that is still showing before replacing it, so repeated low-space
        // results never stack dialogs.
        if (::lowMemoryDialog.isInitialized && lowMemoryDialog.isShowing) {
            lowMemoryDialog.dismiss()
        }
        lowMemoryDialog = BaseDialog.Builder(this, R.style.CommonDialog)
            .setTitle(getString(R.string.low_disk_not_enter))
            .setMessage(getString(R.string.go_setting_management_disk))
            .setConfirmText(getString(R.string.str_clear_cache))
            .setConfirmListener {
                // After cleanup the user stays here and must tap enter again, which re-runs the
                // space check.
                clearCache()
                lowMemoryDialog.dismiss()
            }
            .build()
        lowMemoryDialog.show()
    }

    /**
     * 清理缓存并提示
     */
    private fun clearCache() {
        // The toast uses the application context and string, so it does not depend on this
        // activity staying alive.
        PxxAppCacheManager.clearAllCache(this)
        AppConfig.getToastProxy().show(
            YKApplication.getInstance(),
            YKApplication.getInstance().getString(R.string.str_clear_cache_ok),
            Gravity.CENTER
        )
    }


    /**
     * 电池广播接收者
     */
    inner class BatteryReceiver : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_BATTERY_CHANGED == action) {
                // 获取当前电量百分比
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                // Example: level 45 with scale 50 gives 45/50f*100 = 90. If both extras are
                // missing, 0/0f is NaN, and NaN.toInt() gives 0.
                val batteryPct = (level / scale.toFloat() * 100).toInt()
                // 更新电量显示
                updateBatteryLevel(batteryPct)

                // 获取充电状态
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
                // Full counts as charging; this flag and usbCharge feed only the log line below.
                val isCharging =
                    (status == BatteryManager.BATTERY_STATUS_CHARGING
                            || status == BatteryManager.BATTERY_STATUS_FULL)

                // 获取充电器类型（可选）
                val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB

                // 记录日志
                AppConfig.getLogSink().d(
                    "BatteryLevelReceiver",
                    "Battery: " + batteryPct + "% " +
                            (if (isCharging) "Charging" else "Discharging") +
                            (if (usbCharge) " via USB" else "")
                )
            }
        }
    }

    /**
     * 更新电量显示
     * @param batteryPct 电量
     */
    private fun updateBatteryLevel(batteryPct: Int) {
        // Bands: above 80 is adequate, 26 to 80 is ordinary, 1 to 25 is low; 0 or less leaves the
        // text and icon untouched but is still stored.
        if (batteryPct > 80) {
            tv_battery_status.text = getString(R.string.str_electric_adequate)
            iv_battery_status.setImageResource(R.drawable.png_electric_adequate)
        } else if (batteryPct > 25) {
            tv_battery_status.text = getString(R.string.str_electric_ordinary)
            iv_battery_status.setImageResource(R.drawable.png_electric_ordinary)
        } else if (batteryPct > 0) {
            tv_battery_status.text = getString(R.string.str_electric_quantity)
            iv_battery_status.setImageResource(R.drawable.png_electric_quantity)
        }
        this.batteryLevel = batteryPct
        updateHintText()
    }

    private fun initCamera() {
        // Guards against a second start; the camera starts only with a live surface and no running
        // session, and a disconnect clears the flag for a retry.
        if (cameraStarted || !surfaceAvailable) return
        // Set before opening, so the surface callback and the permission callback cannot both
        // build a helper.
        cameraStarted = true


        camera2Helper = Camera2Helper(this)
        // 摄像头捕获成功回调
        camera2Helper.setCaptureCompletedCallback {
            // UI changes are posted through the texture view so they run on the main thread
            // whatever thread the helper calls back on.
            textureView.post {
                iv_header.visibility = View.GONE
                tv_camera_status.isEnabled = true
                iv_camera_switch.visibility = View.GONE
                tv_camera_status.text = getString(R.string.str_open)
            }
        }
        // 摄像头关闭回调
        camera2Helper.setDisconnectedCallback {
            // Clears the started flag and queues a retry for the next resume unless the screen is
            // finishing; the avatar covers the preview again meanwhile.
            cameraStarted = false

            setOnResumeListener {
                if(!isFinishing)initCamera()
            }
            textureView.post {
                iv_header.visibility = View.VISIBLE
            }
        }
        // 设置显示的方向
        camera2Helper.setDisplayRotation(getDisplayRotation())
        // 初始化摄像头
        camera2Helper.initCamera(textureView)
        // 设置预览
        camera2Helper.bindTextureView(textureView)
        // 打开摄像头
        camera2Helper.openCamera()
        // cameraStarted is already true here, so the hint counts the camera as on before the first
        // frame arrives.
        updateHintText()
    }

    /**
     * 更新提示文本
     */
    private fun updateHintText() {
        iv_hint.visibility = View.GONE
        // Examples: battery 20 with only the camera on shows neither_pass; battery 20 with both on
        // shows electric_quantity; battery 50 with both on shows full_mark plus its icon; battery
        // 50 with the mic off shows camera_mic.
        if (batteryLevel < 25 && !(cameraStarted && micStarted)) {
            tv_hint.text = getString(R.string.str_hint_check_neither_pass)
        } else if (cameraStarted && micStarted) {
            if (batteryLevel < 25) {
                tv_hint.text = getString(R.string.str_hint_check_electric_quantity)
            } else {
                iv_hint.visibility = View.VISIBLE
                tv_hint.text = getString(R.string.str_hint_check_full_mark)
            }
        } else {
            tv_hint.text = getString(R.string.str_hint_check_camera_mic)
        }
    }

    /**
     * 初始化麦克风
     */
    private fun initMic() {
        // Same guard as the camera: the flag is set before start, so repeated grants create only
        // one recorder.
        if (micStarted) return
        micStarted = true

        // 初始化录音工具
        recordThread = AudioVolumeRecorder()

        recordThread.setOnStartCallback { micStarted = true }

        // 设置停止录音回调
        recordThread.setOnStopCallback {
            // When recording stops, the flag is cleared and initMic is retried on the next resume
            // unless the screen is finishing.
            micStarted = false
            setOnResumeListener {
                if(!isFinishing)initMic()
            }

        }

        // 设置声音监听回调
        recordThread.setVolumeListener(object : AudioVolumeRecorder.VolumeListener {
            override fun onVolumeChanged(volume: Int) {
                // Levels are posted to the meter view so it is updated on the main thread.
                mic_level_view.post { mic_level_view.setLevel(volume) }
            }
        })

        // 开始录音
        recordThread.start()
        // The status shows as open right after start() returns, without waiting for the start
        // callback.
        tv_mic_status.isEnabled = true
        iv_mic_switch.visibility = View.GONE
        tv_mic_status.text = getString(R.string.str_open)

        updateHintText()
    }


    /*
     * 根据当前是否连接耳机，显示扬声器还是耳机
     * */
    private fun updateOutputDeviceLabel() {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // 检查是否连接了蓝牙耳机或有线耳机
        val isHeadphoneConnected =
            audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn || audioManager.isWiredHeadsetOn
        if (isHeadphoneConnected) {
            // 连接了耳机
            tv_sound_source.setText(getString(R.string.str_headphones))
        } else {
            // 未连接耳机，使用扬声器
            tv_sound_source.setText(getString(R.string.str_loudspeaker))
        }
    }


    /**
     * 获取当前屏幕的旋转方向
     * @return
     */
    private fun getDisplayRotation(): Int {
        val display = (applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
        // The default display's rotation is handed to Camera2Helper so the preview is oriented to
        // the screen.
        return display.rotation
    }



    /**
     * Each resource is released only if it was created, since the restored-state path and denied
     * permissions leave some of them unset.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(::camera2Helper.isInitialized){
            this.camera2Helper.closeCamera()
            this.camera2Helper.stopThreads()
        }


        if (::recordThread.isInitialized){
            recordThread.stopRecording()
        }

        if(::mediaPlayer.isInitialized){
            mediaPlayer.stop()
            mediaPlayer.release()
        }
        if(::receiver.isInitialized){
            unregisterReceiver(receiver)
        }
    }

    /**
     * 设置沉浸式全屏窗口
     */
    private fun setupWindow() {
        // Makes the status bar transparent, lays content under the system bars, hides navigation
        // with sticky immersive mode, and on API 28 and above lets content extend into the display
        // cutout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val attributes = window.attributes
        attributes.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The edited attributes take effect only when written back to the window here.
        window.attributes = attributes
    }

    /**
     * 播放音频的控制类
     */
    private lateinit var mediaPlayer: MediaPlayer

    //摄像头预览
    private lateinit var camera2Helper: Camera2Helper

    //摄像头预览控件
    private lateinit var textureView: TextureViewCrop

    //声源音图标后面的播放图标
    private lateinit var iv_sound_source: ImageView

    //播放动画
    private lateinit var animationDrawable: AnimationDrawable

    //电池强弱
    private lateinit var tv_battery_status: TextView

    //摄像头信息（开启/关闭）
    private lateinit var tv_camera_status: TextView

    //麦克风信息（开启/关闭）
    private lateinit var tv_mic_status: TextView

    //声源状态
    private lateinit var tv_sound_source_status: TextView

    //声源（扬声器/耳机）
    private lateinit var tv_sound_source: TextView

    //底部提示信息
    private lateinit var tv_hint: TextView

    //确定按钮，进入房间
    private lateinit var tv_ok: TextView

    //声源测试区域
    private lateinit var ll_sound_source_test: android.view.View

    //关闭按钮
    private lateinit var iv_close: ImageView


    //检测全部通过时显示的图标
    private lateinit var iv_hint: ImageView

    //声音检测录制
    private lateinit var recordThread: AudioVolumeRecorder

    //摄像头是否开启录制
    private var cameraStarted: Boolean = false


    //麦克风信息是否开启录制
    private var micStarted: Boolean = false

    //权限被拒时提醒用户跳转到设置页面手动打开权限
    private lateinit var settingPermissionDialog: BaseDialog


    //预览纹理是否可用
    private var surfaceAvailable: Boolean = false

    //存储空间不足弹窗
    private lateinit var lowMemoryDialog: BaseDialog

    //开启关闭麦克风
    private lateinit var iv_mic_switch: ImageView

    //开启关闭摄像头
    private lateinit var iv_camera_switch: ImageView

    //头像
    private lateinit var iv_header: ImageView

    //电池图标
    private lateinit var iv_battery_status: ImageView

    /**
     * Shows the volume levels reported by AudioVolumeRecorder.
     */
    private lateinit var mic_level_view : MicLevelView

    /**
     * 申请权限
     * @param requiredPermissions
     */
    private fun requestPermissions(vararg requiredPermissions:String) {
        //权限提醒弹窗
        settingPermissionDialog.setPermissions(requiredPermissions.toList())
        // PermissionX shows the shared dialog as a rationale after an ordinary denial, or as a
        // settings prompt after a permanent denial. The message names the camera, the mic or both,
        // depending on which were denied. The result callback then starts whatever was granted.
        PermissionX.init(this)
            .permissions(requiredPermissions.toList())
            .onExplainRequestReason(ExplainReasonCallback { scope, deniedList ->
                if (deniedList.contains(Manifest.permission.CAMERA) && deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                    settingPermissionDialog.setMessage(getString(R.string.str_need_camera_audio))
                } else if (deniedList.contains(Manifest.permission.CAMERA)) {
                    settingPermissionDialog.setMessage(getString(R.string.str_course_live_need_camera))
                } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                    settingPermissionDialog.setMessage(getString(R.string.str_need_audio))
                }
                scope.showRequestReasonDialog(settingPermissionDialog)
            }).onForwardToSettings(ForwardToSettingsCallback { scope, deniedList ->
                if (deniedList.contains(Manifest.permission.CAMERA) && deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                    settingPermissionDialog.setMessage(getString(R.string.str_need_camera_audio))
                } else if (deniedList.contains(Manifest.permission.CAMERA)) {
                    settingPermissionDialog.setMessage(getString(R.string.str_course_live_need_camera))
                } else if (deniedList.contains(Manifest.permission.RECORD_AUDIO)) {
                    settingPermissionDialog.setMessage(getString(R.string.str_need_audio))
                }
                scope.showForwardToSettingsDialog(settingPermissionDialog)
            }).request(RequestCallback { allGranted, grantedList, deniedList ->
                if (grantedList.contains(Manifest.permission.CAMERA) && grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
                    // initCamera still needs an available surface; if the surface is not ready
                    // yet, onSurfaceTextureAvailable starts the camera later.
                    initCamera()
                    initMic()
                } else if (grantedList.contains(Manifest.permission.CAMERA)) {
                    initCamera()
                } else if (grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
                    initMic()
                }
                // Runs even when nothing was granted, so the hint keeps matching the current
                // flags.
                updateHintText()
            })
    }
}
