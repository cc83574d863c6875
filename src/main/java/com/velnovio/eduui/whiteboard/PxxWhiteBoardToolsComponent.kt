/*
 * Builds the whiteboard's bottom toolbar and the floating second-level menu it opens above the
 * pen, shape and colour buttons, the "as tools" box and the mark-important box. bindProvider must
 * run before anything works: it adds the menu view to its container and wires every button to the
 * PxxUiDataProvider. Tool state reaches the toolbar through the view model's event stream, which
 * updates button icons and closes the menu. Any touch outside the menu and the listed ignore views
 * closes it in onInterceptTouchEvent. Config changes pass through applyUiConfig, which sets button
 * visibility and schedules the role-specific guides.
 */
package com.velnovio.eduui.whiteboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.evdedex.edu.component.whiteboard.WhiteboardToolbarView
import com.base.common.StringIds
import com.base.common.guide.CourseMarkGuide
import com.base.common.guide.CoursePenGuide
import com.base.getCourseSession
import com.base.proxy.CourseRoleProxy
import com.base.utils.ViewVisibilityHelper
import com.base.whiteboard.ConfigChangeListener
import com.base.whiteboard.PxxUiDataProvider
import com.base.whiteboard.WhiteboardApplianceType
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.data_module.config.BaseConfig
import com.velnovio.eduui.DimenRes
import com.velnovio.eduui.DrawableRes
import com.velnovio.eduui.common.BaseUiView
import com.velnovio.eduui.helper.BitMask
import com.velnovio.eduui.whiteboard.adpater.ApplianceInfo
import com.velnovio.eduui.whiteboard.adpater.PenColorInfo
import com.velnovio.eduui.whiteboard.adpater.PenShapeInfo
import com.velnovio.framework.ktx.setOnSafeClickListener
import com.velnovio.framework.ktx.setOnSingleClickListener
import com.velnovio.proxy.AppConfig
import com.lanrivex.res.databinding.AbstractBoardBinding
import com.jalnelia.guide.GuideBuilder
import com.jalnelia.guide.GuideCallback

/**
 * 底部操作栏
 */
open class PxxWhiteBoardToolsComponent(context: Context) : BaseUiView(context) {


    /**
     * Inflated with attachToParent set to true, so the layout is a child of this component as soon
     * as the object is built. Later property initializers such as ignoreView read it, so it must
     * stay declared above them.
     */
    protected var binding: AbstractBoardBinding =
        AbstractBoardBinding.inflate(
            LayoutInflater.from(context),
            this,
            true,
        )


    /**
     * 二级菜单
     */
    private var secondPenMenu: WhiteboardToolbarView = WhiteboardToolbarView(context)

    /**
     * 白板viewModel
     */
    var viewModel: WhiteboardViewModel

    /**
     *     老师的画笔使用引导
     */
    var coursePenGuide: GuideCallback? = null

    /**
     *     标记重点引导
     */
    var courseMarkImportantGuide: GuideCallback? = null

    /**
     * The cast throws if the context is not a ViewModelStoreOwner. Because the provider is scoped
     * to that owner, this component shares one WhiteboardViewModel with everything else that uses
     * the same Activity.
     */
    init {
        viewModel = (context as ViewModelStoreOwner).let {
            ViewModelProvider(it).get(WhiteboardViewModel::class.java)
        }
    }

    /**
     * Shown only to students, and only while the settings flag read inside the post block is still
     * false. Posting to the target view defers the check and the build until after the next layout
     * pass.
     */
    private fun scheduleMarkImportantGuide() {
        // 等待view更新到ui后，再弹出引导标签
        binding.toolsMarkImportant.post {
            val isCoursePenGuideShown =
                AppConfig.getSettingsStore().getBoolean("key_student_show_course_mark_importance_guide", false)
            val role = AppConfig.getService(CourseRoleProxy::class.java)
            if (!isCoursePenGuideShown && role?.isStudent() == true) {
                // Any guide still on screen is dismissed before the field is replaced, so that no
                // earlier overlay is left open without a reference.
                courseMarkImportantGuide?.apply { if (this.isShowing())   dismiss(); }
                courseMarkImportantGuide = GuideBuilder(context)
                    .setTargetView(binding.toolsMarkImportant)
                    .setAlpha(0.72f)
                    .setCornerRes(DimenRes.extraLargeDimen)
                    .setAutoDismiss(false)
                    .setGuideImage(DrawableRes.markGuideImage)
                    .setPadding(4)
                    .addComponent(CourseMarkGuide(context))
                    .createGuide()

                // 仅在Activity中弹出
                if (context != null && context is Activity) {
                    courseMarkImportantGuide?.show(context as Activity)
                }
            }
        }
    }

