/*
 * Builds the app module's services, most of them as a fresh anonymous implementation of a proxy
 * interface returned from a provide function. Most implementations read shared sources on every
 * call instead of caching them: the signed-in user from UserLiveData, settings through YKSetting
 * or AppConfig's settings store, the running course from CourseSession, and server addresses from
 * HttpConfig. UI work goes through runOnMain. It runs a task at once on the main thread and
 * otherwise posts it to one shared main-looper Handler. ExtraStore, ModeToggle and Uploader keep
 * mutable state in their instance, so each call to their provide function starts that state
 * afresh.
 */
@file:JvmName("PxxServiceKt")

package com.jalnelia.aclass

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputFilter
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.TextInterceptor
import com.base.common.broadcasts.BroadcastSender
import com.base.common.log.Logger2 as LogOut
import com.base.proxy.CourseRoleProxy
import com.base.utils.BoolCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.common.entity.protomsg.CwPageStateMsg
import com.didiglobal.booster.instrument.ShadowToast
import com.jalnelia.aclass.http.HttpConfig
import com.jalnelia.rtc.NetworkUtil
import com.valnevik.utils.AppConfig2
import com.valnevik.utils.AppUtils
import com.velnovio.base.encryption.Encryption
import com.velnovio.base.utils.DeviceUtils
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.cloud.CloudUploadInterceptor
import com.velnovio.cloud.FilePickerService
import com.velnovio.data_module.api.AccountProvider
import com.velnovio.data_module.api.UserInfoProvider
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.data_module.enitiy.UserInfo
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.data_module.parseData
import com.velnovio.data_module.repository.CourseSessionRepository
import com.velnovio.framework.AppContextHolder
import com.velnovio.framework.sp.YKSetting
import com.velnovio.impl.PlaybackSpeedConfig
import com.velnovio.proxy.ActionLauncher
import com.velnovio.proxy.ActivityHost
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.CodeProvider
import com.velnovio.proxy.DimensionResolver
import com.velnovio.proxy.ExtensionService
import com.velnovio.proxy.ExtraStore
import com.velnovio.proxy.FeatureFlags
import com.velnovio.proxy.FileConstant
import com.velnovio.proxy.FilePicker
import com.velnovio.proxy.ImageLoader
import com.velnovio.proxy.Logger2
import com.velnovio.proxy.ModeToggle
import com.velnovio.proxy.PageInfo
import com.velnovio.proxy.PathResolver
import com.velnovio.proxy.Placeholder
import com.velnovio.proxy.RoleFormatter
import com.velnovio.proxy.ScaleProvider
import com.velnovio.proxy.ServiceMarker
import com.velnovio.proxy.SessionInfo
import com.velnovio.proxy.SettingsStore
import com.velnovio.proxy.StringTransformer
import com.velnovio.proxy.Tag
import com.velnovio.proxy.Tracker
import com.velnovio.proxy.Uploader
import com.velnovio.proxy.interfaces.InfoProvider
import com.velnovio.proxy.web.WebBridgeHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/*
 * The services of the app module, handed out by the lifecycle proxy
 * Pxx$$ServiceProvider1431966398$$Proxy under the interface each one serves.
 */

private const val TAG = "PxxService"

/** The client version the app reports everywhere (crash reports, upload and API headers). */
private const val CLIENT_VERSION = "2.2.1.1"

/**
 * Created once when the file loads, on the main looper, so runOnMain can post from any thread
 * without building a Handler each time.
 */
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Falls back to YKApplication's instance when AppContextHolder returns null.
 */
private fun appContext(): Context = AppContextHolder.getAppContext() ?: YKApplication.getInstance()

private fun runOnMain(task: () -> Unit) {
    // On the main thread the task runs inline, so its effects are done when runOnMain returns;
    // from any other thread it is queued and runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
}

/**
 * Reads the live value on each call with no caching, so a newly posted UserInfo is seen by the
 * next call once it lands.
 */
private fun currentUser(): UserInfo = UserLiveData.instance.value

/**
 * The getter looks YKSetting up again on every call, so the store keeps no reference of its own.
 */
