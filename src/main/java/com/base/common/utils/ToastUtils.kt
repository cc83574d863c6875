/*
 * Shows toasts with custom layouts: either an icon plus message, or a plain text message at a
 * given gravity and offset. Most public entry points funnel into showToast or showIconToast, which
 * post the work to the UI thread. The private builders inflate the layout, set up a toast from
 * SafeToast, cancel whatever currentToast holds, store the new toast and display it through
 * ShadowToast.show. currentToast is the shared state that lets cancelToast, and every new toast,
 * remove the one shown before.
 */
package com.base.common.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.base.common.DrawableIds
import com.base.common.LayoutIds
import com.base.common.ViewIds
import com.didiglobal.booster.instrument.ShadowToast
import com.velnovio.utils.ThreadUtils
import me.jessyan.autosize.AutoSizeCompat

object ToastUtils {
    /**
     * Last toast shown by either builder, so a new toast or cancelToast can remove it.
     */
    private var currentToast: Toast? = null

    fun cancelToast() {
        currentToast?.cancel()
    }


    /**
     * Does nothing when context is null. The toast is created with empty text and then given the
     * inflated view, so the layout's TextView carries the message; isSuccess only chooses between
     * the success and failure drawables.
     */
    private fun showIconToastOnMain(
        context: Context?,
        duration: Int,
        isSuccess: Boolean,
        text: String?
    ) {
        context?.let {
            val toast = SafeToast.makeToast(context, "", duration)
            val view =
                View.inflate(context,  LayoutIds.iconToast, null) as FrameLayout
            val iv = view.findViewById<ImageView>(ViewIds.toastIcon)!!
            val tv = view.findViewById<TextView>(ViewIds.toastMessage)!!
            if (isSuccess) {
                iv.setImageResource(DrawableIds.toastSuccess)
            } else {
                iv.setImageResource( DrawableIds.toastFailure)
            }
            tv.text = text
            toast.view = view
            toast.setDuration(duration)
            toast.setGravity(Gravity.CENTER, 0, 0)
            // Cancel before the reference is replaced; otherwise the older toast would stay
            // visible and could no longer be reached through cancelToast.
            currentToast?.cancel()
            currentToast = toast
            ShadowToast.show(toast)
        }
    }

    fun showIconToast(context: Context?, text: String?, duration: Int, isSuccess: Boolean) {
        ThreadUtils.runOnUiThread{ showIconToastOnMain(context, duration, isSuccess,text) }
    }

    private fun showPositionedTextToast(
        context: Context?,
        duration: Int,
        text: String?,
        gravity: Int,
        xOffset: Int,
        yOffset: Int
    ) {
        context?.let {
            // Cancels AutoSizeCompat adaptation on the context's resources before the toast layout
            // is inflated.
            AutoSizeCompat.cancelAdapt(context.resources)
            // Uses the application context for both the toast and the inflation, unlike the icon
            // builder, which uses the context it is given.
            val toast = SafeToast.makeToast(context.applicationContext, "", duration)
            val view = View.inflate(
                context.applicationContext,  LayoutIds.textToast, null
            ) as FrameLayout
            (view.getChildAt(0) as TextView).text = text
            toast.view = view
            toast.setDuration(duration)
            toast.setGravity(gravity, xOffset, yOffset)
            currentToast?.cancel()
            currentToast = toast
            ShadowToast.show(toast)
        }
    }

    fun showToast(context: Context?, text: String?, gravity: Int, duration: Int, xOffset: Int, yOffset: Int) {
        ThreadUtils.runOnUiThread{  showPositionedTextToast(context, duration, text, gravity, xOffset, yOffset) }
    }

    /**
     * With a null context the text resolves to null, and the builder later returns without showing
     * anything because its context check fails.
     */
    fun showResToast(context: Context?, resId: Int) {
        showTextToastWithGravity(context, context?.getString(resId))
    }

    fun showResToastWithDuration(context: Context, resId: Int, duration: Int) {
        showTextToastWithGravity(context, context.getString(resId), duration)
    }

    fun showResToastAt(context: Context, resId: Int, duration: Int, gravity: Int) {
        showTextToastWithGravity(context, context.getString(resId), duration, gravity, 0, 0)
    }

    fun showTextToast(context: Context, textString: String) {
        showTextToastWithGravity(context, textString)
    }

    fun showTextToastAt(context: Context?, text: String?, duration: Int, gravity: Int) {
        showTextToastWithGravity(context, text, duration, gravity, 0, 0)
    }

    /**
     * The defaults give a short toast with bottom gravity and a y offset of 100 pixels, which
     * moves it up from the bottom edge.
     */
    fun showTextToastWithGravity(
        context: Context?,
        text: String?,
        duration: Int = Toast.LENGTH_SHORT,
        gravity: Int = Gravity.BOTTOM,
        xOffset: Int = 0,
        yOffset: Int = 100
    ) {
        showToast(context, text, gravity, duration, xOffset, yOffset)
    }

    /**
     * Calls the builder directly rather than through showToast, so the caller must already be on
     * the UI thread; placement matches the defaults, bottom gravity with a 100 offset.
     */
    fun showTextToastOnTop(context: Context?, text: String, duration: Int) {
        showPositionedTextToast(context, duration, text, Gravity.BOTTOM, 0, 100)
    }
}