    /**
     * Two-bit record used while a basic shape tool is active. Shape events set bit 0 and colour
     * events set bit 1. Once the mask reports full, the menu is closed, so picking both a shape
     * and a colour closes it. Appliance changes, the second-tools button and non-shape colour or
     * shape events reset it.
     */
    var shapeColorDoubleClickHelper: BitMask = BitMask(2)

    /**
     * Resets the container's bottom margin to the medium dimension, which undoes any margin set by
     * layoutSecondMenuAt, then requests a layout so the change takes effect.
     */
    fun updateSecondMenuMargin() {
        binding.toolsBottomSwitch?.also {
            val rect = Rect()
            binding.toolsBottomSwitch.getGlobalVisibleRect(rect)

            val layoutParams = binding.secondToolsContainer.layoutParams as ViewGroup.MarginLayoutParams

            val defaultMarginPx =
                DimensionUtils.getDimensionPixels(context, DimenRes.mediumDimen).toFloat()
            layoutParams.bottomMargin = defaultMarginPx.toInt()
            binding.secondToolsContainer.requestLayout()
        }
    }

    /**  @param  anchor  view:底部按钮锚点  */
    fun toggleSecondMenu(anchor: View?, isShow: Boolean) {
        // The container copies the menu's visibility. Hiding also clears the selected look of the
        // pen and shape buttons, so no button stays highlighted without an open menu.
        secondPenMenu.visibility = if (isShow) VISIBLE else GONE
        binding.secondToolsContainer.visibility = secondPenMenu.visibility
        if (!isShow) {
            binding.imageTwo.isSelected = false
            binding.toolsPen.isSelected = false
        }
        if (isShow) {
            if (binding.secondToolsContainer.visibility == VISIBLE) {
                if (anchor != null) {
                    val anchorRect = Rect()
                    val toolbarRect = Rect()
                    anchor.getGlobalVisibleRect(anchorRect)
                    binding.toolsBottomSwitch.getGlobalVisibleRect(toolbarRect)
                    // INVISIBLE keeps the container in layout, so it is measured and gets a real
                    // height. It stays off screen during the 32 ms delay, after which
                    // layoutSecondMenuAt reads that height and shows it.
                    binding.secondToolsContainer.visibility = INVISIBLE
                    postDelayed({
                        layoutSecondMenuAt(anchorRect, toolbarRect)
                    }, 32)
                }
            } else {
                updateSecondMenuMargin()
            }
        }
    }

    //    布局  二级菜单  悬浮于 anchorRect 上方,有最小间隙
    private fun layoutSecondMenuAt(anchorRect: Rect, toolbarRect: Rect) {
        binding.secondToolsContainer.visibility = VISIBLE
        // The menu is lifted above the anchor only if its bottom edge would sit above the
        // toolbar's top. Example: parent height 1000, anchor top 300, menu height 200 and a 24 px
        // large dimension give a bottom margin of 1000 - 500 - 24 = 476. If it would overlap the
        // toolbar, the default margin is restored instead.
        if (anchorRect.top + binding.secondToolsContainer.height < toolbarRect.top) {
            val layoutParams =
                binding.secondToolsContainer.layoutParams as ViewGroup.MarginLayoutParams
            val margin =
                height.toFloat() - (anchorRect.top.toFloat() + binding.secondToolsContainer.height) - DimensionUtils.getDimensionPixels(
                    context,
                    DimenRes.largeDimen
                )
            layoutParams.bottomMargin = margin.toInt()
            binding.secondToolsContainer.requestLayout()
        } else {
            updateSecondMenuMargin()
        }
    }

