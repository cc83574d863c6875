package com.jalnelia.aclass.activity

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.genyuan.meeting.R
import com.app.aclass.adapter.FragmentListAdapter
import com.base.common.fragment.BaseFragment
import com.base.common.guide.TodoGuide
import com.base.common.log.Logger2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.executors.runInIO
import com.velnovio.base.utils.BroadCastUtils
import com.velnovio.base.utils.DeviceUtils
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.cloud.fragment.viewpager.CloudViewPagerFragment
import com.velnovio.cloud.listener.ActionCallback
import com.velnovio.data_module.enitiy.MenuBean
import com.velnovio.data_module.global.UserLiveData
import com.velnovio.data_module.observeResponse
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore
import com.velnovio.proxy.interfaces.InfoProvider
import com.velnovio.proxy.widget.BadgeRadioButton
import com.velnovio.utils.ThreadUtils
import com.velnovio.utils.statusbar.StatusBarUtils
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.YKApplication
import com.jalnelia.aclass.fragment.CourseViewPagerFragment
import com.jalnelia.aclass.fragment.MineFragment
import com.jalnelia.aclass.fragment.PadToDoFragment
import com.jalnelia.aclass.fragment.ToDoFragment
import com.jalnelia.aclass.homework.ClassPadWebFragment
import com.jalnelia.aclass.homework.ClassPhoneFragment
import com.jalnelia.aclass.log.UploadLogManager
import com.valnevik.utils.CacheManager
import com.valnevik.utils.SecurityCheck
import com.jalnelia.aclass.receiver.CourseBroadcastReceiver
import com.jalnelia.aclass.view_model.MainViewModel
import com.jalnelia.guide.GuideBuilder
import com.jalnelia.guide.GuideCallback
import com.jalnelia.rtc.pellemex.LegacyLogger

import com.reliable.ReliableApi

import java.util.ArrayList

import me.jessyan.autosize.internal.CancelAdapt

import org.webrtc.voiceengine.WebRtcAudioUtils

@Route(path = "/pxx/activity/mainActivity")
open class MainActivity : AppBaseActivity(), CancelAdapt, CourseBroadcastReceiver.FragmentProvider, ActionCallback {
    private var viewModel: MainViewModel? = null
    private var guide: GuideCallback? = null
    private var viewPager: ViewPager2? = null
    private var radioGroup: RadioGroup? = null
    private var adapter: FragmentListAdapter<BaseFragment>? = null
    private var classFragment: BaseFragment? = null
    private var mineFragment: MineFragment? = null
    private var todoFragment: BaseFragment? = null
    private var courseFragment: CourseViewPagerFragment? = null
    private var cloudFragment: CloudViewPagerFragment? = null
    /**
     * Position of the page last selected. Tab clicks compare against it to skip reselecting the
     * shown page, and both the clicks and the pager callback update it.
     */
    private var currentIndex = 0
    private var tabAnimation: Animation? = null
    private var courseTab: RadioButton? = null
    private var classTab: BadgeRadioButton? = null
    private var mineTab: RadioButton? = null
    private var todoTab: RadioButton? = null
    private var netdiskTab: RadioButton? = null
    /**
     * Pager position of each tab, set in setupTabs. The distinct negative starting values mark a
     * tab that the menu did not include, which the courseIndex >= 0 checks rely on.
     */
    private var courseIndex = -1
    private var classIndex = -2
    private var netdiskIndex = -3
    private var mineIndex = -4
    private var todoIndex = -5
    /**
     * Pages in pager order. setupTabs fills it after the adapter is built, then calls
     * notifyDataSetChanged.
     */
    private val fragments: MutableList<BaseFragment> = ArrayList()
    /**
     * One entry per added tab, at the same position as its page in fragments. onPageSelected reads
     * menuName here to decide which radio button to check.
     */
    private val menuBeans: MutableList<MenuBean> = ArrayList()

