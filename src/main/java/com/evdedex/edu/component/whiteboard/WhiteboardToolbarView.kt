/*
 * Shows a grid of whiteboard drawing options (appliances, shapes, colors, classroom tools and mark
 * items) and turns taps on them into drawing-config changes sent to a provider and a shared view
 * model. `bindProvider` calls `setupBoard`, which fills the backing lists, wires the adapter over
 * `data` and starts observing the local course member. The menu methods copy one backing list into
 * `data` for the adapter to render. `handleInfoClick` changes `config`, calls the provider,
 * refreshes selection, then publishes `config` to `stateLiveData` and the item to `eventSubject`.
 * `viewModel` is lateinit, so `selectItem` and `handleInfoClick` work only after `setupBoard`, and
 * the context must be both a LifecycleOwner and a ViewModelStoreOwner.
 */
package com.evdedex.edu.component.whiteboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.getCourseSession
import com.base.proxy.CourseRoleProxy
import com.base.whiteboard.ConfigChangeListener
import com.base.whiteboard.DrawingConfig
import com.base.whiteboard.PxxUiDataProvider
import com.base.whiteboard.WhiteboardApplianceType
import com.velnovio.data_module.config.BaseConfig
import com.velnovio.data_module.config.component.ComponentGroup
import com.velnovio.data_module.enitiy.CourseMember
import com.velnovio.eduui.common.BaseUiView
import com.velnovio.eduui.helper.GridSpacingItemDecoration
import com.velnovio.eduui.whiteboard.WhiteboardViewModel
import com.velnovio.eduui.whiteboard.adpater.BaseItemInfo
import com.velnovio.eduui.whiteboard.adpater.DividerLineInfo
import com.velnovio.eduui.whiteboard.adpater.MarkImportantInfo
import com.velnovio.eduui.whiteboard.adpater.PenShapeInfo
import com.velnovio.eduui.whiteboard.adpater.PxxEduApplianceInfo
import com.velnovio.eduui.whiteboard.adpater.PxxEduPenColorInfo
import com.velnovio.eduui.whiteboard.adpater.ToolInfo
import com.velnovio.eduui.whiteboard.adpater.WhiteboardToolAdapter
import com.velnovio.eduui.whiteboard.data.WhiteboardToolConfig
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.RoleFormatter
import com.zalroren.common.view.CustomBoardFrameLayout
import com.lanrivex.res.databinding.BoardListBinding
import com.jalnelia.aclass.writingpen.WritingPenEvent

/**
 * 白板的绘制设置界面
 */
open class WhiteboardToolbarView : BaseUiView {

    constructor(context: Context) : super(context) {}

    /**
     * Inflates the layout and attaches it to this view; `listView` and `containerView` are read
     * from `binding`, so their initializers must stay below this one.
     */
    private val binding = BoardListBinding.inflate(LayoutInflater.from(context), this, true)
    
    var listView: RecyclerView = binding.pxxOptionsTopList
    var containerView: CustomBoardFrameLayout = binding.container
    /**
     * Assigned in `setupBoard`; any earlier `selectItem` or `handleInfoClick` throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: WhiteboardViewModel
    
    /**
     * 选项卡数据
     */
    var data: MutableList<BaseItemInfo> = ArrayList()

    /**
     * 画笔数据
     */
    private val applianceData: MutableList<BaseItemInfo> = mutableListOf()
    
    /**
     * 画笔样式数据
     */
    val penGraphData: MutableList<BaseItemInfo> = mutableListOf()
    
    /**
     * 画笔形状数据
     */
    val penShapeData: MutableList<BaseItemInfo> = mutableListOf()
    
    /**
     * 文字样式数据
     */
    val penTextData: MutableList<BaseItemInfo> = mutableListOf()
    
    /**
     * 颜色数据
     */
    val penColorData: MutableList<BaseItemInfo> = mutableListOf()
    