    //设置第二菜单visible
    fun setSecondMenuVisible(anchorView: View?, isVisible: Boolean) {
        // The provider's check boxes and the mark box are cleared on every call, both when showing
        // and when hiding.
        pxxUIProvider?.resetCheckBoxes()
        pxxUIProvider?.uncheckMarkBox()
        secondPenMenu.visibility = if (isVisible) VISIBLE else GONE
        // The container follows the menu's visibility only when refreshMenuForType returns true.
        // Otherwise the container keeps its previous state.
        if (secondPenMenu.refreshMenuForType()) {
            binding.secondToolsContainer.visibility = secondPenMenu.visibility
        }

        if (!isVisible) {
            binding.imageTwo.isSelected = false
            binding.toolsPen.isSelected = false
        }
        updateSecondMenuMargin()
    }

    /**
     * 当前选中的工具是否为基础图形工具
     * */
    fun hasActiveAppliance(): Boolean {
        // Returns true only when the current view-model state has an appliance type and that type
        // is a basic shape. A null state or null type gives false.
        val currentToolType = viewModel?.stateLiveData?.value
        return currentToolType?.applianceType?.isBasicShape() ?: false
    }

    /**
     *   点在这些区域内时,不关闭二级菜单
     * */
    var ignoreView: List<View> = listOf(
        binding.toolsPen,
        binding.toolsSecondToolsContanier,
        binding.toolsAstools,
        binding.toolsMarkImportant,
    )