fun provideSettingsStore(): SettingsStore = object : SettingsStore {
    private val setting: YKSetting
        get() = YKSetting.getInstance(appContext())

    override fun putString(key: String, value: String?) = setting.putString(key, value)
    // A missing key and a stored null both read back as the empty string here, unlike getStringOr,
    // which passes the default and a null through.
    override fun getString(key: String): String = setting.getString(key, "") ?: ""
    override fun putInt(key: String, value: Int) = setting.putInt(key, value)
    override fun putLong(key: String, value: Long) = setting.putLong(key, value)
    override fun getStringOr(key: String, defaultValue: String?): String? = setting.getString(key, defaultValue)
    override fun putBoolean(key: String, value: Boolean) = setting.putBoolean(key, value)
    override fun getIntOr(key: String, defaultValue: Int): Int = setting.getInt(key, defaultValue)
    override fun getBooleanOr(key: String, defaultValue: Boolean): Boolean = setting.getBoolean(key, defaultValue)
    override fun putObject(key: String, value: Any?) = setting.putObject(key, value)
    override fun getLongOr(key: String, defaultValue: Long): Long = setting.getLong(key, defaultValue)
}

fun provideUserInfoProvider(): UserInfoProvider = object : UserInfoProvider {
    override fun getUserInfo(): UserInfo = currentUser()
    override fun getUserInfoLiveData(): LiveData<UserInfo> = UserLiveData.instance
}

/**
 * The login session. A logout (trackEvent with its type and reason) ends the session, closes
 * every screen and opens the login screen.
 */