    /**
     * 应用工具数据
     */
    val asToolsData: MutableList<BaseItemInfo> = mutableListOf()
    
    /**
     * 批注重点数据
     */
    var markImportantData: MutableList<BaseItemInfo> = mutableListOf()
    
    /**
     * 配置数据
     */
    protected var config: DrawingConfig = DrawingConfig()

    /**
     * -1 means no member state has been seen yet; the member observer compares state bits only
     * once this is 0 or more.
     */
    var userState = -1
    var hasShowAnswerBoard = false           // 是否展示过答案板
    var showSecondPenMenu = false            // 是否显示了第二个画笔菜单

    /**
     * Column count shared by the grid layout, the span lookup and the spacing decoration.
     */
    val LINE_COUNT = 4

    /**
     * 图形的颜色
     */
    private lateinit var lastPenInfo: PxxEduPenColorInfo      // 画笔颜色
    /**
     * Each of these remembers the last color picked while that appliance family was active, so a
     * later Pen, Shape or Text click can restore it.
     */
    private lateinit var lastShapeInfo: PxxEduPenColorInfo    // 图形颜色
    private lateinit var lastTextInfo: PxxEduPenColorInfo     // 文字颜色

    /**
     * All three remembered colors start on the factory palette item, the same values
     * `resetLastInfos` restores.
     */
    init {
        val factory = WhiteboardToolConfig.ToolFactory
        lastShapeInfo = factory.palette
        lastTextInfo = factory.palette
        lastPenInfo = factory.palette
    }

    /**
     * Scans the color items for the one matching `config.color` and falls back to the first; every
     * item is cast, so the list must hold only color items and must not be empty.
     */
    private fun getColorInfo(): BaseItemInfo {
        for (i in penColorData.indices) {
            val info = penColorData[i] as PxxEduPenColorInfo
            if (info.color == config.color) {
                return info
            }
        }

        return penColorData[0]
    }

    /**
     * Same lookup as `getColorInfo`, matching appliance type instead of color, with the same cast
     * and non-empty rules.
     */
    private fun getWhiteBoardToolsInfo(): BaseItemInfo {
        for (i in applianceData.indices) {
            val info = applianceData[i] as PxxEduApplianceInfo
            if (info.activeAppliance == config.applianceType) {
                return info
            }
        }

        return applianceData[0]
    }

    /**
     * 处理批注重点选择
     *
     * @param markType 选中的批注类型
     */
    private fun onMarkTypeSelected(markType: Int) {
        
        // 调用markImportant回调方法，传递MarkType
        pxxUIProvider?.onMarkAction(markType)
        
        // Hides the board once a mark action has been sent.
        setBoardVisible(false)
    }

    /**
     * Every call runs `setupBoard` again, which appends the factory items to the backing lists
     * once more and adds another item decoration.
     */
    override fun bindProvider(pxxUIProvider: PxxUiDataProvider) {
        super.bindProvider(pxxUIProvider)
        
        setupBoard()
        
        // 添加配置变更监听
        pxxUIProvider.subscribeConfig(context as LifecycleOwner, object : ConfigChangeListener {
            override fun onConfigChanged(config: BaseConfig) {
                onConfigUpdated(config)
            }
        })
        
        pxxUIProvider.addListener(object : PxxUiDataProvider.EmptyListener() {
            override fun onTouchModeChanged(state: Int) {
                // Touch mode 1 selects the first appliance item; this throws
                // NoSuchElementException if `applianceData` is empty.
                if (state == 1) {
                    selectItem(applianceData.first())
                }
            }
        })
    }
    
