/*
 * Detects the soft keyboard rising and falling by showing an invisible, zero-width, full-height
 * PopupWindow over the activity's decor view with adjust-resize input mode, so the popup's window
 * shrinks when the keyboard appears. Each global layout pass of the popup's content measures its
 * visible frame and compares it with the root view height. The difference, corrected for the
 * status and navigation bars, is reported to the listener as (shown, height). A hide is reported
 * only once after a show. The popup is dismissed when the given lifecycle owner is destroyed.
 */
package com.velnovio.base.softinput

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velnovio.base.extensions.getNavigationBarHeight
import com.velnovio.base.extensions.getScreenHeight
import com.velnovio.base.extensions.hasNavigationBar
import com.velnovio.base.extensions.isFullScreen
import com.velnovio.base.extensions.isPortrait
import com.velnovio.base.log.DebugLog

/**
 *
 * 监听键盘的升降
 *
 */
open class KeyboardStatusWatcher(
    private val activity: FragmentActivity?,
    private val lifecycleOwner: LifecycleOwner?,
    private val listener: (Boolean, Int) -> Unit
) : PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        fun log(subTag: String = "", message: String) {
            DebugLog.q("KbSW-${subTag}", message)
        }
    }

    /**
     * Caches the last visible frame height so that repeated layout passes with an unchanged frame
     * do nothing.
     */
    private var lastVisibleHeight = 0

    //软键盘的高度
    private var keyboardHeight = 0

    // -1-初始; 0-键盘下降; 1-键盘升起
    private var keyboardState = -1

    private val rootView by lazy {
        activity?.window?.decorView?.rootView
    }

    /**
     * Created lazily on its first access, which is the contentView assignment in init. It
     * registers this watcher for its own layout passes.
     */
    private val popupView by lazy {
        activity?.let { FrameLayout(it).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            viewTreeObserver.addOnGlobalLayoutListener(this@KeyboardStatusWatcher)
        } }
    }

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width keeps the popup from covering anything, and MATCH_PARENT height lets the
        // keyboard resize it.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        // Posted to the root view so that showAtLocation runs on a later message-loop pass rather
        // than during construction.
        rootView?.post { showPopup(this) }

        lifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dismiss()
            }
        })
    }

    /**
     * The listener hears about a hide only on the transition from state 1. The initial state -1 or
     * an already hidden state stays silent, although the height is still cleared.
     */
    private fun notifyHidden() {
        keyboardHeight = 0
        if (keyboardState == 1) {
            keyboardState = 0
            listener(false, 0)
        }
    }

    /**
     * Reports a hide first if the keyboard was up, so listeners are not left believing it is still
     * shown.
     */
    override fun dismiss() {
        notifyHidden()
        super.dismiss()
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        popupView?.getWindowVisibleDisplayFrame(rect)
        //记录当前可见Dialog的高度
        if (lastVisibleHeight == rect.bottom - rect.top) {
            return
        }
        lastVisibleHeight = rect.bottom - rect.top
        //rootView高度 - 当前可见View的高度 为最新键盘高度，
        val heightDiff = rootView?.height?.minus(lastVisibleHeight)
        val maxCheckHeight = if (activity != null) activity.getScreenHeight() else 0//屏幕高度
        val minCheckHeight = maxCheckHeight / 3//屏幕高度的1/3，高度差大于它即认为键盘显示
        val isSoftKeyboardShown = heightDiff!! > minCheckHeight && heightDiff <= maxCheckHeight
        log(message = "heightDiff:${heightDiff},minCheckHeight:${minCheckHeight},maxCheckHeight:${maxCheckHeight}")
        log(message = "heightDiff:${heightDiff},是否软键盘显示:${isSoftKeyboardShown},state:${keyboardState}")
        //软键盘
        if (isSoftKeyboardShown) {
            // While shown, every change in the visible height calls the listener again with the
            // new height, not only the first rise.
            keyboardState = 1
            //非全屏时减掉状态栏高度
            keyboardHeight =
                if (activity?.isFullScreen() == true) heightDiff else heightDiff - activity?.getStatusBarHeight()!!

            //竖屏且导航栏显示时减掉导航栏高度
            log(message = "activity.hasNavBar:${activity?.hasNavigationBar()} " +
                ",activity.isNavBarShowed:${activity?.isNavBarShowed()}, activity.isPortrait:${activity?.isPortrait()}")
            // The navigation bar is subtracted only when it exists, is showing and the screen is
            // portrait. Continuing the example, a 120px bar gives 800.
            if (activity?.hasNavigationBar() == true && activity.isNavBarShowed()
            ) {
                if (activity?.isPortrait() == true) {
                    log(message = "keyboardHeight:${keyboardHeight} ,activity.navBarHeight:${activity?.getNavigationBarHeight()}")
                    keyboardHeight -= if (activity != null) activity.getNavigationBarHeight()
                    else 0
                }
            }

            listener(true, keyboardHeight)
        } else {//隐藏键盘
            notifyHidden()
        }
    }

    private fun showPopup(watcher: KeyboardStatusWatcher) {
        watcher.showAtLocation(watcher.rootView, Gravity.NO_GRAVITY, 0, 0)
    }
}
