/*
 * Relays whiteboard toolbar actions to registered WhiteboardCallback listeners and publishes UI
 * configuration objects to subscribers tied to a lifecycle. Each action method passes its
 * arguments through dispatchToListeners to every listener, in the order they were added. The
 * checkbox methods also keep up to three CheckBox references, so turning one panel on unchecks the
 * others. publishConfig picks a template from the course session and member, runs it through the
 * transforms added by setConfigInterceptor, and emits it on a PublishSubject; subscribeConfig
 * attaches listeners that stop receiving once their LifecycleOwner is destroyed.
 */
package com.base.whiteboard

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.base.getCourseSession
import com.velnovio.data_module.config.DefaultConfig
import com.velnovio.data_module.config.PxxUiConfig
import com.velnovio.data_module.config.template.CompactTemplate
import com.velnovio.data_module.config.template.DarkTemplate
import com.velnovio.data_module.config.template.MinimalTemplate
import com.velnovio.data_module.config.template.PrimaryTemplate
import com.velnovio.data_module.enitiy.CourseMember
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class PxxUiDataProvider {

    /**
     * Duplicates are kept, so a listener added twice is called twice per action; removeListener
     * drops only one occurrence.
     */
    private val listeners = mutableListOf<WhiteboardCallback>()

    private val observers = mutableListOf<ConfigChangeListener>()

    /**
     * A PublishSubject delivers only values emitted after a subscriber attaches, so a
     * subscribeConfig call made after publishConfig sees nothing until the next publish.
     */
    private val configSubject = PublishSubject.create<PxxUiConfig>()
    private val configFlow: Flow<PxxUiConfig> = flowOf(DefaultConfig())
    /**
     * Applied by publishConfig in the order they were added, each one receiving the previous
     * transform's result.
     */
    private val configTransforms = mutableListOf<(PxxUiConfig) -> PxxUiConfig>()

    /**
     * A null block does nothing for every listener.
     */
    private fun dispatchToListeners(block: ((WhiteboardCallback) -> Unit)?) {
        listeners.forEach { block?.invoke(it) }
    }
    /**
     * These stay null until the matching set or click method stores a view, so the uncheck helpers
     * do nothing before then.
     */
    private var userListBox: CheckBox? = null
    private var chatBox: CheckBox? = null
    private var markBox: CheckBox? = null

    /**
     * Once the subject is completed, subscribers receive completion and later publishConfig calls
     * reach no one; the cleared listener list stays empty until addListener is called again.
     */
    fun release() {
        listeners.clear()
        observers.clear()
        configSubject.onComplete()
    }

    /**
     * Emits a signal to its subscriber once the given lifecycle owner is destroyed.
     */
    internal open class ContextUiDataLifeCycle(activity: LifecycleOwner) : ObservableSource<Any> {
        /**
         * Holds only the latest subscriber, so a second subscribe replaces the first.
         */
        private var emitter: Observer<Any>? = null
        private val lifecycleOwner: LifecycleOwner = activity

        init {
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_DESTROY -> {
                            notifyDestroyed()
                        }
                        else -> {}
                    }
                }
            })
        }

        fun notifyDestroyed() {
            emitter?.onNext(Any())
        }

        override fun subscribe(observer: Observer<in Any>) {
            emitter = observer as Observer<Any>
        }

    }

    /**
     * Each call builds a new lifecycle source, so this subscription ends on that owner's
     * ON_DESTROY or when release completes the subject; the returned Disposable is not kept.
     */
    fun subscribeConfig(lifecycleOwner: LifecycleOwner, listener: ConfigChangeListener) {
        configSubject.takeUntil(ContextUiDataLifeCycle(lifecycleOwner)).subscribe {
            listener.onConfigChanged(it)
        }
    }

    /**
     * Picks the config template for the member, passes it to the registered
     * transforms and publishes it.
     */
    fun publishConfig(member: CourseMember?) {
        // Later checks overwrite earlier ones, so the last matching template wins: a member using
        // both the minimal and the dark template ends with DarkTemplate. A null member keeps
        // DefaultConfig with no further changes.
        var config: PxxUiConfig = DefaultConfig()
        // Returning here skips the member checks and the transforms, so compact-mode subscribers
        // get an untransformed CompactTemplate.
        if (getCourseSession().isCompactMode()) {
            val compactTemplate = CompactTemplate()
            configSubject.onNext(compactTemplate)
            return
        }
        if (member?.usesMinimalTemplate() == true) {
            config = MinimalTemplate()
        }
        if (member?.usesPrimaryTemplate() == true) {
            config = PrimaryTemplate()
        }
        if (member?.usesDarkTemplate() == true) {
            config = DarkTemplate()
            // The geo-tag flag is copied from the session only for the dark template.
            config.settings.geoTag.enabled = getCourseSession().isGeoTagEnabled()
        }
        // Both can apply to one member; onEnable runs before onDisable.
        if (member?.shouldEnable() == true) {
            config.onEnable()
        }
        if (member?.shouldDisable() == true) {
            config.onDisable()
        }
        // The theme is hidden only when all three hold: the session restricts themes, the member
        // hides the theme, and the session is not exempt.
        if (getCourseSession().isThemeRestricted()
            && member?.hidesTheme() == true
            && !getCourseSession().isThemeExempt()
        ) {
            config.settings?.theme?.visible = false
        }


        // With transforms A then B added, the published config is B(A(template)).
        configTransforms.forEach {
            config = it.invoke(config)
        }
        configSubject.onNext(config)
    }


    /**
     * The toolbar events' listener; every method has an empty default.
     */
    interface Listener : WhiteboardCallback

    /**
     * Empty bodies let a subclass override only the events it needs.
     */
    open class EmptyListener : WhiteboardCallback {
        override fun onItemClick(view: View) {}
        override fun onCheckChanged(view: View, checked: Boolean) {}
        override fun onRefresh() {}
        override fun onSettingClick(view: View, checked: Boolean) {}
        override fun onEnabledChanged(view: View, enabled: Boolean) {}
        override fun onMarkImportant(index: Int) {}
        override fun onItemLongClick(view: View?) {}
        override fun onToolChanged(type: WhiteboardApplianceType) {}
        override fun onPenStyleChanged(view: View?, style: Byte) {}
        override fun onSelectTool(view: View?, type: WhiteboardApplianceType) {}
        override fun onDrawTool(view: View?, type: WhiteboardApplianceType) {}
        override fun onMarkModeChanged(view: View, enabled: Boolean) {}
        override fun onFullScreenChanged(fullScreen: Boolean) {}
        override fun onDismiss() {}
    }

    /**
     * Unchecks the chat and user-list boxes whatever the value of show; the mark box keeps its
     * state.
     */
    fun updateSettingView(view: View, show: Boolean) {
        dispatchToListeners {
            it.onSettingClick(view,show)
        }
        resetCheckBoxes()
    }

    /**
     * The other boxes are unchecked before this view is stored, so this call never unchecks it; a
     * non-CheckBox view throws ClassCastException after the listeners were already notified.
     */
    fun setUserListView(toolsHandUp: View, show: Boolean) {
        dispatchToListeners { it.onCheckChanged(toolsHandUp,show) }
        if (show) {
            uncheckChatBox()
            uncheckMarkBox()
        }
        userListBox = toolsHandUp as CheckBox
    }

    /**
     * Same pattern as setUserListView, but it notifies onEnabledChanged and stores the chat box.
     */
    fun setChatView(toolsHandUp: View, show: Boolean) {
        dispatchToListeners { it.onEnabledChanged(toolsHandUp,show) }
        if (show) {
            uncheckUserListBox()
            uncheckMarkBox()
        }
        chatBox = toolsHandUp as CheckBox
    }

    /**
     * Leaves the mark box unchanged.
     */
    fun resetCheckBoxes() {
        uncheckChatBox()
        uncheckUserListBox()
    }

    fun uncheckChatBox() {
        chatBox?.isChecked = false
    }

    fun uncheckMarkBox() {
        markBox?.isChecked = false
    }

    fun uncheckUserListBox() {
        userListBox?.isChecked = false
    }

    /**
     * Unlike the other two setters, a view that is not a CheckBox is skipped instead of cast.
     */
    fun onMarkImportantClick(mark: View, show: Boolean) {
        dispatchToListeners { it.onMarkModeChanged(mark,show) }
        if (show) {
            uncheckChatBox()
            uncheckUserListBox()
        }
        if (mark is CheckBox) {
            markBox = mark
        }
    }

    /**
     * This and the action methods below only forward to one callback on every listener; they
     * change no checkbox or config state.
     */
    fun showPraiseRank() {
        dispatchToListeners {
            it.onRankClick()
        }
    }

    fun showRandomPicker() {
        dispatchToListeners {
            it.onRandomPickerClick()
        }
    }

    fun rollCall() {
        dispatchToListeners {
            it.onDiceClick()
        }
    }

    fun showTimeCounter() {
        dispatchToListeners {
            it.onCountdownClick()
        }
    }

    fun expandTools(ex: Boolean) {
        dispatchToListeners {
            it.onFullScreenChanged(ex)
        }
    }

    fun addListener(listener: WhiteboardCallback) {
        listeners.add(listener)
    }

    fun removeListener(listener: WhiteboardCallback) {
        listeners.remove(listener)
    }

    /**
     * Transforms only build up; there is no way to remove one, and each runs on every non-compact
     * publish.
     */
    fun setConfigInterceptor(transform: (PxxUiConfig) -> PxxUiConfig) {
        configTransforms.add(transform)
    }

    fun showAnswerCard() {
        dispatchToListeners{
            it.onAnswerCardClick()
        }
    }

    fun showAnswerRace() {
        dispatchToListeners{
            it.onResponderClick()
        }
    }

    fun showAnswerSheet() {
        dispatchToListeners{
            it.onUndo()
        }

    }

    fun answerSheetAction(action: Int) {
        dispatchToListeners{
            it.onTouchModeChanged(action)
        }
    }

    fun selectTools(type: WhiteboardApplianceType) {
        dispatchToListeners{
            it.onToolChanged(type)
        }
    }

    fun showCamera(view: View?) {
        dispatchToListeners {
            it.onItemLongClick(view)
        }
    }

    fun changeColor(view: View?, colorIndex: Byte) {
        dispatchToListeners {
            it.onPenStyleChanged(view,colorIndex)
        }
    }


    fun showEraser() {
        dispatchToListeners {
            it.onDismiss()
        }
    }

    fun finishCourse() {
        dispatchToListeners {
            it.onRefresh()
        }
    }

    fun raiseHand(view: View) {
        dispatchToListeners {
            it.onItemClick(view)
        }
    }

    fun onMarkAction(type: Int) {
        dispatchToListeners {
            it.onMarkImportant(type)
        }
    }

    fun selectPen(view: View?, activeAppliance: WhiteboardApplianceType) {
        dispatchToListeners {
            it.onSelectTool(view,activeAppliance)
        }
    }

    fun changePenShape(view: View?, writemodePen: WhiteboardApplianceType) {
        dispatchToListeners {
            it.onDrawTool(view,writemodePen)
        }
    }
}
