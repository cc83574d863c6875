/*
 * Lets the user pick a cloud-drive file from the top level of a course file picker, either to hand
 * to the course session or to attach as courseware to a course. Tapping an entry opens the
 * "/cloud/COURSE_SUB_SELECT_FILE" route with the tapped file, course, current selection list,
 * full-screen flags and public mode, so the next level starts in the same state. A long press
 * makes the choice: with a course present the file goes through updateCourse, otherwise to
 * getCourseSession().selectFile. Both paths close SingleFragmentActivity and
 * PadSingleFragmentActivity once they succeed.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.base.activity.PadSingleFragmentActivity
import com.base.activity.SingleFragmentActivity
import com.base.common.extensions.navigateWithArguments
import com.base.getCourseSession
import com.base.utils.FileCategoryResolver
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.cloud.CloudColorRes
import com.velnovio.cloud.CloudIdRes
import com.velnovio.cloud.CloudLayoutRes
import com.velnovio.cloud.CloudStringRes
import com.velnovio.cloud.adapter.FileGridAdapter
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.data_module.enitiy.CourseInfo
import com.velnovio.framework.ktx.showFragmentToast
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore

open class BaseCourseSelectFileHomeFragment : BaseCloudDiverListFragment<FileGridAdapter>() {

    /**
     * Filled from the "courseInfo" argument in bindViews; when non-null, long presses attach
     * courseware instead of selecting for the session.
     */
    private var courseInfo: CourseInfo? = null
    /**
     * Set in onCreate; when true, both full-screen flags are forwarded to the next level.
     */
    private var fullScreen: Boolean = false

    override fun onFileClicked(file: CloudDiverFile?) {
        context?.let { ctx ->
            navigateWithArguments(ARouter.getInstance(), ctx, "/cloud/COURSE_SUB_SELECT_FILE", Bundle().apply {
                putSerializable("cloud_file_dir", file)
                courseInfo?.let { putSerializable("courseInfo", it) }
                viewModel?.diverFileList?.value?.let {
                    // The cast is needed because putSerializable takes a Serializable while the
                    // list value is typed as a List.
                    putSerializable("select_file", it as ArrayList<CloudDiverFile>)
                }
                if (fullScreen) {
                    putBoolean("cloud_full_screen", true)
                    putBoolean("FULL_SCREEN", true)
                }
                putInt("public_mode", publicMode)
            })
        }
    }

    override fun onFileLongClicked(file: CloudDiverFile?) {
        file?.let {
            // Files with transStatus 3 only show their transResultMsg; they are neither selected
            // nor attached.
            if (it.transStatus == 3) {
                AppConfig.actionLauncher.showMessage(context, it.transResultMsg, Toast.LENGTH_SHORT)
                return
            }
        }
        if (courseInfo != null) {
            updateCourse(file)
        } else {
            //选择文件
            if (getCourseSession().selectFile(file)) {
                AppConfig.activityHost.let {
                    it.finishActivity(SingleFragmentActivity::class.java)
                    it.finishActivity(PadSingleFragmentActivity::class.java)
                }
            }
        }
    }

    private fun updateCourse(file: CloudDiverFile?) {
        val courseInfo = this.courseInfo ?: return
        // these resource types can't be added as courseware
        if (file?.resourceType == 1 || file?.resourceType == 8
            || file?.resourceType == 7 || file?.resourceType == 9
        ) {
            showFragmentToast(getString(CloudStringRes.not_course_add_courseware))
            return
        }
        // Result 3 or 4 attaches the file through coursewareUpdate with the course id and file id;
        // 5 shows the same refusal toast as the resource-type check; any other value, including
        // null when there is no context, does nothing.
        when (context?.let { FileCategoryResolver.checkFileAction(file, it) }) {
            4, 3 -> if (file != null) {
                viewModel?.coursewareUpdate(1, courseInfo.courseBaseInfo.courseId, file.fileId) {
                    setOnSuccess {
                        AppConfig.activityHost.let {
                            it.finishActivity(SingleFragmentActivity::class.java)
                            it.finishActivity(PadSingleFragmentActivity::class.java)
                        }
                    }
                }
            }
            5 -> showFragmentToast(getString(CloudStringRes.not_course_add_courseware))
            else -> {
            }
        }
    }

    override fun updateViewVisibility() {
        super.updateViewVisibility()
        // hidden while the root directory (id 0) is shown
        findView(CloudIdRes.cloud_home)
            .setVisibleIf(currentFile?.dirId != 0)
        // The bottom bar is made visible on every update, whatever the directory.
        findView(CloudIdRes.bottom_bar)?.setVisible()
    }

    override fun getLayoutId(): Int =
        if (AppConfig.toggleState.isOn()) CloudLayoutRes.course_select_file_home_alt else CloudLayoutRes.course_select_file_home

    override fun showActionSheet() {
        // The with block configures the dialog and ends with "this" so showDialog is called on the
        // dialog itself.
        with(AddFileDialog()) {
            setFile(currentFile)
            setCallback {
                loadItems()
            }
            setFileButtonVisible(false)
            setUploadButtonVisible(false)
            // Reads a page URL from ExtraStore under createPaperKey and appends the directory id,
            // e.g. a stored value ending in "?a=1" with dirId 12 becomes "?a=1&dir_id=12"; a null
            // currentFile yields "dir_id=null".
            setUploadListener {
                val extra = AppConfig.getService(ExtraStore::class.java)
                val url = extra.extras[this@BaseCourseSelectFileHomeFragment.createPaperKey]
                if (!url.isNullOrEmpty()) {
                    activity?.let { ctx ->
                        navigateWithArguments(ARouter.getInstance(), ctx, "/pxx/h5page", Bundle().apply {
                            putBoolean("show_title_container_view", false)
                            putInt("status_bar_color", CloudColorRes.status_bar)
                            putString("url", "${url}&dir_id=${this@BaseCourseSelectFileHomeFragment.currentFile?.dirId}")
                        })
                    }
                }
                // Dismissed whether or not a URL was found, so a missing entry just closes the
                // dialog.
                dismiss()
            }
            this
        }.showDialog(childFragmentManager)
    }

    override fun createAdapter() = FileGridAdapter(items, publicMode)

    override fun isImmersive(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen = arguments?.getBoolean("cloud_full_screen", false) ?: false
    }

    override fun initViews() {
        // The directory comes from arguments with the root directory as fallback, and is set
        // before super.initViews() and loadItems() run.
        currentFile = arguments?.getSerializable("cloud_file_dir") as CloudDiverFile?
        if (currentFile == null)
            currentFile = CloudDiverFile.createRootDir()
        val cloudHomeView = findView(CloudIdRes.cloud_home)
        cloudHomeView.setVisibleIf(currentFile?.dirId != 0)
        pathView?.text = currentFile?.dirName
        // The header shows only when the directory's permCreate is 1.
        headerView?.setVisibleIf(currentFile?.permCreate == 1)
        super.initViews()
        loadItems()
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        courseInfo = arguments?.getSerializable("courseInfo") as CourseInfo?
        courseInfo?.let {
            viewModel?.diverFileList?.value = listOf(it.courseWareInfo)
        }
        // Runs after the courseware assignment, so the "select_file" argument, null included, is
        // the value the list ends with.
        viewModel?.diverFileList?.value = arguments?.getSerializable("select_file") as ArrayList<CloudDiverFile>?
    }

    override val createPaperKey: String get() = "create_paper_x"
}
