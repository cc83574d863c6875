/*
 * Base for permission-rationale dialogs whose subclasses supply only a layout id. The constructor
 * wraps the caller's context so resources are density-converted before the superclass sees them,
 * then inflates the layout and looks up optional views by fixed ids. The action view is handed to
 * the superclass as the positive button and the confirm button as the negative one. show() skips
 * finishing activities and applies immersive flags while the window is briefly unfocusable.
 */
package com.base.common.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.base.common.AppStyles
import com.base.common.ViewIds
import com.permissionx.guolindev.dialog.RationaleDialog
import me.jessyan.autosize.AutoSizeCompat

/**
 * 基础对话框
 *
 */
abstract class BaseCommonDialog @JvmOverloads constructor(context: Context?, theme: Int = AppStyles.common_dialog) :
    RationaleDialog(DialogContextFactory.createScaledContext(context!!), theme) {
    /**
     * Holds the raw constructor context, not the wrapped one the dialog itself uses. show() checks
     * it for a finishing activity, and subclasses read it through getDialogContext().
     */
    private var context: Context? = null

    private var rootView: View? = null

    private var leftIconView: ImageView? = null
    private var rightIconView: ImageView? = null
    private var titleView: TextView? = null
    private var actionView: View? = null
    private var confirmButton: Button? = null
    private var messageView: TextView? = null

    private var isImmersive = true

    /**
     * 获取布局
     *
     * @return
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Runs during construction, before any subclass field initializer, so a getLayoutId() override
     * must not depend on subclass state.
     */
    init {
        initView(context)
    }

    open fun initView(context: Context?) {
        this.context = context
        // A zero id means no layout, and construction aborts with an exception.
        if (getLayoutId() == 0) {
            throw RuntimeException("找不到Layout资源,BaseCommonDialog布局初始化失败!")
        }
        // getContext() comes from the wrapped, density-scaled context, so inflation uses the
        // converted resources.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null)

        if (rootView != null) {
            this.setContentView(rootView!!)

            // Each lookup returns null when the layout lacks that id; later code uses safe calls,
            // except getPositiveButton().
            leftIconView = rootView!!.findViewById(ViewIds.left_icon)
            rightIconView = rootView!!.findViewById(ViewIds.right_icon)
            titleView = rootView!!.findViewById(ViewIds.title)
            actionView = rootView!!.findViewById(ViewIds.action)
            confirmButton = rootView!!.findViewById(ViewIds.confirm)
            messageView = rootView!!.findViewById(ViewIds.message)

            // The empty listener still makes the view clickable; setActionClickListener() replaces
            // it.
            actionView?.setOnClickListener {
            }

            // By default, confirm only closes the dialog. A listener set through
            // setConfirmClickListener() replaces this, so it must call dismiss() itself if closing
            // is wanted.
            confirmButton?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Exceptions from the platform dismiss are printed and swallowed, so callers never see a
     * failure from this call.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The window is added without focus while the fullscreen flags are applied, and it becomes
     * focusable only after they are set.
     */
    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val context = context
        // A finishing activity skips the show entirely, and nothing below runs.
        if (context is Activity) {
            if (context.isFinishing) {
                return
            }
        }
        super.show()
        if (isImmersive) {
            applyFullscreenFlags(window?.decorView)
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Combines the layout and hide flags with sticky immersive mode, so the status and navigation
     * bars stay hidden and reappear only transiently after a swipe.
     */
    private fun applyFullscreenFlags(decorView: View?) {
        decorView?.setSystemUiVisibility(
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        )
    }

    /**
     * Returns the views and items this dialog exposes to the base class; getPositiveButton()
     * throws if the view is absent, and getPermissionsToRequest() returns an empty list if the
     * list is absent.
     */
    override fun getNegativeButton(): View? {
        return confirmButton
    }

    override fun getPermissionsToRequest(): MutableList<String> {
        return items ?: mutableListOf()
    }

    override fun getPositiveButton(): View {
        return actionView!!
    }

    protected fun getActionView(): View? {
        return this.actionView
    }

    /**
     * Returns the unwrapped constructor context; it is null only if a caller passed null, which
     * the constructor's `!!` already rejects.
     */
    protected fun getDialogContext(): Context? {
        return this.context
    }

    /**
     * Never assigned here, so getPermissionsToRequest() returns an empty list.
     */
    private var items : MutableList<String>? = null

    /**
     * 确定按钮监听
     *
     * @param listener
     */
    fun setConfirmClickListener(listener: View.OnClickListener?) {
        // A null listener or a missing button leaves the current listener in place rather than
        // clearing it.
        if (listener != null && confirmButton != null) {
            confirmButton!!.setOnClickListener(listener)
        }
    }

    /**
     * 内容点击监听
     *
     * @param listener
     */
    fun setActionClickListener(listener: View.OnClickListener?) {
        if (listener != null && actionView != null) {
            actionView!!.setOnClickListener(listener)
        }
    }

    /**
     * The superclass constructor argument is built here because it is evaluated before any
     * instance state exists, so it cannot use instance members.
     */
    companion object DialogContextFactory {
        private fun createScaledContext(context: Context): Context {
            return AutoSizeContextWrapper(context)
        }

        internal class AutoSizeContextWrapper(base: Context?) : ContextWrapper(base) {
            private val scaledResources: Resources

            /**
             * Builds a separate Resources object from the base context's assets, metrics and
             * configuration; the wrapper returns this object instead of the base one.
             */
            init {
                val app = super.getResources()
                scaledResources = Resources(app.assets, app.displayMetrics, app.configuration)
            }

            /**
             * The density conversion is reapplied on every call, not once at construction.
             */
            override fun getResources(): Resources? {
                AutoSizeCompat.autoConvertDensityOfGlobal(scaledResources)
                return scaledResources
            }
        }
    }
}