fun provideTracker(): Tracker = object : Tracker {
    // Returns AppConfig2.convertServerCode's result for the given server id unchanged.
    override fun countEvent(serverId: Int): Int = AppConfig2.convertServerCode(serverId)

    override fun flush() {
        // Posting an empty UserInfo instead of null keeps currentUser() returning an object after
        // logout; postValue applies it asynchronously.
        UserLiveData.instance.postValue(UserInfo())
    }

    override fun trackEvent(category: String, action: String) {
        LogOut.warn(TAG, "logout type:$category, $action")
        // Auto-login flags are cleared before the user is reset and the login screen is requested,
        // so anything the login screen reads finds them off; the activity manager's onLogout runs
        // last.
        runOnMain {
            AppConfig.getSettingsStore().putBoolean("auto_login_qa", false)
            AppConfig.getSettingsStore().putBoolean("auto_login", false)
            flush()
            // FLAG_ACTIVITY_NEW_TASK is needed because navigation starts from the application
            // context rather than an activity.
            ARouter.getInstance().build("/login/activity/SmsLoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(appContext())
            AppConfig.getActivityManager()?.onLogout()
        }
    }
}

fun provideAccountProvider(): AccountProvider = object : AccountProvider {
    override fun getToken(): String = currentUser().token
    override fun getUserName(): String = currentUser().getDisplayName()
    override fun getUserId(): Int = currentUser().uid
}

/** Toasts, shown on the main thread; duration 1 is the long one. */
fun provideActionLauncher(): ActionLauncher = object : ActionLauncher {
    private fun toast(context: Context?, text: CharSequence?, duration: Int, gravity: Int?) {
        // Null or empty text shows nothing, and a missing context falls back to the application
        // one.
        if (text.isNullOrEmpty()) return
        val ctx = context ?: appContext()
        runOnMain {
            // Any duration other than Toast.LENGTH_LONG (1) becomes the short one: 0, 2 or -1 all
            // give LENGTH_SHORT.
            val toast = Toast.makeText(ctx, text, if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            // Gravity is applied only when given; launchWithFlag passes CENTER for centred text
            // and null otherwise, which keeps the system position.
            if (gravity != null) toast.setGravity(gravity, 0, 0)
            ShadowToast.show(toast)
        }
    }

    // Resolves the string on the given context or the application one; an unknown id makes
    // getString throw.
    private fun text(context: Context?, resId: Int): String = (context ?: appContext()).getString(resId)

    override fun launchWithFlag(context: Context?, text: String?, duration: Int, centered: Boolean) =
        toast(context, text, duration, if (centered) Gravity.CENTER else null)

    override fun launchWithIds(context: Context?, resId: Int, duration: Int, gravity: Int) =
        toast(context, text(context, resId), duration, gravity)

    override fun launchByName(context: Context?, text: String?, duration: Int) = toast(context, text, duration, null)

    override fun launchSimple(context: Context?, resId: Int, duration: Int) = toast(context, text(context, resId), duration, null)

    override fun launchWithCode(context: Context?, text: String?, duration: Int, gravity: Int) =
        toast(context, text, duration, gravity)
}

/** The application and its open screens. */
fun provideActivityHost(): ActivityHost = object : ActivityHost {
    override fun getHostName(): String = appContext().packageName

    override fun finishHost() {
        currentActivity()?.finish()
    }

    override fun getHostTitle(): String = appContext().applicationInfo.loadLabel(appContext().packageManager).toString()

    /** The app's name; in full form with the server environment when it is not the production one. */
    override fun formatTitle(full: Boolean): String {
        val serverId = HttpConfig.getServerId()
        // Only server id 1 gives the plain title in full form; with full=true and, say, server 3
        // the document meta title follows in parentheses, and full=false always gives the plain
        // title.
        return if (full && serverId != 1) getHostTitle() + "(" + AppConfig.getDocumentMeta().title + ")" else getHostTitle()
    }

    override fun openActivity(clazz: Class<*>) {
        val context = currentActivity() ?: appContext()
        val intent = Intent(context, clazz)
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only when there is no current activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Hosts the H5 pages may be loaded from, in the order to fall back on. */
    override fun getRecentNames(): ArrayList<String> =
        arrayListOf(Uri.parse(HttpConfig.getH5BaseUrl()).host ?: "127.0.0.1")

    override fun getHostContext(): Context = com.jalnelia.aclass.appContext()

    override fun refreshHost() {
        currentActivity()?.recreate()
    }

    // The device's ANDROID_ID, or the empty string when Settings returns none.
    override fun getHostId(): String =
        Settings.Secure.getString(appContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    // Null when no activity manager is registered or it has no current activity, and then
    // finishHost and refreshHost do nothing.
    override fun currentActivity(): Activity? = AppConfig.getActivityManager()?.getCurrentActivity()

    override fun closeActivity(clazz: Class<*>) {
        // Compares exact runtime classes, so subclasses of clazz stay open; every matching screen
        // is finished, not only the top one.
        AppConfig.getActivityManager()?.getActivities()?.forEach {
            if (it.javaClass == clazz) it.finish()
        }
    }

    override fun exitApp() {
        AppConfig.getActivityManager()?.exitApp()
    }

    override fun getHost(full: Boolean): String =
        if (full) HttpConfig.getBaseUrl() else Uri.parse(HttpConfig.getBaseUrl()).host ?: ""

    // With full=false the JSON holds app, version, brand, model, sys_ver and pad; full=true adds
    // the current user's uid.
    override fun getValue(full: Boolean): String {
        val json = JSONObject()
        json.put("app", getHostName())
        json.put("version", CLIENT_VERSION)
        json.put("brand", Build.BRAND)
        json.put("model", Build.MODEL)
        json.put("sys_ver", Build.VERSION.RELEASE)
        // pad is false when no toggle state is available.
        json.put("pad", AppConfig.getToggleState()?.isPad ?: false)
        if (full) json.put("uid", currentUser().uid)
        return json.toString()
    }

    /** Crash reporting starts only once the privacy policy is accepted. */
    override fun newSwitchable() {
        YKApplication.initCrashReport()
    }

    override fun onFileResolved() {
        LogOut.info(TAG, "shared file resolved")
    }
}

fun provideServiceMarker(): ServiceMarker = object : ServiceMarker {}

fun provideTextInterceptor(): TextInterceptor = CloudUploadInterceptor()

/** Images through Glide. */
fun provideImageLoader(): ImageLoader = object : ImageLoader {
    // Wraps the Consumer in a Glide target of the requested size: success hands over the bitmap
    // and failure hands over null, so callbacks must accept null.
    private fun bitmapTarget(width: Int, height: Int, callback: Consumer<Bitmap>) =
        object : CustomTarget<Bitmap>(width, height) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.accept(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback.accept(null)
            }

            // Empty because the target keeps no reference to the bitmap, so there is nothing to
            // drop when Glide clears it.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }

    override fun loadBitmap(context: Context?, url: String?, width: Int, height: Int, callback: Consumer<Bitmap>) {
        // A null context falls back to the application context, which ties the load to the app's
        // lifetime rather than to a screen's.
        Glide.with(context ?: appContext()).asBitmap().load(url).into(bitmapTarget(width, height, callback))
    }

    override fun loadInto(url: String?, target: ImageView) {
        // Glide.with(target) ties the request to the view's lifecycle.
        Glide.with(target).load(url).into(target)
    }

    override fun loadImage(context: Context?, url: String?, target: ImageView) {
        Glide.with(target).load(url).into(target)
    }

    override fun loadScaled(
        context: Context?, url: String?, width: Int, height: Int,
        scaleType: ImageView.ScaleType?, callback: Consumer<Bitmap>
    ) {
        val request = Glide.with(context ?: appContext()).asBitmap().load(url)
        // CENTER_CROP and FIT_CENTER map to Glide's matching transforms; every other scale type,
        // null included, falls back to centerInside.
        val scaled = when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> request.centerCrop()
            ImageView.ScaleType.FIT_CENTER -> request.fitCenter()
            else -> request.centerInside()
        }
        scaled.into(bitmapTarget(width, height, callback))
    }

    override fun cancelLoad(url: String?, target: ImageView) {
        // Clearing the view cancels any pending load into it.
        Glide.with(target).clear(target)
    }

    override fun loadRounded(context: Context?, url: String?, target: ImageView, radius: Int, transparency: Float) {
        Glide.with(target).load(url)
            .placeholder(radius)
            .transform(RoundedCorners(maxOf(1, transparency.toInt())))
            .into(target)
    }
}

/** The running course, as the course tools and the media layer see it. */
fun provideCourseRoleProxy(): CourseRoleProxy = object : CourseRoleProxy {
    // Looks the session up on every access, so answers follow whichever course is running and fall
    // back to defaults when none is.
    private val session: CourseSession?
        get() = CourseSession.getInstance()

    // An empty map when no course is running, so the filtered copies below come out empty.
    private val roster: Map<Int, CourseMember>
        get() = session?.memberMap ?: emptyMap()

    // Muted only when a session exists and its mic flag is false; with no session the answer is
    // false.
    override fun isMuted(): Boolean = session?.isSelfMicEnabled == false
    override fun isRecording(): Boolean = false
    override fun isPaused(): Boolean = false
    override fun getToken(): String = currentUser().token
    override fun isLocked(): Boolean = CourseSession.isSelfForbidden()
    override fun isHost(): Boolean = CourseSession.isTeacher()
    override fun isVisible(): Boolean = CourseSession.isCourseWareVisible()
    // isLoading and isReady are both false with no session, because each compares against a
    // definite value.
    override fun isLoading(): Boolean = session?.isCourseWareReady == false
    override fun isReady(): Boolean = session?.isCourseWareReady == true
    override fun isConnected(): Boolean = session?.sdk != null
    override fun getStatusCode(): Int = CourseSession.getSessionState()
    override fun isOnline(): Boolean = com.velnovio.utils.NetworkUtils.isNetworkConnected(appContext())
    // Returns the session's own map, so changes through it reach the roster; with no session it
    // returns a new empty map, and writes to that are lost.
    override fun getMembers(): MutableMap<Int, CourseMember> = session?.memberMap ?: HashMap()
    // A copy holding the members whose isOnline() is true, so edits to it leave the roster alone.
    override fun getOnlineMembers(): MutableMap<Int, CourseMember> = HashMap(roster.filterValues { it.isOnline() })
    override fun getMemberList(): MutableList<CourseMember> = ArrayList(roster.values)
    override fun getMemberLiveData(): androidx.lifecycle.MutableLiveData<CourseMember> =
        session?.memberLive ?: androidx.lifecycle.MutableLiveData()

    override fun setMute(memberLuid: Int, isMute: Boolean?) {
        // Inverts isMute into the enabled flag setMemberState takes: true mutes by passing false,
        // and null stays null.
        session?.setMemberState(memberLuid, isMute?.not())
    }

    // Reports the session's courseCwId as the page, or 0 with no session.
    override fun getCurrentPage(): Int = session?.courseCwId ?: 0
    override fun setCurrentPage(page: Int?) {}
    override fun getPageCount(): Int = session?.maxPageIndex ?: 0
    // drawBoard, addBoard, updateBoard and showBoard all forward the board to the same
    // onUploadCompleted call.
    override fun drawBoard(detailBoard: CwPageStateMsg.DetailBoard?, detailWidth: Int) {
        session?.onUploadCompleted(detailBoard)
    }

    override fun addBoard(detailBoard: CwPageStateMsg.DetailBoard?, width: Int) {
        session?.onUploadCompleted(detailBoard)
    }

    override fun updateBoard(detailBoard: CwPageStateMsg.DetailBoard?, detailWidth: Int) {
        session?.onUploadCompleted(detailBoard)
    }

    override fun removeMember(cid: Int) {
        // Removes the member straight from the session's live map, so getMembers and the filtered
        // lists no longer see it.
        session?.memberMap?.remove(cid)
    }

    override fun showBoard(detailBoard: CwPageStateMsg.DetailBoard?, detailWidth: Int) {
        session?.onUploadCompleted(detailBoard)
    }

    override fun isEditable(): Boolean = session?.canDrawBoard() == true
    override fun isSaving(): Boolean = false
    override fun isShared(): Boolean = CourseSession.isScreenShareVisible()
    override fun sendFrame(deviceSettingBase: Int, cwSCFileDown: Int, resource: ByteArray?) {
        // Nothing is sent and no error is raised when there is no session or its SDK is null.
        session?.sdk?.sendDrawObjData(deviceSettingBase, resource, cwSCFileDown)
    }

    // A null file is refused first; otherwise only a teacher may upload.
    override fun canUpload(file: CloudDiverFile?): Boolean = file != null && CourseSession.isTeacher()
    // 0 when no course is loaded; isFreeMode compares this value with 2.
    override fun getMode(): Int = CourseSession.getCurrentCourse()?.courseInfo?.courseConfigInfo?.focus_mode ?: 0
    override fun getRoomName(): String = CourseSession.getCurrentCourse()?.courseInfo?.courseBaseInfo?.course_name ?: ""

    override fun getUserId(): Int = CourseSession.getSelfUid()
    // The session id is the same self uid that getUserId returns.
    override fun getSessionId(): Int = CourseSession.getSelfUid()
    override fun getRoomCode(): String = CourseSession.getCurrentCourse()?.courseInfo?.courseBaseInfo?.course_id ?: ""
    override fun isTeacher(): Boolean = CourseSession.isTeacher()
    override fun isStudent(): Boolean = CourseSession.isSelfStudent()
    // Teachers and assistants both count as managers; isCoHost is true for the assistant only.
    override fun isManager(): Boolean = CourseSession.isTeacher() || CourseSession.isSelfAssistant()
    override fun isCoHost(): Boolean = CourseSession.isSelfAssistant()
    // True when the own member's identity equals 3; with no own member the answer is false.
    override fun isReadOnlyRole(): Boolean = CourseSession.getSelfMember()?.identity == 3
    // Assistants get the assistant title and everyone else the teacher title.
    override fun getTeacherTitle(): String = if (CourseSession.isSelfAssistant()) "助教" else "老师"

    // A copy of the roster members whose stateBits pass RoleFormatter.testFlag with 2.
    override fun getStageMembers(): MutableList<CourseMember> =
        ArrayList(roster.values.filter { RoleFormatter.testFlag(it.stateBits, 2) })

    // 0 when no course is loaded.
    override fun getMaxSpeakers(): Int = CourseSession.getCurrentCourse()?.courseInfo?.courseConfigInfo?.stage_count ?: 0

    /** Focus mode 2 is the free mode. */
    override fun isFreeMode(): Boolean = getMode() == 2

    /** The room tells of no device limit. */
    override fun isLimitReached(): Boolean = false

    override fun isPellemexEnabled(): Boolean = session?.sdk != null
    override fun isRunning(): Boolean = CourseSession.isCourseWareRunning()
    override fun isToastEnabled(): Boolean = !CourseSession.isReplay()
    override fun isGraphEnabled(): Boolean = session?.activity?.isPageResumed == true

    override fun setSpeakRight(uid: Int, enabled: Boolean) {
        // Unlike setMute, enabled passes to setMemberState without inversion.
        session?.setMemberState(uid, enabled)
    }

    // A copy of the members with a positive praiseCount: counts 0, 3 and 1 keep the last two.
    override fun getPendingMembers(): MutableMap<Int, CourseMember> =
        HashMap(roster.filterValues { it.praiseCount > 0 })

    override fun sendRaw(channel: Int, msgType: Int, data: ByteArray?) {
        session?.sdk?.sendDrawObjData(channel, data, msgType)
    }
}

/** The signed-in user's session, and the app's own directory in external storage. */
fun provideSessionInfo(): SessionInfo = object : SessionInfo {
    override fun getSessionId(): String = currentUser().uid.toString()
    override fun getSessionToken(): String = currentUser().token
    override fun getDirectory(): File {
        // The folder name comes from the registered FileConstant config, or "pxx" when none is
        // registered.
        val name = AppConfig.getConfig(FileConstant::class.java)?.dirName ?: "pxx"
        val dir = File(android.os.Environment.getExternalStorageDirectory(), name)
        // Creates the folder and any parents on each call; a folder that already exists is left as
        // it is.
        dir.mkdirs()
        return dir
    }
}

fun providePathResolver(): PathResolver = object : PathResolver {
    override fun resolvePath(path: String?, nameAppend: String?, dirMode: Boolean): String? {
        // The last segment of path wins, and nameAppend is used only when path gives none.
        val segment = if (path.isNullOrEmpty()) null else Uri.parse(path).lastPathSegment
        val name = if (segment.isNullOrEmpty()) nameAppend else segment
        // Outside dirMode the final extension is cut: "a/b/report.v2.pdf" gives "report.v2", while
        // dirMode returns "report.v2.pdf" and a name with no dot comes back unchanged.
        return if (dirMode || name == null || !name.contains('.')) name else name.substringBeforeLast('.')
    }

    override fun resolveName(file: File): String = try {
        // Any read error, such as a missing file, gives the empty string instead of an exception.
        file.readText()
    } catch (e: Exception) {
        ""
    }
}

/** Course lists have two columns on a pad, one on a phone. */
fun provideCodeProvider(): CodeProvider = object : CodeProvider {
    // With no toggle state the phone value 1 is used.
    override fun getCode(): Int = if (AppConfig.getToggleState()?.isPad == true) 2 else 1
}

/** Page paths such as "/gyyk_user.html" become addresses on the H5 server. */
fun provideStringTransformer(): StringTransformer = object : StringTransformer {
    override fun transform(str: String?): String? {
        // Null and anything with a scheme pass through. Every leading slash is stripped, so
        // "//page.html" becomes the H5 base URL plus "page.html", which needs the base URL to end
        // in a slash.
        if (str == null || str.contains("://")) return str
        return HttpConfig.getH5BaseUrl() + str.trimStart('/')
    }
}

fun provideLogger2(): Logger2 = object : Logger2 {
    override fun d(tag: String?, str: String?) = LogOut.debug(tag, str)
    override fun e(tag: String?, str: String?) = LogOut.error(tag, str)
    override fun i(tag: String?, str: String?) = LogOut.info(tag, str)
}

/**
 * Drawables of the whiteboard tools: there is one skin, so a drawable stands for itself; the
 * selected variant of "x" or "x_normal" is "x_selected".
 */
fun provideDimensionResolver(): DimensionResolver = object : DimensionResolver {
    // Width and height both use the same dp-to-px conversion, with the application context when
    // none is given.
    override fun resolveWidth(context: Context?, dp: Int): Int = DimensionUtils.dpToPx(context ?: appContext(), dp.toFloat())
    override fun resolveHeight(context: Context?, h: Int): Int = DimensionUtils.dpToPx(context ?: appContext(), h.toFloat())
    override fun resolve(context: Context?, resId: Int): Int = resId

    override fun getSelectedRes(context: Context?, resId: Int): Int {
        val ctx = context ?: appContext()
        return try {
            val res = ctx.resources
            // Suffixes are removed in order, so "pen_normal" and "pen_unselected" both give "pen",
            // and then "pen_selected" is looked up in the same type and package.
            val name = res.getResourceEntryName(resId).removeSuffix("_normal").removeSuffix("_unselected")
            val selected = res.getIdentifier(name + "_selected", res.getResourceTypeName(resId), res.getResourcePackageName(resId))
            // getIdentifier returns 0 when no such resource exists, and then the original id is
            // kept.
            if (selected != 0) selected else resId
        } catch (e: android.content.res.Resources.NotFoundException) {
            // An id the resources do not know also falls back to itself.
            resId
        }
    }
}

/**
 * Page addresses from /client/url/config (extras), and the headers of every API request
 * (pending): who is asking from which client, a timestamp and a plain MD5 signature of them.
 */
fun provideExtraStore(): ExtraStore = object : ExtraStore {
    // A concurrent map, so extras may be written and read from any thread.
    private val extras = ConcurrentHashMap<String, String>()

    override fun putExtra(key: String, value: String?) {
        // A null value removes the key, since ConcurrentHashMap refuses null values.
        if (value == null) extras.remove(key) else extras[key] = value
    }

    // Hands out the live map, not a copy, so callers' writes land in the store.
    override fun getExtras(): MutableMap<String, String> = extras

    // Headers are built afresh on each call into an insertion-ordered map, and that order matters
    // because the signature is taken over them as joined.
    override fun getPending(): MutableMap<String, String> {
        val context = appContext()
        val user = currentUser()
        val settings = AppConfig.getSettingsStore()
        val headers = LinkedHashMap<String, String>()
        headers["ci-uid"] = user.uid.toString()
        headers["ci-token"] = user.token
        headers["ci-orgid"] = user.getOrgId().toString()
        headers["ci-appid"] = context.packageName
        headers["ci-type"] = if (AppConfig.getToggleState()?.isPad == true) "6" else "5"
        headers["ci-version"] = CLIENT_VERSION
        headers["ci-nettype"] = NetworkUtil.getNetworkType(context) ?: ""
        headers["ci-brand"] = Build.BRAND ?: ""
        headers["android-channel"] = AppUtils.getChannelName(context) ?: "app"
        headers["ci-sysver"] = Build.VERSION.RELEASE ?: ""
        headers["ci-courseid"] = CourseSession.getCurrentCourse()?.courseInfo?.courseBaseInfo?.course_id ?: ""
        headers["ci-model"] = Build.MODEL ?: ""
        // A missing settings store counts as noise reduction off.
        headers["ci-aecmns"] = if (settings?.getBoolean("noise_reduction_mode", false) == true) "1" else "0"
        headers["ci-strokemode"] = if (AppConfig.getService(FeatureFlags::class.java)?.isBiFengEnable() == true) "1" else "0"
        // The timestamp is added before signing, so it is part of the signed string.
        headers["ci-ts"] = System.currentTimeMillis().toString()
        // Signs all the headers above, joined as key=value with "&" in insertion order; ci-sign
        // itself is added afterwards, and a null digest gives an empty signature.
        headers["ci-sign"] = Encryption.md5OfString(headers.entries.joinToString("&") { it.key + "=" + it.value }) ?: ""
        return headers
    }
}

fun provideFilePicker(): FilePicker = FilePickerService()

/** Two plain flags. */
fun provideModeToggle(): ModeToggle = object : ModeToggle {
    // @Volatile makes a flag set on one thread visible to reads on another; the two flags are set
    // separately and are never updated together.
    @Volatile
    private var muted = false

    @Volatile
    private var hidden = false

    override fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    override fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    override fun isMuted(): Boolean = muted
    override fun isHidden(): Boolean = hidden
}

fun provideExtensionService(): ExtensionService = object : ExtensionService {}

/**
 * What H5 pages ask of the app: handleUrl enters a course, handleMessage opens its replay,
 * handleJsonCallback (command 9, type 1) has the course list refreshed.
 */
fun provideWebBridgeHandler(): WebBridgeHandler = object : WebBridgeHandler {
    // Created on first use and then shared by this instance's calls.
    private val repository by lazy { CourseSessionRepository() }

    override fun handleUrl(context: Context?, url: String?) {
        // A null url does nothing; otherwise the url is taken as the course id itself.
        val courseId = url ?: return
        // GlobalScope ties the request to no screen, so it is not cancelled when the asking page
        // goes away; navigation uses the context that was passed in.
        GlobalScope.launch(Dispatchers.Main) {
            repository.courseConnectCheck(courseId = courseId).parseData {
                // Only success navigates; a failed check opens nothing here.
                setOnSuccess { course ->
                    ARouter.getInstance()
                        .build("/pxx/activity/EquipmentInspectionActivity")
                        .withSerializable("courseInfo", course)
                        .withInt("my_uid", currentUser().uid)
                        .withString("in_room_type", "1")
                        .navigation(context)
                }
            }
        }
    }

    override fun handleMessage(context: Context?, message: String?) {
        val courseId = message ?: return
        // Follows the same pattern as handleUrl, but fetches the replay course and opens the
        // playback loader.
        GlobalScope.launch(Dispatchers.Main) {
            repository.getVideoCourse(courseId).parseData {
                setOnSuccess { course ->
                    ARouter.getInstance().build("/pxx/activity/LoadPlaybackActivity")
                        .withSerializable("ConnectCourse", course)
                        .withSerializable("my_uid", currentUser().uid)
                        .navigation(context)
                }
            }
        }
    }

    override fun handleJsonCallback(context: Context?, json: JSONObject?) {
        // Sends a RefreshCourse broadcast with auto_reload true and reload_type 0, using the
        // application context when none is given.
        BroadcastSender.sendCourseBroadcast(
            context ?: appContext(), null, "RefreshCourse", "{\"auto_reload\":true,\"reload_type\":0}"
        )
    }
}

/** Replay speeds, times the debug factor. */
fun provideScaleProvider(): ScaleProvider = object : ScaleProvider {
    // For example, f = 1.5 with PlaybackSpeedConfig.speed = 2 returns 3.0, and a speed of 1 leaves
    // f unchanged.
    override fun scale(f: Float): Float = f * PlaybackSpeedConfig.speed
}

/** The answer input box of fill-in answer cards, over the current screen. */
fun provideUploader(): Uploader = object : Uploader {
    private var dialog: AlertDialog? = null

    override fun upload(text: String?, maxLength: Int, hint: String?, confirmText: String?, callback: BoolCallback<String>) {
        // With no current activity the call returns without a dialog, and the callback never runs.
        val activity = AppConfig.getActivityManager()?.getCurrentActivity() ?: return
        // Any dialog still open is dismissed first, so at most one input box exists per Uploader.
        cancelUpload()
        val input = EditText(activity)
        input.setText(text)
        input.hint = hint
        // A maxLength of 0 or less means no length limit.
        if (maxLength > 0) input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        // Places the cursor after the prefilled text.
        input.setSelection(input.text.length)
        // The dismiss listener clears the field only while it still points at this dialog, so
        // dismissing an older dialog cannot wipe a newer one; the callback runs only from the
        // confirm button.
        dialog = AlertDialog.Builder(activity)
            .setView(input)
            .setPositiveButton(confirmText) { _, _ -> callback.accept(input.text.toString()) }
            .setOnDismissListener { d -> if (dialog === d) dialog = null }
            .show()
    }

    override fun cancelUpload() {
        dialog?.dismiss()
        dialog = null
    }
}

/** No answer card is open: every limit is 0 until the course registers the card's. */
fun providePageInfo(): PageInfo = object : PageInfo {
    override fun getRotation(): Int = 0
    override fun getPageIndex(): Int = 0
    override fun getPageCount(): Int = 0
    override fun getZoomLevel(): Int = 0
}

fun providePlaceholder(): Placeholder = object : Placeholder {}

/** The pen-tip effect as set in the settings screen ("bi_feng_1"). */
fun provideFeatureFlags(): FeatureFlags = object : FeatureFlags {
    // Off when the key was never set or no settings store is registered.
    override fun isBiFengEnable(): Boolean = AppConfig.getSettingsStore()?.getBoolean("bi_feng_1", false) == true
    override fun isLogOpen(): Boolean = AppConfig.isLogOpen()
}

/** The device's hardware: CPU model and cores, its top clock in MHz, memory in bytes. */
fun provideInfoProvider(): InfoProvider = object : InfoProvider {
    override fun getName(): String = DeviceUtils.getCpuModel()

    override fun getCode(): Int = try {
        // The file gives kHz, so dividing by 1000 yields MHz (2016000 becomes 2016); an unreadable
        // or non-numeric file gives 0.
        File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").readText().trim().toInt() / 1000
    } catch (e: Exception) {
        0
    }

    override fun getTimestamp(): Long = DeviceUtils.getTotalMemory()

    // The number of processors the runtime reports as available.
    override fun getVersion(): Int = Runtime.getRuntime().availableProcessors()
}

fun provideTag(): Tag = object : Tag {}
