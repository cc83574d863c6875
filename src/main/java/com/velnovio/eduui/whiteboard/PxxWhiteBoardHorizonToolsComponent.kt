/*
 * A horizontal whiteboard toolbar that shows the drawing tools in a horizontal RecyclerView and
 * hosts a secondary WhiteboardToolbarView panel inside secondToolsContainer. Nothing is wired
 * until bindProvider runs. After that, each config pushed by the provider rebuilds the tool list
 * through applyUiConfig, which also refreshes the cached item positions from getPositions. A tool
 * click cycles that item's displayMode, and mode 2 opens the secondary panel. Colour, shape and
 * appliance events from WhiteboardViewModel update the list items and close the panel. Touches
 * outside the panel and the ignoreView list close it in onInterceptTouchEvent.
 */
package com.velnovio.eduui.whiteboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdedex.edu.component.whiteboard.WhiteboardToolbarView
import com.base.common.StringIds
import com.base.common.guide.StudentCourseMarkGuide
import com.base.courseSession
import com.base.proxy.CourseRoleProxy
import com.base.utils.ViewVisibilityHelper
import com.base.whiteboard.ConfigChangeListener
import com.base.whiteboard.PxxUiDataProvider
import com.base.whiteboard.WhiteboardApplianceType
import com.velnovio.data_module.config.BaseConfig
import com.velnovio.data_module.enitiy.DialogPushData
import com.velnovio.eduui.DimenRes
import com.velnovio.eduui.DrawableRes
import com.velnovio.eduui.ToolsDimens
import com.velnovio.eduui.common.BaseUiView
import com.velnovio.eduui.helper.BitMask
import com.velnovio.eduui.whiteboard.adpater.ApplianceProvider
import com.velnovio.eduui.whiteboard.adpater.BaseItemInfo
import com.velnovio.eduui.whiteboard.adpater.PenColorInfo
import com.velnovio.eduui.whiteboard.adpater.PenShapeInfo
import com.velnovio.eduui.whiteboard.adpater.PxxEduApplianceInfo
import com.velnovio.eduui.whiteboard.adpater.WhiteboardToolAdapter
import com.velnovio.eduui.whiteboard.data.WhiteboardToolConfig
import com.velnovio.event.EventBusHelper
import com.velnovio.framework.ktx.setOnSafeClickListener
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.BoardSettingsBinding
import com.jalnelia.guide.GuideBuilder
import com.jalnelia.guide.GuideCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class
PxxWhiteBoardHorizonToolsComponent(context: Context) : BaseUiView(context) {
    // These indices into adapter.data are filled by getPositions, and each is -1 when no item has
    // that appliance type. Calls through getOrNull tolerate -1, while direct indexing assumes the
    // type is present in the current config.
    var deletePosition = 0
    var selectPosition = 0
    var shapePosition = 0
    var penPosition = 0
    var textPosition = 0
    var hasShowAnswerBoard = false
    // The guide is kept so an earlier guide can be dismissed before a new one is built, and so
    // onUiReady can dismiss it.
    var courseMarkImportantGuide: GuideCallback? = null

    protected var binding: BoardSettingsBinding
    // Secondary panel that bindProvider adds to secondToolsContainer; the container's visibility
    // is synced to the panel's visibility.
    private var appliancePanel: WhiteboardToolbarView
    // This list is shared with the adapter. applyUiConfig clears and refills it in place, so the
    // adapter sees new items without being replaced.
    private val applianceList = mutableListOf<BaseItemInfo>()
    var adapter: WhiteboardToolAdapter
    var userState = -1 //用户当前的状态
    // Two bits: a shape event sets bit 0 and a colour event sets bit 1. While Shape is in mode 2,
    // the panel closes only when both are set.
    var shapeColorDoubleClickHelper: BitMask
    // Touches inside these views do not close the open panel in onInterceptTouchEvent.
    var ignoreView: List<View>

    init {
        // The layout is inflated with attachToRoot true, so it becomes this view's child.
        binding = BoardSettingsBinding.inflate(LayoutInflater.from(context), this, true)
        appliancePanel = WhiteboardToolbarView(context)
        adapter = ToolsListAdapter(applianceList)
        shapeColorDoubleClickHelper = BitMask(2)
        ignoreView = listOf(
            binding.wbToolsContainer, binding.secondToolsContainer, binding.toolsAsTools, binding.toolsMarkImportant
        )

    }

    // Shows the mark-important guide only when the settings flag is false and the user is a
    // student. The flag is read here but not written here.
    private fun showMarkImportantGuide() {
        //是否已经展示教具引导
        val isShow = AppConfig.settingsStore.getBoolean(
            "key_student_show_course_mark_importance_guide", false
        )
        // This is null when no CourseRoleProxy service is registered, and comparing it with true
        // treats that case as not a student.
        val isCourseRole = AppConfig.getService(CourseRoleProxy::class.java)?.isStudent()
        if (!isShow && isCourseRole == true) {

            // A guide that is still showing is dismissed first, so two overlays never stack.
            courseMarkImportantGuide?.let {
                if (it.isShowing()) {
                    it.dismiss()
                }
            }
            courseMarkImportantGuide = GuideBuilder(context)
                .setTargetView(binding.toolsMarkImportant)
                .setAlpha(0.72f)
                .setHighlightPadding(DimenRes.smallDimen)
                .setAutoDismiss(false)
                .setHighlightBackground(DrawableRes.markImportantGuide)
                .setHighlightStyle(4)
                .addComponent(StudentCourseMarkGuide(context)).build()

            // GuideCallback.show needs an Activity; with any other context the guide is built but
            // not shown.
            if (context != null && context is Activity) {
                courseMarkImportantGuide?.show(context as Activity)
            }
        }
    }

    // Every item is cast to PxxEduApplianceInfo, so the list must hold only that type. This is
    // rerun after each config refill because the positions depend on the item order.
    private fun getPositions() {
        val list = adapter.data
        deletePosition = list.indexOfFirst { (it as PxxEduApplianceInfo).activeAppliance == WhiteboardApplianceType.Delete }
        selectPosition = list.indexOfFirst { (it as PxxEduApplianceInfo).activeAppliance == WhiteboardApplianceType.Select }
        shapePosition = list.indexOfFirst { (it as PxxEduApplianceInfo).activeAppliance == WhiteboardApplianceType.Shape }
        penPosition = list.indexOfFirst { (it as PxxEduApplianceInfo).activeAppliance == WhiteboardApplianceType.Pen }
        textPosition = list.indexOfFirst { (it as PxxEduApplianceInfo).activeAppliance == WhiteboardApplianceType.Text }
    }

    // Registers ApplianceProvider as the only item provider, so all rows render through it.
    class ToolsListAdapter(list: MutableList<BaseItemInfo>) : WhiteboardToolAdapter(list) {
        override fun registerItemProvider() {
            mProviderDelegate.registerProvider(ApplianceProvider())
        }
    }

    override fun getView(): View {
        return this
    }

    // The context must be both a ViewModelStoreOwner and a LifecycleOwner, or the casts here
    // throw. Call this once. It adds appliancePanel to the container, sets up the list and
    // listeners, subscribes to config and view-model events, and finally posts this view as a
    // sticky event.
    override fun bindProvider(pxxUIProvider: PxxUiDataProvider) {
        super.bindProvider(pxxUIProvider)

        // The ViewModel comes from the context's store, so any view using the same owner gets the
        // same instance and event stream.
        val viewModel = ViewModelProvider(context as ViewModelStoreOwner)
            .get(WhiteboardViewModel::class.java)

        binding.secondToolsContainer.addView(appliancePanel)
        appliancePanel.setBoardVisible(false)
        appliancePanel.bindProvider(pxxUIProvider)

        var layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.wbToolsContainer.adapter = adapter
        binding.wbToolsContainer.layoutManager = layoutManager
        // The list may still be empty here, leaving every position at -1 until the first
        // applyUiConfig.
        getPositions()

        adapter.setOnItemClickListener { _, view, position ->
            binding.toolsAsTools.isChecked = false

            pxxUIProvider.uncheckMarkBox()
            if (this.adapter.data.size == 0) return@setOnItemClickListener
            val info = this.adapter.data[position]

            // Positions come from getPositions(); if the config has no Delete tool, deletePosition
            // is -1 and nothing is disabled here.
            this.adapter.data.getOrNull(deletePosition)?.enabled = false
            // The previous mode is captured before all modes are reset to 0, so only the clicked
            // item drives the cycle. Example: Pen at 1 becomes 2 and opens the panel; clicked
            // again it becomes 1 and the panel hides. All other items drop to 0.
            val mode = info.displayMode
            this.adapter.data.forEach { it.displayMode = 0 }
            info as PxxEduApplianceInfo
            when (info.activeAppliance) {
                WhiteboardApplianceType.Pen,
                WhiteboardApplianceType.Shape,
                WhiteboardApplianceType.Text,
                -> {
                    // Shape forwards its selected shape instead of the item itself, and when
                    // realShape is null no shape click reaches the panel. The stored colour is
                    // forwarded after it in both cases.
                    if (info.activeAppliance == WhiteboardApplianceType.Shape) {
                        info.realShape?.let {
                            appliancePanel.handleInfoClick(view, it)
                        }
                    } else {
                        appliancePanel.handleInfoClick(view, info)
                    }
                    info.realColor?.let {
                        appliancePanel.handleInfoClick(view, it)
                    }
                    //未选中时设为单击模式
                    if (mode == 0) {
                        info.displayMode = 1
                    } else if (mode == 1) {
                        //如果之前是单击模式，就显示双击模式
                        info.displayMode = 2
                    } else if (mode == 2) {
                        //如果已经是双击模式，就恢复单击模式
                        info.displayMode = 1
                    }
                    //在双击模式下弹出对应的面板
                    showToolsPanel(view, info.displayMode == 2)
                }
                WhiteboardApplianceType.Select -> {
                    appliancePanel.handleInfoClick(view, info)
                    this.adapter.data.getOrNull(deletePosition)?.enabled = true
                    // Select becomes active (mode 1) and re-enables the Delete item, which the
                    // start of the handler had disabled.
                    this.adapter.data[selectPosition].displayMode = 1
                    showToolsPanel(view, false)
                }
                // Delete keeps its own mode at 0 but is enabled, while Select is shown as active
                // (mode 1). The eraser is then opened through the provider.
                WhiteboardApplianceType.Delete -> {
                    appliancePanel.handleInfoClick(view, info)
                    this.adapter.data[deletePosition].enabled = true
                    this.adapter.data.getOrNull(selectPosition)?.displayMode = 1
                    pxxUIProvider.showEraser()
                    showToolsPanel(view, false)
                }
                // Camera leaves every item at mode 0, because the reset above ran and no mode is
                // set here.
                WhiteboardApplianceType.Camera -> {
                    appliancePanel.handleInfoClick(view, info)
                    showToolsPanel(view, false)
                }
                else -> {
                    appliancePanel.handleInfoClick(view, info)
                    info.displayMode = 1
                    showToolsPanel(view, false)
                }
            }
            this.adapter.notifyDataSetChanged()
        }
        // The switch starts selected, so the first click deselects it and hides toolbarLayout.
        binding.toolsBottomSwitch.isSelected = true
        binding.toolsBottomSwitch.setOnClickListener { view ->
            binding.toolsBottomSwitch.isSelected = !binding.toolsBottomSwitch.isSelected
            val switchStatus = binding.toolsBottomSwitch.isSelected
            // The secondary board is hidden on every toggle, whether the toolbar expands or
            // collapses.
            appliancePanel.setBoardVisible(false)
            binding.toolsBottomSwitch.setImageResource(if (switchStatus) DrawableRes.bottomSwitchOn else DrawableRes.bottomSwitchOff)
            binding.toolbarLayout.isVisible = switchStatus
            pxxUIProvider.expandTools(binding.toolsBottomSwitch.isSelected)
        }
        binding.toolsHandUp.setOnSingleClickListener { buttonView ->
            pxxUIProvider.raiseHand(buttonView)
        }
        binding.checkBoxTwo.setOnCheckedChangeListener { buttonView, isChecked ->
            pxxUIProvider.setChatView(buttonView, isChecked)
        }
        binding.toolsUserList.setOnCheckedChangeListener { buttonView, isChecked ->
            pxxUIProvider.setUserListView(buttonView, isChecked)
        }
        // For a teacher, resetting isChecked to false fires this listener again with false. That
        // second pass skips the toast and reaches updateToolsPanel and onMarkImportantClick with
        // false.
        binding.toolsMarkImportant.setOnCheckedChangeListener { buttonView, isChecked ->
            //只要是老师，直接关闭
            if (courseSession.isTeacher() && isChecked) {
                //不能标记重点
                AppConfig.actionLauncher.showToast(
                    AppConfig.activityHost.currentActivity(),
                    StringIds.markImportantForbidden,
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
                buttonView.isChecked = false
                return@setOnCheckedChangeListener
            }

            // The panel is prepared with showMarkImportantMenu() before it is made visible.
            if (isChecked) {
                appliancePanel.showMarkImportantMenu()
            }
            updateToolsPanel(buttonView, isChecked)
            pxxUIProvider.onMarkImportantClick(buttonView, isChecked)
        }
        // The panel is switched to the as-tools menu on both check and uncheck. A tool in mode 2
        // is dropped to 1, so its own panel does not compete with this one.
        binding.toolsAsTools.setOnCheckedChangeListener { button, isChecked ->
            appliancePanel.showAsToolsMenu()
            appliancePanel.isVisible = isChecked
            binding.secondToolsContainer.isVisible = appliancePanel.isVisible
            if (isChecked) {
                adapter.data.filter { it.displayMode == 2 }
                    .forEach { it.displayMode = 1 }
                adapter.notifyDataSetChanged()
            }
            // This aligns the container to the left. The RIGHT constraint is cleared and
            // ToolsDimens.toolsPanel is tied to the parent's left and bottom (0 is
            // ConstraintSet.PARENT_ID). The left margin is then set to the button's global x.
            button?.let {
                var rect = Rect()
                it.getGlobalVisibleRect(rect)
                var cs = ConstraintSet()
                val parent = binding.secondToolsContainer.parent as ConstraintLayout
                cs.clone(parent)
                cs.clear(binding.secondToolsContainer.id, ConstraintSet.RIGHT)
                cs.connect(
                    ToolsDimens.toolsPanel,
                    ConstraintSet.LEFT,
                    0,
                    ConstraintSet.LEFT
                )
                cs.connect(
                    ToolsDimens.toolsPanel,
                    ConstraintSet.BOTTOM,
                    0,
                    ConstraintSet.BOTTOM
                )
                cs.applyTo(parent)
                var lp = binding.secondToolsContainer.layoutParams
                (lp as ConstraintLayout.LayoutParams).leftMargin = rect.left
            }
        }
        // The provider receives the current checked state, then the box is forced on.
        // handlerFileTransform turns it off again when a DialogPushData event arrives.
        setOnSafeClickListener(binding.toolsSetting) {
            pxxUIProvider.updateSettingView(binding.toolsSetting, binding.toolsSetting.isChecked)
            binding.toolsSetting.isChecked = true
        }

        (context as LifecycleOwner).let {
            // Every config change from the provider re-runs applyUiConfig for this lifecycle
            // owner.
            pxxUIProvider.subscribeConfig(it, object : ConfigChangeListener {
                override fun onConfigChanged(pxxUiConfig: BaseConfig) {
                    applyUiConfig(pxxUiConfig)
                }
            })
        }

        (context as LifecycleOwner).let { owner ->
            viewModel.eventSubject.takeUntil(PxxUiDataProvider.ContextUiDataLifeCycle(owner))
                .subscribe {
                    // Events arrive until the owner's lifecycle ends, through takeUntil.
                    if (it != null) {
                        if (it is PenColorInfo) {
                            // A colour is stored on the item that matches the board's current
                            // appliance. Line, Rect, Arrow and Circle all map to the single Shape
                            // item.
                            when (viewModel.stateLiveData.value?.applianceType) {
                                WhiteboardApplianceType.Pen -> {
                                    (adapter.data[penPosition] as PxxEduApplianceInfo).realColor = it
                                }
                                WhiteboardApplianceType.Shape,
                                WhiteboardApplianceType.Line,
                                WhiteboardApplianceType.Rect,
                                WhiteboardApplianceType.Arrow,
                                WhiteboardApplianceType.Circle,
                                -> {
                                    (adapter.data[shapePosition] as PxxEduApplianceInfo).realColor = it
                                }
                                WhiteboardApplianceType.Text -> {
                                    (adapter.data[textPosition] as PxxEduApplianceInfo).realColor = it
                                }
                                else -> {}
                            }
                            // When Shape is in mode 2, a colour alone does not close the panel.
                            // Example: the user picks a shape (bit 0) and then a colour (bit 1),
                            // the mask is full, and the panel closes. In any other mode the bits
                            // are cleared and the panel closes at once.
                            if (isShapeDoubleSelected()) {
                                shapeColorDoubleClickHelper.setBit(1)
                                if (shapeColorDoubleClickHelper.isFull()) {
                                    resetDoubleSelectTools()
                                    showToolsPanel(null, false)
                                }
                            } else {
                                shapeColorDoubleClickHelper.reset()
                                resetDoubleSelectTools()
                                showToolsPanel(null, false)
                            }
                            adapter.notifyDataSetChanged()
                        } else if (it is PenShapeInfo) {
                            if (it.relateIconRes > 0) {
                                it.stateDrawable
                                // The fields are copied across roles: iconRes takes relateIconRes,
                                // iconSelectRes takes relateSecondIconRes, and relateIconRes takes
                                // relateSelectIconRes.
                                adapter.data[shapePosition].iconRes = it.relateIconRes
                                adapter.data[shapePosition].iconSelectRes = it.relateSecondIconRes
                                adapter.data[shapePosition].relateIconRes = it.relateSelectIconRes
                                (adapter.data[shapePosition] as PxxEduApplianceInfo).realShape = it
                            }
                            // This is the shape counterpart of the colour branch above and sets
                            // bit 0 instead of bit 1.
                            if (isShapeDoubleSelected()) {
                                shapeColorDoubleClickHelper.setBit(0)
                                if (shapeColorDoubleClickHelper.isFull()) {
                                    resetDoubleSelectTools()
                                    showToolsPanel(null, false)
                                }
                            } else {
                                shapeColorDoubleClickHelper.reset()
                                resetDoubleSelectTools()
                                showToolsPanel(null, false)
                            }
                            adapter.notifyDataSetChanged()
                        } else if (it is PxxEduApplianceInfo) {
                            // An appliance event always closes the panel and clears the mask. For
                            // any tool other than Camera it then marks the matching items as mode
                            // 1, without resetting the other items to 0.
                            showToolsPanel(null, false)
                            shapeColorDoubleClickHelper.reset()
                            //如果不是取图工具
                            if (it.activeAppliance != WhiteboardApplianceType.Camera) {
                                adapter.data.filter { info ->
                                    (info as PxxEduApplianceInfo).activeAppliance == it.activeAppliance
                                }.forEach { info ->
                                    info.displayMode = 1
                                }
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
        }

        pxxUIProvider.addListener(object : PxxUiDataProvider.EmptyListener() {
            override fun onTouchModeChanged(evt: Int) {
                // Modes 0 and 2 restore full opacity and enable the items. Mode 1 dims the list to
                // 0.3, disables the items and falls back to the first tool.
                when (evt) {
                    0 -> {
                        binding.wbToolsContainer.alpha = 1f
                        adapter.setItemsEnabled(true)
                        adapter.notifyDataSetChanged()
                    }
                    1 -> {
                        binding.wbToolsContainer.alpha = 0.3f
                        adapter.setItemsEnabled(false)
                        adapter.notifyDataSetChanged()
                        selectDefaultTool()
                    }
                    2 -> {
                        binding.wbToolsContainer.alpha = 1f
                        adapter.setItemsEnabled(true)
                        adapter.notifyDataSetChanged()
                    }
                }
            }


            // Unchecking toolsAsTools fires its listener, which hides the panel before
            // showToolsPanel runs.
            override fun onToolChanged(type: WhiteboardApplianceType) {
                binding.toolsAsTools.isChecked = false
                showToolsPanel(null, false)
            }
        })

        // The sticky post lets subscribers that register later still receive this instance;
        // onUiReady removes it.
        EventBusHelper.postStickyEvent(this)
    }

    // Clears the sticky event posted by bindProvider and dismisses a guide that is still showing.
    override fun onUiReady() {
        EventBusHelper.removeStickyEvent(this)

        courseMarkImportantGuide?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }

    /**
     * 查询当前双击后的教具
     */
    fun getDoubleSelectTools(): BaseItemInfo? {
        // The click handler resets every other item to 0, so normally at most one item is in mode
        // 2.
        return adapter.data.firstOrNull { it.displayMode == 2 }
    }

    /**
     * 更新对齐后的面板
     */
    fun updatePanelAlignmentView(view: View?) {
        // Right-aligns the container with the button's right edge, using global coordinates; a
        // null view keeps the current alignment.
        if (view != null) {
            var rect = Rect()
            view.getGlobalVisibleRect(rect)

            //位置参数
            var cs = ConstraintSet()
            //对齐到父布局
            val parent = binding.secondToolsContainer.parent as ConstraintLayout
            //设置布局
            cs.clone(parent)
            //对齐到按钮位置
            cs.clear(
                binding.secondToolsContainer.id,
                ConstraintSet.LEFT
            )
            // 0 is ConstraintSet.PARENT_ID, so the container's right edge is tied to the parent's
            // right edge.
            cs.connect(
                binding.secondToolsContainer.id,
                ConstraintSet.RIGHT,
                0,
                ConstraintSet.RIGHT
            )
            //下对齐到本容器
            cs.connect(
                binding.secondToolsContainer.id,
                ConstraintSet.BOTTOM,
                0,
                ConstraintSet.BOTTOM
            )
            //提交变更
            cs.applyTo(parent)
            // The right margin is this view's width minus the button's global right edge. Example:
            // width 1920 and rect.right 1500 give a margin of 420. The edges line up exactly when
            // this view starts at screen x 0.
            var lp = binding.secondToolsContainer.layoutParams
            (lp as ConstraintLayout.LayoutParams).rightMargin =
                width - rect.right
        }

    }

    /**
     * 更新主面板
     */
    fun showToolsPanel(view: View?, isVisible: Boolean) {
        // The panel container is shown only when appliancePanel.refreshMenuForType() is true; otherwise only the
        // panel's own visibility changes.
        pxxUIProvider?.resetCheckBoxes()
        // resetCheckBoxes runs before the visibility change. This view's own toolsAsTools and
        // toolsMarkImportant boxes are left as they are.
        appliancePanel.isVisible = isVisible
        if (appliancePanel.refreshMenuForType()) {
            binding.secondToolsContainer.isVisible = appliancePanel.isVisible
        }
        updatePanelAlignmentView(view)
    }



    // Unlike showToolsPanel, this always syncs the container to the panel and does not reset the
    // provider's check boxes.
    fun updateToolsPanel(view: View?, medalShow: Boolean) {
        appliancePanel.isVisible = medalShow
        binding.secondToolsContainer.isVisible = appliancePanel.isVisible
        updatePanelAlignmentView(view)
    }

    // The tool items are rebuilt from config.components, the positions are recomputed, and then
    // each settings control's visibility follows the config.
    open fun applyUiConfig(config: BaseConfig) {
        applianceList.clear()
        applianceList.addAll(WhiteboardToolConfig.createMenuItems(config.components))
        getPositions()
        adapter.notifyDataSetChanged()
        ViewVisibilityHelper.setVisible(binding.toolsSetting, config.settings.setting.visible)
        ViewVisibilityHelper.setVisible(binding.toolsAsTools, config.settings.asTools.visible)
        ViewVisibilityHelper.setVisible(binding.toolsChatContainer, config.settings.chat.visible)
        ViewVisibilityHelper.setVisible(binding.toolsUserList, config.settings.userList.visible)
        ViewVisibilityHelper.setVisible(binding.toolsHandUp, config.settings.handUp.visible)
        ViewVisibilityHelper.setVisible(binding.toolsMarkImportant, config.settings.markImportant.visible)
        ViewVisibilityHelper.setVisible(binding.toolsBottomSwitch, config.settings.bottomSwitch.visible)
        ViewVisibilityHelper.setVisible(binding.wbToolsContainer, config.settings.toolsContainer.visible)

        // A disabled chat stays visible but dimmed and cannot be clicked. A later config that
        // enables chat turns it back on.
        if (!config.settings.chat.enabled) {
            binding.toolsChatContainer.alpha = 0.3f
            binding.toolsChatContainer.isEnabled = false
            binding.toolsChatContainer.isClickable = false
            binding.checkBoxTwo.isClickable = false
        } else {
            binding.toolsChatContainer.alpha = 1f
            binding.toolsChatContainer.isEnabled = true
            binding.toolsChatContainer.isClickable = true
            binding.checkBoxTwo.isClickable = true
        }
        // This subclass hook runs after all the views reflect the new config and before the guide
        // is scheduled.
        onConfigApplied()
        if (config.settings.markImportant.visible) {
            // The guide is posted, so it runs after the current layout pass and can measure
            // toolsMarkImportant.
            showMarkImportantGuideDelayed()
        }
    }

    open fun onConfigApplied() {

    }

    // Raw screen coordinates are compared with global visible rects. The method always returns the
    // super result, so it watches touches without taking them from children.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var rect = Rect()
        var x = event.rawX.toInt()
        var y = event.rawY.toInt()
        binding.secondToolsContainer.getGlobalVisibleRect(rect)
        //判断是否点击外面
        if (appliancePanel.isVisible && !rect.contains(x, y) && !isTouchInIgnoredView(x, y)) {
            appliancePanel.isVisible = false
            binding.secondToolsContainer.isVisible = false
            // Unchecking these boxes fires their listeners. This notifies the provider of the
            // mark-important change, and the as-tools listener switches the panel menu.
            binding.toolsAsTools.isChecked = false
            binding.toolsMarkImportant.isChecked = false
            resetDoubleSelectTools()
        }
        return super.onInterceptTouchEvent(event)
    }

    /**
     * 是否点击在忽略的View中，true：在，false：不在
     */
    fun isTouchInIgnoredView(x: Int, y: Int): Boolean {
        var rect = Rect()
        for (view in ignoreView) {
            view.getGlobalVisibleRect(rect)
            if (rect.contains(x, y)) {
                return true
            }
        }
        return false
    }

    /**
     * 是否双击选中了图形工具
     */
    fun isShapeDoubleSelected(): Boolean {
        // This is false when no item is in mode 2, or when the item in mode 2 is not Shape.
        return getDoubleSelectTools()?.let {
            (it as PxxEduApplianceInfo).activeAppliance == WhiteboardApplianceType.Shape
        } ?: false
    }

    /**
     * 清除双击的教具
     */
    fun resetDoubleSelectTools() {
        // Only the item in mode 2 drops to 1; the adapter is refreshed even when no item matched.
        getDoubleSelectTools()?.let {
            it.displayMode = 1
        }
        adapter.notifyDataSetChanged()
    }

    // The list must not be empty, since first() throws on an empty list. Every item is cleared to
    // 0, the first item is applied to the panel as mode 1, and the panel is hidden.
    fun selectDefaultTool() {
        adapter.data.forEach { it.displayMode = 0 }
        adapter.data.first().let { info ->
            appliancePanel.handleInfoClick(null, info)
            info.displayMode = 1
            showToolsPanel(null, false)
        }
    }

    private fun showMarkImportantGuideDelayed() {
        binding.toolsMarkImportant.post {
            this.showMarkImportantGuide()
        }
    }

    // On the main thread, a DialogPushData event unchecks the settings box that the settings click
    // forced on.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlerFileTransform(event: DialogPushData) {
        binding.toolsSetting.isChecked = false
    }
}