    override fun enableUiAdapter(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UserLiveData.get().isLoggedIn) {
            // A saved state means the activity was recreated, so the user goes to the startup
            // route; a fresh launch goes straight to SMS login.
            if (savedInstanceState != null) {
                ARouter.getInstance().build("/pxx/activity/StartupActivity").navigation()
            } else {
                ARouter.getInstance().build("/login/activity/SmsLoginActivity").navigation()
            }
            // Returning here leaves the view model, views and fragments unset.
            finish()
            return
        }
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        StatusBarUtils.setTranslucent(this)
        StatusBarUtils.setLightMode(this, true)
        YKApplication.reconnectWebsocket()
        CourseSession.destroyInstance()
        logDeviceInfo()
        setContentView(R.layout.activity_main)
        // bindViews must run first, because initFragments uses viewPager and radioGroup.
        bindViews()
        initFragments()
    }

    override fun hideTabBar() {
        radioGroup?.visibility = View.GONE
    }

    private fun bindViews() {
        radioGroup = findViewById(R.id.main_radiogroup)
        viewPager = findViewById(R.id.main_viewpager)
    }

    /**
     * After a recreation the pager adapter restores the saved tab fragments, so those are reused;
     * new ones would never be attached.
     */
    private inline fun <reified T : Fragment> restoredOr(create: () -> T): T =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull() ?: create()

    private fun initFragments() {
        courseFragment = restoredOr { CourseViewPagerFragment() }
        classFragment =
            if (AppConfig.getToggleState().isPadMode()) restoredOr<ClassPadWebFragment> { ClassPadWebFragment.newInstance(Bundle().apply {
                putBoolean("show_title_container_view", true)
                putBoolean("h5_show_back", false)
                putString("param_h5_left_title", getString(R.string.str_mine) + getString(R.string.str_home_grade))
            }) } else restoredOr<ClassPhoneFragment> { ClassPhoneFragment.create() }
        mineFragment = restoredOr { MineFragment() }
        todoFragment =
            if (AppConfig.getToggleState().isPadMode()) restoredOr<PadToDoFragment> { PadToDoFragment.newInstance(Bundle().apply {
                putBoolean("show_title_container_view", true)
                putBoolean("h5_show_back", false)
                putString("param_h5_left_title", getString(R.string.str_todo))
            }) } else restoredOr<ToDoFragment> { ToDoFragment() }
        cloudFragment = restoredOr { CloudViewPagerFragment() }
        // fillAfter keeps the scaled state after the animation ends, until clearTabAnimations
        // resets it.
        tabAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_main_tab).apply {
            fillAfter = true
        }
        adapter = FragmentListAdapter(this, fragments)
        viewPager?.apply {
            this.adapter = this@MainActivity.adapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The callback can fire before setupTabs has added any tab, so it returns
                    // early while menuBeans is empty.
                    if (menuBeans.isEmpty()) {
                        return
                    }
                    val menuBean = menuBeans[position] ?: return
                    // Tab buttons sit inside their own layouts, not directly in the RadioGroup, so
                    // the checked tab is set here by id whenever a page is selected.
                    when (menuBean.menuName) {
                        "course" -> {
                            courseTab?.let { radioGroup?.check(it.id) }
                        }

                        "my" -> {
                            mineTab?.let { radioGroup?.check(it.id) }
                        }

                        "todo" -> {
                            todoTab?.let { radioGroup?.check(it.id) }
                        }

                        "class" -> {
                            classTab?.let { radioGroup?.check(it.id) }
                            // In phone mode the class list reloads every time the class page is
                            // shown.
                            if (classFragment is ClassPhoneFragment) {
                                (classFragment as ClassPhoneFragment).loadClassList()
                            }
                        }

                        "netdisk" -> {
                            netdiskTab?.let { radioGroup?.check(it.id) }
                        }
                    }
                    currentIndex = position
                    // Each selection, including a repeat of the same position, asks the page to
                    // load its data.
                    fragments[position].loadData()
                }
            })
            // Swiping is off, so pages change only through setCurrentItem from tab clicks,
            // setupTabs and onNewIntent.
            setUserInputEnabled(false)
        }

        // The receiver is given this activity as its FragmentProvider, so it reaches the course
        // page through getFragment.
        BroadCastUtils.registerLocalReceiver(this,
            CourseBroadcastReceiver(this),
            IntentFilter().apply {
                addAction("RefreshCourse")
                addAction("UpdateCourse")
                addAction("CourseCountdown")
                addAction("FinishActivity")
                addAction("ReConnectServer")
                addAction("NetWorkState")
            }
        )

        UploadLogManager.uploadAllLogs()

        // The emulator warning is shown at once, while the root check runs asynchronously.
        SecurityCheck.showEmulatorWarning(this)
        SecurityCheck.checkRootAsync(this)

        // 初始化底部标签栏
        YKApplication.instance?.appEncryption?.clientConfig?.let { config ->
            setupTabs(config.menuList)
        }
        // Each successful URL config result is copied key by key into ExtraStore, then the
        // fragments that depend on those URLs are told to load or refresh.
        viewModel?.urlConfigResult?.observeResponse(this) {
            it.onSuccess {
                for (urlConfig in it!!.urlList) {
                    AppConfig.getService(ExtraStore::class.java)
                        ?.putExtra(urlConfig.key, urlConfig.url)
                }
                if (classFragment is ClassPadWebFragment) {
                    (classFragment as ClassPadWebFragment).loadIfNeeded()
                }
                if (todoFragment is PadToDoFragment) {
                    (todoFragment as PadToDoFragment).loadIfNeeded()
                }
                if (todoFragment is ToDoFragment) {
                    (todoFragment as ToDoFragment).refreshPages()
                }
            }
        }

        // A new org_id event requests the URL config again, and the observer above applies the
        // result.
        LiveEventBus.get("org_id", Int::class.java).observe(this) { observeDataKeys() }
    }

    private fun setupTabs(menuList: List<MenuBean>?) {
        // Both lists are rebuilt from scratch so that positions restart at 0.
        menuBeans.clear()
        fragments.clear()
        if (menuList != null) {
            var index = 0
            val size = menuList.size
            // An entry whose menuName matches none of the branches adds no button, page or
            // MenuBean.
            while (index < size) {
                val item = menuList[index]
                val menuName = item.menuName
                val menuTitle = item.menuTitle

                when (menuName) {
                    "course" -> {
                        val courseLayout = (LayoutInflater.from(this)
                            .inflate(R.layout.view_main_course_tab, null, false) as RelativeLayout).apply {
                            // Zero width with weight 1 gives every tab an equal share of the bar.
                            layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f)
                            findViewById<RadioButton>(R.id.main_course_tab)!!.apply {
                                text = menuTitle
                                setOnClickListener { onCourseTabClick(it) }
                                courseTab = this
                            }
                        }
                        radioGroup?.addView(courseLayout)
                        // initFragments has set every fragment field before this runs, so each
                        // matched entry adds exactly one page alongside its MenuBean.
                        courseFragment?.let { fragments.add(it) }
                        // The pager position is the count of tabs added so far, so an unknown
                        // earlier entry, which adds no page, does not shift it.
                        courseIndex = menuBeans.size
                        menuBeans.add(MenuBean(menuName, menuTitle))
                    }

                    "class" -> {
                        val classLayout = (LayoutInflater.from(this)
                            .inflate(R.layout.view_main_class_tab, null, false) as RelativeLayout).apply {
                            layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f)
                            findViewById<BadgeRadioButton>(R.id.main_class_tab)!!.apply {
                                // The class tab is a BadgeRadioButton, which is why classTab has
                                // its own type.
                                this.setShowShadow(false)
                                text = menuTitle
                                setOnClickListener { onClassTabClick(it) }
                                classTab = this
                            }
                        }
                        radioGroup?.addView(classLayout)
                        classFragment?.let { fragments.add(it) }
                        classIndex = menuBeans.size
                        menuBeans.add(MenuBean(menuName, menuTitle))
                    }

                    "todo" -> {
                        val todoLayout = LayoutInflater.from(this)
                            .inflate(R.layout.view_main_todo_tab, null, false).apply {
                                layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f)
                                findViewById<RadioButton>(R.id.main_todo_tab)!!.apply {
                                    text = menuTitle
                                    setOnClickListener { onTodoTabClick(it) }
                                    todoTab = this
                                }
                            }
                        radioGroup?.addView(todoLayout)
                        todoFragment?.let { fragments.add(it) }
                        todoIndex = menuBeans.size
                        menuBeans.add(MenuBean(menuName, menuTitle))
                    }

                    "netdisk" -> {
                        val netdiskLayout = (LayoutInflater.from(this)
                            .inflate(R.layout.view_main_netdisk_tab, null, false) as RelativeLayout).apply {
                            layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f)
                            findViewById<RadioButton>(R.id.main_cloud_tab)!!.apply {
                                text = menuTitle
                                setOnClickListener { onNetdiskTabClick(it) }
                                netdiskTab = this
                            }
                        }
                        radioGroup?.addView(netdiskLayout)
                        cloudFragment?.let { fragments.add(it) }
                        netdiskIndex = menuBeans.size
                        menuBeans.add(MenuBean(menuName, menuTitle))
                    }

                    "my" -> {
                        val mineLayout = LayoutInflater.from(this)
                            .inflate(R.layout.view_main_me_tab, null, false).apply {
                                layoutParams = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f)
                                findViewById<RadioButton>(R.id.main_mine_tab)!!.apply {
                                    text = menuTitle
                                    setOnClickListener { onMineTabClick(it) }
                                    mineTab = this
                                }
                            }
                        radioGroup?.addView(mineLayout)
                        mineFragment?.let { fragments.add(it) }
                        mineIndex = menuBeans.size
                        menuBeans.add(MenuBean(menuName, menuTitle))
                    }
                }
                ++index
            }
            // ViewPager2 rejects an offscreen limit of 0, so the limit is set only when there is a
            // page. Setting it to the page count keeps every tab's page alive once created.
            if (fragments.isNotEmpty()) {
                viewPager?.setOffscreenPageLimit(fragments.size)
            }
        }

        // Without this the pager would not see the pages added above.
        adapter?.notifyDataSetChanged()

        // 准备就绪后，展示新手引导
        if (courseTab == null && todoTab != null) {
            scheduleTodoGuide()
        }

        // 将viewPager切换到课程tab，没有课程tab时切换到第一个
        if (menuBeans.isNotEmpty()) {
            // The course tab opens first when present; otherwise the first page does. currentIndex
            // is set as well, so a click on that tab is treated as already selected.
            if (courseIndex >= 0) {
                currentIndex = courseIndex
                viewPager?.setCurrentItem(courseIndex, false)
            } else {
                currentIndex = 0
                viewPager?.setCurrentItem(0, false)
            }
        }
        // Requests the URL config once the tabs exist.
        observeDataKeys()
    }

    /**
     * Returns null until initFragments has run, and stays null when onCreate returned early.
     */
    override fun getFragment(): CourseViewPagerFragment? {
        return courseFragment
    }

    override fun showTabBar() {
        radioGroup?.visibility = View.VISIBLE
    }

    /**
     * finish() runs after super, so the activity also closes in any case where super handled the
     * back press itself.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // On this one device model, any orientation other than portrait (ORIENTATION_PORTRAIT,
        // value 1) makes the activity request portrait (SCREEN_ORIENTATION_PORTRAIT, also 1).
        if ("Redmi 8A" == DeviceUtils.getDeviceModel()) {
            if (newConfig.orientation != 1) {
                this.requestedOrientation = 1
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    private fun onClassTabClick(view: View) {
        clearTabAnimations()
        view.startAnimation(tabAnimation)
        // currentIndex is updated before the page change. Then onPageSelected sets it again and
        // calls loadData, so the same tab clicked twice does neither.
        if (currentIndex != classIndex) {
            currentIndex = classIndex
            viewPager?.setCurrentItem(classIndex, false)
        }
        Logger2.info(TAG, "点击[班级]按钮")
    }

    private fun onTodoTabClick(view: View) {
        clearTabAnimations()
        view.startAnimation(tabAnimation)
        if (currentIndex != todoIndex) {
            currentIndex = todoIndex
            viewPager?.setCurrentItem(todoIndex, false)
        }
        Logger2.info(TAG, "点击[待办]按钮")
    }

    private fun onNetdiskTabClick(view: View) {
        clearTabAnimations()
        view.startAnimation(tabAnimation)
        if (currentIndex != netdiskIndex) {
            currentIndex = netdiskIndex
            viewPager?.setCurrentItem(netdiskIndex, false)
        }
    }

    private fun onMineTabClick(view: View) {
        clearTabAnimations()
        view.startAnimation(tabAnimation)
        if (currentIndex != mineIndex) {
            currentIndex = mineIndex
            viewPager?.setCurrentItem(mineIndex, false)
        }
    }

    private fun onCourseTabClick(view: View) {
        clearTabAnimations()
        view.startAnimation(tabAnimation)
        if (currentIndex != courseIndex) {
            currentIndex = courseIndex
            viewPager?.setCurrentItem(courseIndex, false)
        }
    }

    /**
     * Clears every tab's scale so that only the tab clicked next stays enlarged.
     */
    private fun clearTabAnimations() {
        classTab?.clearAnimation()
        mineTab?.clearAnimation()
        todoTab?.clearAnimation()
        netdiskTab?.clearAnimation()
        courseTab?.clearAnimation()
    }

    private fun showTodoGuide(todoButton: RadioButton) {
        // Once the settings flag is true, the guide is never shown. This method does not set the
        // flag itself.
        if (AppConfig.getSettingsStore().getBoolean("key_show_todo_guide", false)) {
            return
        }
        // Dismisses a guide that is still on screen before a new one replaces the reference.
        if (guide?.isVisible() == true) {
            guide?.dismiss()
        }
        guide =
            GuideBuilder(this).setTargetView(todoButton).setAlpha(0.72f).setAutoDismiss(false)
                .setHighTargetCorner(if (AppConfig.getToggleState().isPadMode()) R.dimen.dp_30 else R.dimen.dp_24)
                .setHighTargetGraphStyle(1).addComponent(
                TodoGuide(this)).createGuide()
        guide?.show(this)
    }

    fun scheduleTodoGuide() {
        todoTab?.let {
            it.post { showTodoGuide(it) }
        }
    }

    private fun logDeviceInfo() {
        LegacyLogger.info(TAG, "yttest lqp test isAecSupported:" + WebRtcAudioUtils.isAcousticEchoCancelerSupported())
        Logger2.warn(TAG,
            "CPU核心数：" + AppConfig.getService(InfoProvider::class.java).version + ",CPU主频:" + AppConfig.getService(InfoProvider::class.java).code)
        val dpSp = DimensionUtils.getUnitScales(this)
        // getUnitScales gives the dp scale at index 0 and the sp scale at index 1. With dp 2.0 and
        // sp 2.3, sp is larger, so a larger system font is logged; equal values log nothing.
        if (dpSp[0]!! > dpSp[1]!!) {
            Logger2.error(TAG, "dp:" + dpSp[0] + ",sp:" + dpSp[1] + "系统字体调小了")
        } else if (dpSp[0]!! < dpSp[1]!!) {
            Logger2.error(TAG, "dp:" + dpSp[0] + ",sp:" + dpSp[1] + "系统字体调大了")
        }
        if (!DeviceUtils.isDefaultSystemFont()) {
            Logger2.error(TAG, "未使用系统默认字体")
        }
        if (DeviceUtils.isNightMode(this)) {
            Logger2.error(TAG, "系统使用深色模式，存在网页字体颜色白色看不清问题")
        }
        Logger2.info(TAG, DeviceUtils.getSystemInfo(this))
    }

    val isTodoTabVisible: Boolean
        get() = todoTab != null && todoTab!!.visibility == View.VISIBLE

    fun logout() {
        LegacyLogger.info(TAG, "mainactivity logout")
        // Both auto-login flags are cleared before navigating, so the next launch needs a manual
        // login.
        YKApplication.instance.putBooleanSetting("auto_login_qa", false)
        YKApplication.instance.putBooleanSetting("auto_login", false)
        AppConfig.getTracker().clear()
        ARouter.getInstance().build("/login/activity/SmsLoginActivity").navigation()
        finish()
        // The application is notified last, after this activity has called finish().
        YKApplication.instance.onLogout()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Forwards the result to every fragment the manager holds directly. Fragments nested
        // inside those are not reached here.
        val fragments = supportFragmentManager.fragments
        if (fragments.size > 0) {
            fragments.forEach { fragment ->
                fragment.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        LegacyLogger.info(TAG, "mainactivity onDestroy")
        // reliableDestroy runs on an IO thread, so onDestroy does not wait for it.
        runInIO {
            ReliableApi.reliableDestroy()
        }
        YKApplication.instance.stopYkService()

    }

    private fun observeDataKeys() {
        // The result of this request reaches the urlConfigResult observer registered in
        // initFragments.
        viewModel?.loadUrlConfig(arrayOf(
            "class_x",
            "class_y",
            "create_paper_x",
            "create_paper_y",
            "netdisk_desc",
            "class_detail_y",
            "notice_x",
            "notice_y",
            "todo_y",
            "done_y",
            "todo_x",
            "expire_todo_y",
            "person_info_list",
            "third_share_person_list",
        ))
    }

    public override fun onPause() {
        super.onPause()
        if (todoFragment is ToDoFragment) {
            (todoFragment as ToDoFragment).pauseWebPages()
        }
    }

    public override fun onRestart() {
        super.onRestart()
        // Cache cleanup runs on a worker thread each time the activity comes back from being
        // stopped.
        ThreadUtils.runOnWorkerThread { CacheManager.autoClearCache() }
    }

    public override fun onResume() {
        super.onResume()
        if (todoFragment is ToDoFragment) {
            (todoFragment as ToDoFragment).resumeWebPages()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val courseId = intent.getStringExtra("courseid")
        LegacyLogger.info(TAG, "onNewIntent courseId:$courseId")
        // Only the presence of "courseid" matters here. The id itself is just logged, and the
        // activity switches to the course tab.
        if (courseId != null) {
            if (radioGroup != null) {
                if (courseTab != null) {
                    radioGroup!!.check(courseTab!!.id)
                }
                // The page changes only when a course tab exists and another page is showing. The
                // course button is checked above whenever it exists.
                if (currentIndex != courseIndex && courseIndex >= 0) {
                    currentIndex = courseIndex
                    viewPager?.setCurrentItem(courseIndex, false)
                }
            }
        }
    }
}
