/*
 * Routing interceptor that can hold navigation to the course and equipment-inspection screens
 * behind a confirmation dialog. process lets every other path through at once. For those four
 * paths it reads the ConnectCourse passed as courseInfo. When that object carries a reason and a
 * top activity exists, it shows the reason in a dialog on the UI thread. Confirm continues the
 * navigation and cancel interrupts it. Destroying the host activity while the dialog is still up
 * also interrupts it.
 */
package com.valnevik.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.base.view.BaseDialog
import com.genyuan.meeting.R
import com.velnovio.data_module.enitiy.ConnectCourse
import com.velnovio.utils.ThreadUtils
import com.jalnelia.aclass.YKApplication

@Interceptor(name = "connectRoom",priority = 5)
class ConnectRoomInterceptor : IInterceptor {

    companion object {
        private fun showConnectDialog(
            context: Context,
            info: ConnectCourse,
            callback: InterceptorCallback?,
            postcard: Postcard?
        ) {
            val dialog = BaseDialog(context, R.style.CommonDialog)
            dialog.setMessage(info.reason)
            dialog.setConfirmClickListener {
                onDialogConfirm(callback, postcard, dialog, it)
            }
            dialog.setCancelClickListener {
                onDialogCancel(callback, dialog, it)
            }
            //弹窗
            dialog.show()
            (context as LifecycleOwner).lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    if (dialog.isShowing) {
                        callback?.onInterrupt(null)
                        dialog.dismiss()
                    }
                }
            })
        }

        private fun onDialogConfirm(
            callback: InterceptorCallback?,
            postcard: Postcard?,
            dialog: BaseDialog,
            view: View
        ) {
            // Continuing with the same postcard resumes the held navigation to its original
            // target.
            callback?.onContinue(postcard)
            dialog.dismiss()
        }

        private fun onDialogCancel(
            callback: InterceptorCallback?,
            dialog: BaseDialog,
            view: View
        ) {
            callback?.onInterrupt(null)
            dialog.dismiss()
        }
    }


    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard returns without answering the callback at all.
        postcard ?: return
        when (postcard.path) {
            "/pxx/activity/CourseActivity",
            "/pxx/activity/CourseActivityForHD",
            "/pxx/activity/EquipmentInspectionActivity",
            "/pxx/activity/EquipmentInspectionActivityForHD" -> {
                val info: ConnectCourse =
                    postcard.extras.getSerializable("courseInfo") as ConnectCourse
                val context = YKApplication.instance.topActivityIgnoringInspection
                // The dialog needs both a non-empty reason and a top activity; if either is
                // missing the navigation continues without asking.
                if (!TextUtils.isEmpty(info.reason) && context != null) {
                    // The dialog must be built and shown on the main thread, while process may be
                    // called off it.
                    ThreadUtils.runInUI {
                        showConnectDialog(context, info, callback, postcard)
                    }
                } else {
                    callback?.onContinue(postcard)
                }
            }
            else -> {
                callback?.onContinue(postcard)
            }
        }
    }

    /**
     * Nothing is set up here; all work happens per navigation in process.
     */
    override fun init(context: Context?) {

    }
}