    /**
     * 配置更新回调
     *
     * @param config 新的配置
     */
    open fun onConfigUpdated(config: BaseConfig) {
        // 更新画笔项
        applianceData.clear()
        // Rebuilds the appliance items from the new components, then marks the one matching the
        // current `config`.
        applianceData.addAll(WhiteboardToolConfig.ToolFactory.createExtraItems(config.components))
        updateSelection(applianceData)
        
        // The open menu is replaced only while it is the second-level menu and does not end with a
        // mark item.
        if (showSecondPenMenu) {
            if (isLastItemAsTool()) {
                return  // 如果当前是批注重点菜单，不需要更新
            } else {
                // 更新画笔菜单
                data.clear()
                // Any open second-level menu that is not the mark menu is replaced, so an open
                // tools menu is also swapped for the appliance list.
                data.addAll(applianceData)
                listView.adapter?.notifyDataSetChanged()
            }
        }
    }
    
    /**
     * 更新选中状态
     * @param items 要更新的项目列表
     */
    fun updateSelection(items: List<BaseItemInfo>) {
        // Sets `selected` from `config` for appliance, shape and color items and leaves other item
        // kinds untouched; for example, with applianceType Line the Pen item is cleared and the
        // Shape button is selected only if Line reports `isBasicShape`.
        for (item in items) {
            when (item) {
                is PxxEduApplianceInfo -> {
                    // Camera opens a camera instead of changing `config`, so it never stays
                    // selected.
                    if (item.activeAppliance == WhiteboardApplianceType.Camera) {
                        item.selected = false
                    } else if (item.activeAppliance == WhiteboardApplianceType.Shape) {
                        // 当前为基础图形时选中形状按钮
                        item.selected = config.applianceType.isBasicShape
                    } else {
                        item.selected = item.activeAppliance == (config.applianceType)
                    }
                }

                is PenShapeInfo -> {
                    item.selected = item.activeAppliance == (config.applianceType)
                }

                is PxxEduPenColorInfo -> {
                    item.selected = item.color == (config.color)
                }

                else -> {
                }
            }
        }
    }

