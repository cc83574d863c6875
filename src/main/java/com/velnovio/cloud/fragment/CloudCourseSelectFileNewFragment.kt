/*
 * Serves the nested levels of the course file picker and is registered at
 * "/cloud/COURSE_SUB_SELECT_FILE", the route both this fragment and the top-level picker open on a
 * tap. Each tap therefore pushes another instance carrying the tapped file as its directory, plus
 * the course, selection list, full-screen flags and public mode. Long presses choose a file as at
 * the top level: courseware is attached when a course is present, otherwise the course session
 * selects the file. The fragment also adds a close button and a "course_finish_notify"
 * subscription; both close SingleFragmentActivity and PadSingleFragmentActivity, as successful
 * choices do.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.activity.PadSingleFragmentActivity
import com.base.activity.SingleFragmentActivity
import com.base.common.extensions.navigateWithArguments
import com.base.getCourseSession
import com.base.utils.FileCategoryResolver
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mysiga.notchtools.NotchTools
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

@Route(path = "/cloud/COURSE_SUB_SELECT_FILE")
open class CloudCourseSelectFileNewFragment : BaseCloudDiverListFragment<FileGridAdapter>() {

    /**
     * Read in bindViews from "courseInfo"; its presence switches long presses from session
     * selection to courseware attachment.
     */
    private var courseInfo: CourseInfo? = null
    /**
     * Read in onCreate; it drives isImmersive and whether the full-screen flags are passed on.
     */
    private var fullScreen: Boolean = false

    override fun onFileClicked(file: CloudDiverFile?) {
        context?.let { ctx ->
            navigateWithArguments(ARouter.getInstance(), ctx, "/cloud/COURSE_SUB_SELECT_FILE", Bundle().apply {
                // The tapped file becomes the next level's "cloud_file_dir", which its initViews
                // reads as currentFile.
                putSerializable("cloud_file_dir", file)
                courseInfo?.let { putSerializable("courseInfo", it) }
                viewModel?.diverFileList?.value?.let {
                    // Cast because putSerializable needs a Serializable and the stored value is
                    // typed as a List.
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
            // A transStatus of 3 stops here after showing transResultMsg, before any selection or
            // attach.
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
        // The local non-null copy is what the coursewareUpdate call below reads the course id
        // from.
        val courseInfo = this.courseInfo ?: return
        // these resource types can't be added as courseware
        if (file?.resourceType == 1 || file?.resourceType == 8
            || file?.resourceType == 7 || file?.resourceType == 9
        ) {
            showFragmentToast(getString(CloudStringRes.not_course_add_courseware))
            return
        }
        // 3 or 4 sends coursewareUpdate and closes the activities on success; 5 shows the refusal
        // toast; null (no context) or any other value is ignored.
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
        // Forced visible on each update, independent of the directory.
        findView(CloudIdRes.bottom_bar)?.setVisible()
    }

    override fun getLayoutId(): Int =
        if (AppConfig.toggleState.isOn()) CloudLayoutRes.cloud_course_select_file_alt else CloudLayoutRes.cloud_course_select_file

    override fun showActionSheet() {
        with(AddFileDialog()) {
            setFile(currentFile)
            setCallback {
                loadItems()
            }
            setFileButtonVisible(false)
            setUploadButtonVisible(false)
            // Builds the page URL from the ExtraStore entry for createPaperKey plus "&dir_id=" and
            // the directory id, e.g. dirId 12 appends "&dir_id=12"; an empty or missing entry
            // opens nothing.
            setUploadListener {
                val extra = AppConfig.getService(ExtraStore::class.java)
                val url = extra.extras[this@CloudCourseSelectFileNewFragment.createPaperKey]
                if (!url.isNullOrEmpty()) {
                    activity?.let { ctx ->
                        navigateWithArguments(ARouter.getInstance(), ctx, "/pxx/h5page", Bundle().apply {
                            putBoolean("show_title_container_view", false)
                            putInt("status_bar_color", CloudColorRes.status_bar)
                            putString("url", "${url}&dir_id=${this@CloudCourseSelectFileNewFragment.currentFile?.dirId}")
                        })
                    }
                }
                // Runs in every case, so the dialog closes even without navigation.
                dismiss()
            }
            this
        }.showDialog(childFragmentManager)
    }

    override fun createAdapter() = FileGridAdapter(items, publicMode)

    /**
     * Immersive unless launched with "cloud_full_screen" set to true.
     */
    override fun isImmersive(): Boolean = !fullScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen = arguments?.getBoolean("cloud_full_screen", false) ?: false
        // Notch adaptation is applied to the host activity as soon as the fragment is created.
        NotchTools.adaptNotch(activity)
    }

    override fun initViews() {
        currentFile = arguments?.getSerializable("cloud_file_dir") as CloudDiverFile?
        if (currentFile == null)
            // Without a "cloud_file_dir" argument the level starts at the root directory.
            currentFile = CloudDiverFile.createRootDir()
        val cloudHomeView = findView(CloudIdRes.cloud_home)
        cloudHomeView.setVisibleIf(currentFile?.dirId != 0)
        pathView?.text = currentFile?.dirName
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
        // Assigned after the courseware entry, so this argument, null included, is what the list
        // finally holds.
        viewModel?.diverFileList?.value = arguments?.getSerializable("select_file") as ArrayList<CloudDiverFile>?
        val titleV = findView(CloudIdRes.title) as TextView?
        val closeV = findView(CloudIdRes.close_button) as TextView?
        closeV?.text = getString(CloudStringRes.close)
        closeV?.setTextColor(ResourcesCompat.getColor(resources, CloudColorRes.close_text, null))
        // The title text is centred on this screen.
        titleV?.gravity = Gravity.CENTER
        closeV?.setVisible()
        // Closes both single-fragment activity types, the same exit used after a successful
        // choice.
        closeV?.setOnClickListener {
            AppConfig.activityHost.let {
                it.finishActivity(SingleFragmentActivity::class.java)
                it.finishActivity(PadSingleFragmentActivity::class.java)
            }
        }

        // Observed with viewLifecycleOwner, so the subscription ends with this view; any posted
        // Int, whatever its value, closes both activity types.
        LiveEventBus.get("course_finish_notify", Int::class.java).observe(viewLifecycleOwner) {
            AppConfig.activityHost.let {
                it.finishActivity(SingleFragmentActivity::class.java)
                it.finishActivity(PadSingleFragmentActivity::class.java)
            }
        }

    }

    /**
     * ExtraStore key whose value is the page URL the action sheet's upload listener opens.
     */
    override val createPaperKey: String get() = "create_paper_x"
}