    /**
     * Takes screen coordinates and returns true as soon as any listed view's visible rectangle
     * holds the point. A single Rect is reused and overwritten on each pass through the loop.
     */
    fun isInIgnoreView(globalRawX: Int, globalRawY: Int): Boolean {
        val rect = Rect() // 复用一个 Rect 对象，避免重复创建
        for (view in ignoreView) {
            view.getGlobalVisibleRect(rect)
            if (rect.contains(globalRawX, globalRawY)) {
                return true
            }
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val menuRect = Rect()
        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()
        binding.secondToolsContainer.getGlobalVisibleRect(menuRect)
        // Closes the menu for any touch outside both the menu and the ignore views. Unchecking the
        // "as tools" and mark-important boxes fires their change listeners, which also tell the
        // provider that mark mode ended.
        if (secondPenMenu.visibility == VISIBLE && !menuRect.contains(x, y) && !isInIgnoreView(x, y)) {
            secondPenMenu.visibility = GONE
            binding.secondToolsContainer.visibility = GONE
            binding.toolsPen.isSelected = false
            binding.imageTwo.isSelected = false
            binding.toolsAstools.isChecked = false
            binding.toolsMarkImportant.isChecked = false
        }
        // The event is never consumed here, so the touch that closed the menu still reaches the
        // child it landed on.
        return super.onInterceptTouchEvent(ev)
    }

    override fun bindProvider(pxxUiDataProvider: PxxUiDataProvider) {
        super.bindProvider(pxxUiDataProvider)
        binding.secondToolsContainer.addView(secondPenMenu)
        // The menu is attached to its container only here, so toggling visibility before
        // bindProvider has no menu to show.
        secondPenMenu.setBoardVisible(false)

        binding.toolsPen.setOnClickListener {
            // Unchecking "as tools" hides the menu through its listener, so it comes first.
            binding.toolsAstools.isChecked = false
            // Both flags are read before showApplianceMenu runs. Tapping the pen while the pen
            // menu is already open closes it, and any other case opens the appliance menu.
            val isPenShow = secondPenMenu.visibility == VISIBLE
            val isToolSelected =
                secondPenMenu.showSecondPenMenu
            secondPenMenu.showApplianceMenu()
            secondPenMenu.visibility = if (isPenShow && isToolSelected) GONE else VISIBLE
            binding.secondToolsContainer.visibility = secondPenMenu.visibility
            binding.toolsPen.isSelected = secondPenMenu.visibility == VISIBLE
            binding.imageTwo.isSelected = false
            updateSecondMenuMargin()
            pxxUiDataProvider.uncheckMarkBox()
        }

        binding.toolsSecondToolsContanier.setOnClickListener {
            binding.toolsAstools.isChecked = false
            //如果是已经显示的  则会关闭 支持双击关闭
            val isToolShow = secondPenMenu.visibility == VISIBLE
            // Inverts the menu's pen flag. A second tap while the shape and colour menu is open
            // therefore closes it, and this listener supports double-tap closing.
            val isPenSelected =
                !secondPenMenu.showSecondPenMenu
            //关闭二级菜单的逻辑
            //重置shapeColorDoubleClickHelper
            shapeColorDoubleClickHelper.reset()
            // Only drawing and shape types allow the shape and colour menu, and these also clear
            // the provider's check boxes. Select opens the eraser through the provider and keeps
            // the menu closed. Any other type, or a missing state, keeps it closed too.
            val enableContent = viewModel?.stateLiveData?.value?.let {
                when (it.applianceType) {
                    WhiteboardApplianceType.Text,
                    WhiteboardApplianceType.Pen,
                    WhiteboardApplianceType.Shape,
                    WhiteboardApplianceType.Line,
                    WhiteboardApplianceType.Arrow,
                    WhiteboardApplianceType.Circle,
                    WhiteboardApplianceType.Rect -> {
                        pxxUiDataProvider.resetCheckBoxes()
                        true
                    }
                    WhiteboardApplianceType.Select -> {
                        pxxUiDataProvider.showEraser()
                        false
                    }
                    else -> false
                }
            } ?: false
            if (enableContent && !(isToolShow && isPenSelected)) {
                secondPenMenu.visibility = VISIBLE

            } else {
                secondPenMenu.visibility = GONE
            }
            binding.toolsPen.isSelected = false
            // As in setSecondMenuVisible, the container and the shape button's selected look are
            // updated only when refreshMenuForType returns true.
            if (secondPenMenu.refreshMenuForType()) {
                binding.secondToolsContainer.visibility = secondPenMenu.visibility
                binding.imageTwo.isSelected = (secondPenMenu.visibility == VISIBLE)
            }
            updateSecondMenuMargin()
            pxxUiDataProvider.uncheckMarkBox()
        }

        // The toolbar starts expanded. Each tap flips the selected state, swaps the icon, shows or
        // hides the toolbar layout and reports the new state to the provider.
        binding.toolsBottomSwitch.setSelected(true)
        binding.toolsBottomSwitch.setOnClickListener {
            binding.toolsBottomSwitch.isSelected = !binding.toolsBottomSwitch.isSelected
            val isSelected = binding.toolsBottomSwitch.isSelected
            secondPenMenu.setBoardVisible(false)
            binding.toolsBottomSwitch.setImageResource(
                if (isSelected) DrawableRes.bottomSwitchSelected
                else DrawableRes.bottomSwitchUnselected
            )
            binding.toolbarLayout.visibility = if (isSelected) VISIBLE else GONE
            binding.toolsPen.isSelected = false
            binding.imageTwo.isSelected = false
            pxxUiDataProvider.expandTools(binding.toolsBottomSwitch.isSelected)
            pxxUiDataProvider.uncheckMarkBox()
        }



        //工具状态改变
        viewModel?.eventSubject?.takeUntil(PxxUiDataProvider.ContextUiDataLifeCycle(context as LifecycleOwner))
            ?.subscribe { it ->
                if (it != null) {
                    // A colour pick updates the colour icon when it has a positive resource id.
                    // With no basic shape active the menu closes at once. Otherwise bit 1 is
                    // recorded and the menu closes only if the shape bit is set as well.
                    if (it is PenColorInfo) {
                        // 颜色
                        if (it.relateIconRes > 0) {
                            binding.imageThree.setImageResource(it.relateIconRes)
                        }
                        // 当前没有画笔
                        if (!hasActiveAppliance()) {
                            shapeColorDoubleClickHelper.reset()
                            setSecondMenuVisible(null, false)
                        } else {
                            shapeColorDoubleClickHelper.setBit(1)

                            if (shapeColorDoubleClickHelper.isFull()) {
                                setSecondMenuVisible(null, false)

                            }
                        }
                    } else if (it is PenShapeInfo) {
                        // 形状
                        if (it.relateIconRes > 0) {
                            // The state drawable is built once and cached on the event object, so
                            // later events carrying the same object reuse it.
                            if (it.stateDrawable == null) {
                                it.stateDrawable = createStateDrawable(
                                    it.relateSelectIconRes, it.relateIconRes
                                )
                            }
                            binding.imageTwo.setImageDrawable(it.stateDrawable)
                        }

                        if (!hasActiveAppliance()) {
                            shapeColorDoubleClickHelper.reset()
                            setSecondMenuVisible(null, false)
                        } else {
                            // Shape counterpart of the colour branch: bit 0 is recorded, and the
                            // menu closes once a colour has also been picked.
                            shapeColorDoubleClickHelper.setBit(0)

                            if (shapeColorDoubleClickHelper.isFull()) {
                                setSecondMenuVisible(null, false)
                            }

                        }
                    } else if (it is ApplianceInfo) {
                        // 工具/画笔状态
                        setSecondMenuVisible(null, false)
                        shapeColorDoubleClickHelper.reset()
                        // Every appliance change closes the menu and clears the mask before its
                        // icons are handled. Camera leaves all icons unchanged.
                        when (it?.activeAppliance) {

                            WhiteboardApplianceType.Camera -> {
                                // ignore
                            }

                            else -> {
                                if (it.relateIconRes > 0) {
                                    if (it.stateDrawable == null) {
                                        it.stateDrawable = createStateDrawable(
                                            it.relateSelectIconRes, it.relateIconRes
                                        )
                                    }
                                    binding.toolsPen.setImageDrawable(it.stateDrawable)
                                }
                                // The colour button is shown only for drawing tools. The
                                // second-tools button is hidden when the appliance has no positive
                                // second icon.
                                binding.imageThree.visibility =
                                    if (it.activeAppliance.isDrawingTool()) VISIBLE else GONE
                                if (it.relateSecondIconRes > 0) {
                                    binding.imageTwo.setImageDrawable(
                                        createStateDrawable(
                                            AppConfig.getDimensionResolver().getSelectedRes(
                                                context,
                                                it.relateSecondIconRes
                                            ),
                                            it.relateSecondIconRes
                                        )
                                    )
                                    binding.toolsSecondToolsContanier.visibility = VISIBLE
                                } else {
                                    binding.toolsSecondToolsContanier.visibility = GONE
                                }
                                // For Select, a plain image resource replaces the state drawable
                                // set just above, so the shape button then has no separate
                                // selected image.
                                if (it?.activeAppliance == WhiteboardApplianceType.Select) {
                                    binding.imageTwo.setImageResource(it.relateSecondIconRes)
                                }
                            }
                        }
                    }
                }

            }

        binding.toolsHandUp.setOnSingleClickListener {
            pxxUiDataProvider.raiseHand(it)
            pxxUiDataProvider?.uncheckMarkBox()
        }
        binding.checkBoxTwo.setOnCheckedChangeListener { buttonView, isChecked ->
            pxxUiDataProvider.setChatView(buttonView, isChecked)
        }
        binding.toolsUserList.setOnCheckedChangeListener { buttonView, isChecked ->
            pxxUiDataProvider.setUserListView(buttonView, isChecked)
        }

        // In student mode a check is refused with a toast and reverted. The revert fires this
        // listener again with false, which hides the menu and reports the unchecked state to the
        // provider before this call returns.
        binding.toolsMarkImportant.setOnCheckedChangeListener { buttonView, isChecked ->
            val isStudent = getCourseSession().isStudentMode()
            if (isStudent && isChecked) { // 学生模式不允许
                AppConfig.getActionLauncher().showToast(
                    AppConfig.getActivityHost().getCurrentActivity(),
                    StringIds.courseMarkNotAllowed,
                    Toast.LENGTH_SHORT,
                    Gravity.CENTER
                )
                buttonView.isChecked = false
                return@setOnCheckedChangeListener
            }

            if (isChecked) {
                secondPenMenu.showMarkImportantMenu()
            }
            toggleSecondMenu(buttonView, isChecked)
            pxxUiDataProvider.onMarkImportantClick(buttonView, isChecked)
        }
        // The container's layout params are cast to FrameLayout.LayoutParams, so its parent must
        // be a FrameLayout. Checking pins the menu top-right at the box's screen top. Unchecking
        // returns it to bottom-right with a 32 dp margin, which the bottom-anchored menus rely on.
        binding.toolsAstools.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                binding.toolsPen.isSelected = false
                binding.imageTwo.isSelected = false
                buttonView?.let {
                    val rect = Rect()
                    it.getGlobalVisibleRect(rect)
                    (binding.secondToolsContainer.layoutParams as FrameLayout.LayoutParams).gravity =
                        Gravity.TOP or Gravity.RIGHT
                    (binding.secondToolsContainer.layoutParams as FrameLayout.LayoutParams).topMargin = rect.top
                    (binding.secondToolsContainer.layoutParams as FrameLayout.LayoutParams).bottomMargin = 0
                }
                secondPenMenu.showAsToolsMenu()
            } else {
                val footerRect = Rect()
                binding.toolsSecondToolsContanier.getGlobalVisibleRect(footerRect)
                (binding.secondToolsContainer.layoutParams as FrameLayout.LayoutParams).gravity =
                    Gravity.RIGHT or Gravity.BOTTOM
                (binding.secondToolsContainer.layoutParams as FrameLayout.LayoutParams).bottomMargin =
                    DimensionUtils.dpToPx(context, 32f)
            }
            secondPenMenu.visibility = if (isChecked) VISIBLE else GONE
            binding.secondToolsContainer.visibility = secondPenMenu.visibility
        }
        setOnSafeClickListener(binding.toolsSetting) {
            pxxUiDataProvider.updateSettingView(binding.toolsSetting, binding.toolsSetting.isSelected)
        }
        // applyUiConfig runs on every config change delivered for the lifecycle owner, not only
        // once.
        pxxUiDataProvider.subscribeConfig(
            context as LifecycleOwner,
            object : ConfigChangeListener {
                override fun onConfigChanged(config: BaseConfig) {
                    applyUiConfig(config)
                }
            })
        // The menu is bound only after the toolbar's own listeners are set up.
        secondPenMenu.bindProvider(pxxUiDataProvider)
        pxxUiDataProvider.addListener(object : PxxUiDataProvider.EmptyListener() {
            // Any tool change unchecks "as tools", whose listener hides the menu, and then clears
            // the rest of the menu state.
            override fun onToolChanged(toolType: WhiteboardApplianceType) {
                binding.toolsAstools.isChecked = false;
                setSecondMenuVisible(null, false);
            }

            // Mode 1 dims and disables the pen and second-tools buttons, and modes 0 and 2 restore
            // them. Other values change nothing.
            override fun onTouchModeChanged(state: Int) {
                when (state) {
                    1 -> {
                        binding.toolsPen.alpha = 0.3f
                        binding.toolsSecondToolsContanier.alpha = 0.3f
                        binding.toolsPen.isEnabled = false
                        binding.toolsSecondToolsContanier.isEnabled = false
                    }

                    0, 2 -> {
                        binding.toolsPen.alpha = 1f
                        binding.toolsSecondToolsContanier.alpha = 1f
                        binding.toolsPen.isEnabled = true
                        binding.toolsSecondToolsContanier.isEnabled = true
                    }
                }
            }
        })
        postDelayed({
        }, 1000)
    }

    //显示引导
    open fun scheduleCoursePenGuide() {
        // 等待view更新到ui后，再弹出引导标签
        binding.toolsPen.post {
            val isCoursePenGuideShown =
                AppConfig.getSettingsStore()
                    .getBoolean("key_show_course_pen_guide", false)

            //是否是老师
            val role = AppConfig.getService(CourseRoleProxy::class.java)
            // The pen guide is for teachers only and is skipped once its settings flag is true. An
            // open guide is dismissed before a new one replaces it, and the guide is shown only
            // when the context is an Activity.
            if (!isCoursePenGuideShown && role?.isTeacher() == true) {
                coursePenGuide?.apply { if (this.isShowing()) dismiss(); }
                coursePenGuide = GuideBuilder(context)
                    .setTargetView(binding.toolsPen)
                    .setAlpha(0.72f)
                    .setCornerRes(DimenRes.extraLargeDimen)
                    .setAutoDismiss(false)
                    .setGuideImage(DrawableRes.penGuideImage)
                    .setPadding(4)
                    .addComponent(CoursePenGuide(context))
                    .createGuide()

                // 仅在Activity中弹出
                if (context != null && context is Activity) {
                    coursePenGuide?.show(context as Activity)
                }
            }
        }
    }

    /**
     * 显示 引导
     *
     * 配置 按钮是否显示
     * */
    open fun applyUiConfig(conf: BaseConfig) {
        // Each button's visibility follows its own config entry.
        ViewVisibilityHelper.setVisible(binding.toolsSetting, conf.settings.setting.visible)
        ViewVisibilityHelper.setVisible(binding.toolsChatContainer, conf.settings.chat.visible)
        ViewVisibilityHelper.setVisible(binding.toolsUserList, conf.settings.userList.visible)
        ViewVisibilityHelper.setVisible(binding.toolsHandUp, conf.settings.handUp.visible)
        ViewVisibilityHelper.setVisible(binding.toolsPen, conf.settings.pen.visible)
        ViewVisibilityHelper.setVisible(binding.toolsAstools, conf.settings.asTools.visible)
        ViewVisibilityHelper.setVisible(binding.toolsMarkImportant, conf.settings.markImportant.visible)
        ViewVisibilityHelper.setVisible(binding.toolsBottomSwitch, conf.settings.bottomSwitch.visible)
        //画笔不显示时，隐藏二级菜单
        if (!conf.settings.pen.visible) {
            ViewVisibilityHelper.setVisible(binding.toolsSecondToolsContanier, false)
        }

        // The container is hidden with the pen only when the menu's last item is not the "as
        // tools" one, which keeps that menu usable while the pen is hidden.
        if (!conf.settings.pen.visible && !secondPenMenu.isLastItemAsTool()){
            ViewVisibilityHelper.setVisible(binding.secondToolsContainer, false)

        }

        // This branch only ever disables chat: the alpha, enabled and clickable states it sets are
        // not restored when chat is enabled again.
        if (!conf.settings.chat.enabled) {
            //悬浮窗不能操作
            binding.toolsChatContainer.alpha = 0.3f
            binding.toolsChatContainer.isEnabled = false
            binding.toolsChatContainer.isClickable = false
            binding.checkBoxTwo.isClickable = false
        }

        if (conf.settings.pen.visible) {
            // When the flag is true, the pen guide is scheduled right away. Otherwise it is
            // scheduled on each "show_course_pen_guide" bus event observed for this lifecycle
            // owner.
            val isCoursePenGuideShown =
                AppConfig.getSettingsStore().getBoolean("key_teacher_show_course_mark_importance_guide", false)
            if (isCoursePenGuideShown) {
                scheduleCoursePenGuide()
            } else {
                // 监听引导事件
                LiveEventBus.get("show_course_pen_guide", Int::class.java).observe(
                    context as LifecycleOwner
                ) { scheduleCoursePenGuide() }
            }
        }

        if (conf.settings.markImportant.visible) {
            scheduleMarkImportantGuide()
        }
    }


    /**
     * 创建图片状态选择器
     * @param selectedResName 选中状态图片资源
     * @param unselectedResName 未选中状态图片资源
     * @return StateListDrawable
     */
    fun createStateDrawable(
        selectedResName: Int, unselectedResName: Int
    ): StateListDrawable {
        // Both ids pass through the dimension resolver before loading. The selected state is added
        // first, because a StateListDrawable uses the first entry whose states match. The negated
        // attribute matches any view that is not selected.
        val drawable = StateListDrawable()
        drawable.addState(
            intArrayOf(android.R.attr.state_selected), resources.getDrawable(
                AppConfig.getDimensionResolver().getDrawableRes(context, selectedResName)
            )
        )
        drawable.addState(
            intArrayOf(-android.R.attr.state_selected), resources.getDrawable(
                AppConfig.getDimensionResolver().getDrawableRes(context, unselectedResName)
            )
        )
        return drawable
    }

    override fun getView(): View {
        return this
    }

    /**
     * Closes either guide if it is showing when the UI reports ready.
     */
    override fun onUiReady() {
        super.onUiReady()
        coursePenGuide?.apply {
            if (isShowing()) {
                dismiss()
            }
        }
        courseMarkImportantGuide?.apply {
            if (isShowing()) {
                dismiss()
            }
        }
    }
}