    fun setupBoard() {
        // init data
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(WhiteboardViewModel::class.java)
        
        // 使用Factory Method创建初始数据
        val factory = WhiteboardToolConfig.ToolFactory
        // Starts from an empty component group; `onConfigUpdated` later rebuilds this list from
        // the real components.
        applianceData.addAll(factory.createExtraItems(ComponentGroup()))
        penShapeData.addAll(factory.shapeTemplates)
        penColorData.addAll(factory.colorPalette)
        asToolsData.addAll(factory.getToolbarItems())
        markImportantData.addAll(factory.strokeWidths)

        val gridLayoutManager = GridLayoutManager(context, LINE_COUNT)
        // The adapter holds the `data` list object itself, so the menus work by clearing and
        // refilling it; assigning a new list to `data` would leave the adapter on the old one.
        val adapter = WhiteboardToolAdapter(data)
        listView.adapter = adapter

        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Span size per item, with LINE_COUNT (4) columns: types 1 and 3 take one cell, so
                // four of them fit on a row; any other type takes all 4 spans and sits alone on
                // its row.
                val item = data[position]
                // 类型1和3占一列，其余占满一行
                return if (item.type == 1 || item.type == 3) {
                    1
                } else {
                    LINE_COUNT
                }
            }
        }

        listView.layoutManager = gridLayoutManager
        listView.addItemDecoration(GridSpacingItemDecoration(LINE_COUNT, 0, true))

        // Clicks that arrive while the menu list is empty are ignored.
        adapter.setOnItemClickListener { _, view, position ->
            if (data.size == 0) {

            } else {
                val info = data[position]
                handleInfoClick(view, info)
            }
        }

        // 初始设定状态
        viewModel.stateLiveData.value = config

        // 监听获取角色
        val memberData = getCourseSession().memberLiveData()
        // The observer follows the context's lifecycle and acts only on the member whose uid
        // equals the current user id.
        memberData.observe(context as LifecycleOwner, object : Observer<CourseMember?> {
            override fun onChanged(localMember: CourseMember?) {
                if (localMember != null && localMember.uid == AppConfig.getService(CourseRoleProxy::class.java).getUserId()) {
                    val previousUserState = userState
                    var shouldReset = false
                    if (userState >= 0) {
                        // The xor keeps only the state bits that differ from the last observation;
                        // a reset is needed when `RoleFormatter.testFlag` reports flag 16 or 64
                        // among them.
                        val userStateXor = userState xor localMember.stateBits
                        shouldReset = RoleFormatter.testFlag(userStateXor, 16)
                                || RoleFormatter.testFlag(userStateXor, 64)
                    }
                    userState = localMember.stateBits
                    
                    // Runs once on entering the answer board: the color is item 0 for small
                    // authorization and item 4 for full authorization (4 wins when both hold), and
                    // the early return skips the role defaults below. It needs at least five
                    // colors and three appliance items.
                    if (getCourseSession().isAnswerBoardShown() && !hasShowAnswerBoard) {
                        if (localMember.isSmallAuthorized) {
                            selectItem(penColorData[0])
                        }

                        if (localMember.isAuthorized) {
                            selectItem(penColorData[4])
                        }

                        resetLastInfos()
                        selectItem(applianceData[2])
                        setBoardVisible(false)
                        pxxUIProvider?.resetCheckBoxes()
                        pxxUIProvider?.uncheckMarkBox()
                        hasShowAnswerBoard = true
                        showSecondPenMenu = false
                        return
                    } else if (!getCourseSession().isAnswerBoardShown() && hasShowAnswerBoard) {
                        setBoardVisible(false)
                        pxxUIProvider?.resetCheckBoxes()
                        pxxUIProvider?.uncheckMarkBox()
                        hasShowAnswerBoard = false
                        showSecondPenMenu = false
                    }

                    // Only changes to the tested flags reach the defaults below, and so does the
                    // first observation. For example, previous state 0 with no tested flag changed
                    // returns here, while previous state -1 goes on.
                    if (!shouldReset && previousUserState >= 0) {
                        return
                    }

                    setBoardVisible(false)
                    pxxUIProvider?.resetCheckBoxes()
                    pxxUIProvider?.uncheckMarkBox()
                    showSecondPenMenu = false

                    // Teachers get color 0 and the default appliance, then return. An identity-6
                    // member who is also an assistant runs both branches, so the assistant
                    // selections are applied last.
                    if (localMember.isTeacher) {
                        // 画笔颜色
                        selectItem(penColorData[0])

                        // 默认画笔
                        selectItem(applianceData[2])
                        resetLastInfos()
                        return
                    } else if (localMember.isIdentity6()) {
                        // 默认画笔
                        selectItem(applianceData[2])

                        // 画笔颜色
                        if (localMember.isSmallAuthorized) {
                            selectItem(penColorData[0])
                        }

                        if (localMember.isAuthorized) {
                            selectItem(penColorData[4])
                        }
                        resetLastInfos()
                    }

                    if (localMember.isAssistant) {
                        selectItem(applianceData[2])
                        if (localMember.isSmallAuthorized) {
                            selectItem(penColorData[0])
                        }

                        if (localMember.isAuthorized) {
                            selectItem(penColorData[4])
                        }
                        resetLastInfos()
                    }
                }
            }
        })
    }


    /**
     * Opens the provider screen for each known classroom tool; `selectTools` is called for every
     * type, including ones with no matching branch.
     */
    fun dispatchAsTool(toolType: WhiteboardApplianceType) {
        when (toolType) {
            WhiteboardApplianceType.ASTool_Answer_Card -> {
                pxxUIProvider?.showAnswerCard()
            }

            WhiteboardApplianceType.ASTool_Time_Counter -> {
                pxxUIProvider?.showTimeCounter()
            }
            WhiteboardApplianceType.ASTool_Answer_Sheet -> {
                pxxUIProvider?.showAnswerSheet()
            }

            WhiteboardApplianceType.ASTool_Roll -> {
                // 点名
                pxxUIProvider?.rollCall()
            }

            WhiteboardApplianceType.ASTool_Answer_Race -> {
                pxxUIProvider?.showAnswerRace()
            }

            WhiteboardApplianceType.ASTool_Random_Pick -> {
                pxxUIProvider?.showRandomPicker()
            }

            WhiteboardApplianceType.ASTool_Praise_Rank -> {
                pxxUIProvider?.showPraiseRank()
            }

            else -> {
            }
        }

        pxxUIProvider?.selectTools(toolType)
    }

    /**
     * Central handler for both taps and programmatic selection; every branch ends with the shared
     * refresh-and-publish steps at the bottom.
     */
    open fun handleInfoClick(view: View?, info: BaseItemInfo) {

        if (info is PxxEduApplianceInfo) {
            when (info.activeAppliance) {
                // After setting the appliance, this re-clicks that family's remembered color so
                // the pen color follows the tool. A Shape click stores Line, so when
                // `stateLiveData` holds this `config` the inner color call sees Line and files the
                // color under `lastShapeInfo`. The inner call also publishes, so one click emits
                // the color item before the appliance item.
                WhiteboardApplianceType.Pen, WhiteboardApplianceType.Shape, WhiteboardApplianceType.Text -> {
                    // Shape类型使用Line作为默认形状
                    val activeAppliance = if (info.activeAppliance == WhiteboardApplianceType.Shape) {
                        WhiteboardApplianceType.Line
                    } else {
                        info.activeAppliance
                    }
                    
                    config.applianceType = activeAppliance
                    pxxUIProvider?.changePenShape(view, config.applianceType)

                    when (info.activeAppliance) {
                        WhiteboardApplianceType.Pen -> handleInfoClick(null, lastPenInfo)
                        WhiteboardApplianceType.Shape -> handleInfoClick(null, lastShapeInfo)
                        WhiteboardApplianceType.Text -> handleInfoClick(null, lastTextInfo)
                        else -> {
                        }
                    }
                }

                WhiteboardApplianceType.Camera -> {
                    pxxUIProvider?.showCamera(view)
                }

                // Delete changes nothing here but still goes through the selection refresh and
                // publishing below.
                WhiteboardApplianceType.Delete -> {
                }

                else -> {
                    config.applianceType = info.activeAppliance
                    pxxUIProvider?.selectPen(view, config.applianceType)
                }
            }
        } else if (info is PenShapeInfo) {
            config.applianceType = info.activeAppliance
            pxxUIProvider?.changePenShape(view, config.applianceType)
        } else if (info is PxxEduPenColorInfo) {
            // The color is remembered under the family of the type held in `stateLiveData`; types
            // outside those listed update `config.color` without being remembered.
            val type = viewModel.stateLiveData.value?.applianceType
            when (type) {
                WhiteboardApplianceType.Pen -> lastPenInfo = info
                WhiteboardApplianceType.Shape,
                WhiteboardApplianceType.Line,
                WhiteboardApplianceType.Rect,
                WhiteboardApplianceType.Arrow,
                WhiteboardApplianceType.Circle -> lastShapeInfo = info

                WhiteboardApplianceType.Text -> lastTextInfo = info
                else -> {
                }
            }
            // `info.color` must be non-null, or `!!` throws before the provider is told.
            config.color = info.color!!
            // The provider receives the color as an index from `WritingPenEvent.indexOfColor`, not
            // as the raw color.
            pxxUIProvider?.changeColor(view, WritingPenEvent.indexOfColor(info.color!!))
        } else if (info is ToolInfo) {
            dispatchAsTool(info.activeAppliance)
        } else if (info is MarkImportantInfo) {
            onMarkTypeSelected(info.markType)
        }

        // Selection is recomputed only for items currently shown in `data`; hidden backing lists
        // keep their old flags until they are shown and refreshed.
        updateSelection(data)
        listView.adapter?.notifyDataSetChanged()

        // Publishes the `config` object itself, so observers see the values it holds after the
        // branch above.
        viewModel.stateLiveData.value = config

        viewModel.eventSubject.onNext(info)
    }

    /**
     * Drops the remembered per-family colors, so the next Pen, Shape or Text click restores the
     * factory palette color.
     */
    fun resetLastInfos() {
        val factory = WhiteboardToolConfig.ToolFactory
        lastShapeInfo = factory.palette
        lastTextInfo = factory.palette
        lastPenInfo = factory.palette
    }

    /**
     * Emits the item here and again at the end of `handleInfoClick`, so `eventSubject` receives a
     * programmatic selection twice.
     */
    fun selectItem(info: BaseItemInfo) {
        viewModel.eventSubject.onNext(info)
        handleInfoClick(null, info)
    }

    /**
     * Marks a second-level menu as open; `onConfigUpdated` uses that flag to decide whether to
     * swap the list. Selection flags are not recomputed here.
     */
    fun showAsToolsMenu() {
        data.clear()
        data.addAll(asToolsData)
        listView.adapter?.notifyDataSetChanged()
        showSecondPenMenu = true

        pxxUIProvider?.resetCheckBoxes()
    }

    /**
     * The mark menu is the one `isLastItemAsTool` detects, so `onConfigUpdated` leaves it in
     * place.
     */
    fun showMarkImportantMenu() {
        data.clear()
        data.addAll(markImportantData)
        listView.adapter?.notifyDataSetChanged()
        showSecondPenMenu = true

        pxxUIProvider?.resetCheckBoxes()
    }

    /**
     * Visibility is toggled before refilling, so calling this while the board is shown hides it
     * with the appliance list loaded.
     */
    fun showApplianceMenu() {
        toggleVisibility()
        data.clear()
        data.addAll(applianceData)

        updateSelection(data)
        listView.adapter?.notifyDataSetChanged()
        showSecondPenMenu = true

        pxxUIProvider?.resetCheckBoxes()
    }

    /**
     * Chooses the menu by the enum ordinal of the current type: ordinals 0, 2, 3, 7 and 12 show
     * shapes, a divider and colors; 11 and 13 show colors; 21 shows tools; any other ordinal keeps
     * the current list. Reordering the enum changes which menu appears. It always returns true.
     */
    fun refreshMenuForType(): Boolean {
        showSecondPenMenu = false
        // 按当前工具类型的序号切换菜单内容
        when (config.applianceType.ordinal) {
            0, 2, 3, 7, 12 -> {
                data.clear()
                data.addAll(penShapeData)
                data.add(DividerLineInfo())
                data.addAll(penColorData)
            }

            11, 13 -> {
                data.clear()
                data.addAll(penColorData)
            }

            21 -> {
                data.clear()
                data.addAll(asToolsData)
            }

            else -> {
            }
        }

        updateSelection(data)
        listView.adapter?.notifyDataSetChanged()
        return true
    }

    fun isLastItemAsTool(): Boolean {
        // Treats a list ending in a mark item as the mark menu; an empty list (no menu shown yet,
        // e.g. the first config at class entry) is not.
        return data.lastOrNull() is MarkImportantInfo
    }

    /**
     * 设置板子的状态
     *
     */
    fun setBoardVisible(value: Boolean) {
        // GONE rather than INVISIBLE, so the hidden board takes no layout space.
        setVisibility(if (value) View.VISIBLE else View.GONE)
    }

    /**
     * 状态切换
     */
    private fun toggleVisibility() {
        // Flips between VISIBLE and GONE; an INVISIBLE board becomes VISIBLE.
        setVisibility(if (getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE)
    }

    fun setApplianceConfig(config: DrawingConfig) {
        // Replaces the object that later clicks change; `stateLiveData` keeps the previous object
        // until the next `handleInfoClick` publishes this one.
        this.config = config
    }

    /**
     * The toolbar serves as its own view for the base class.
     */
    override fun getView(): View {
        return this
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

}
