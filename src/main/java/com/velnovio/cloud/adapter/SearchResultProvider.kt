/*
 * Draws file search results as item type 2. Each row shows the name with keyword matches
 * highlighted, the size, the parent location, a type icon and a transcoding status. Rows are
 * recycled, so every branch sets or clears the views it touches; a reused row keeps nothing from
 * its last item. A click hands the item to a task built by CloudTaskFactory.
 */
package com.velnovio.cloud.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.base.utils.FileCategoryResolver
import com.base.utils.FileUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.base.extensions.setGone
import com.velnovio.base.extensions.setVisible
import com.velnovio.cloud.R
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import com.velnovio.cloud.factory.CloudTaskFactory
import androidx.core.content.res.ResourcesCompat

class SearchResultProvider(
    private val viewModel: CloudViewModel?,
    private var keyword: String?,
    private var publicMode: Int
) : BaseItemProvider<CloudDiverFile, BaseViewHolder>() {

    override fun layout(): Int {
        if (AppConfig.toggleState.isEnabled()) {
            return R.layout.item_cloud_new_file
        }
        return R.layout.item_cloud_file
    }

    override fun viewType(): Int {
        return 2
    }

    override fun convert(helper: BaseViewHolder, data: CloudDiverFile, position: Int) {
        val name = data.fileName

        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_name, name)
        } else {
            val color: Int = ResourcesCompat.getColor(mContext.resources, R.color.cloud_primary_text, null)
            helper.setText(R.id.tv_name, FileUtils.highlightMatches(color, name, keyword))
        }

        // resourceType 9 hides the size and clears its text. Every other type shows it, formatted
        // from fileSize.
        if (data.resourceType == 9) {
            setGone(helper.getView<View>(R.id.tv_size))
            helper.getView<TextView>(R.id.tv_size).text = ""
        } else {
            setVisible(helper.getView<View>(R.id.tv_size))
            helper.setText(R.id.tv_size, FileUtils.formatFileSize(data.fileSize.toLong()))
        }

        val currentDir: String = if (publicMode == 1) {
            mContext.getString(R.string.cloud_nav_all_files)
        } else {
            mContext.getString(R.string.private_cloud)
        }

        // parentDirId 0 means a root file, labelled with the all-files or private-cloud name
        // according to publicMode.
        helper.setText(R.id.btn_parent, if (data.parentDirId != 0) data.parentDirName else currentDir)
        helper.addOnClickListener(R.id.btn_parent, R.id.image_parent)
        helper.setImageResource(R.id.image, FileCategoryResolver.typeToStringRes(data.resourceType))

        // BaseViewHolder.setGone with true makes the views visible, so statuses 1 and 3 show the
        // status text and image.
        when (data.transStatus) {
            // Status 1 shows the processing label and loops the "transform.json" Lottie animation
            // in the status image.
            1 -> {
                helper.setGone(R.id.tv_status, true)
                helper.setGone(R.id.image_status, true)
                helper.setText(R.id.tv_status, R.string.label_processing)
                helper.setTextColor(R.id.tv_status, ResourcesCompat.getColor(mContext.resources, R.color.cloud_processing_text, null))
                val animationView: LottieAnimationView = helper.getView<LottieAnimationView>(R.id.image_status)
                animationView.setAnimation("transform.json")
                animationView.playAnimation()
                animationView.loop(true)
            }
            // Status 3 shows the server's transResultMsg in red with the failed icon.
            3 -> {
                helper.setGone(R.id.tv_status, true)
                helper.setGone(R.id.image_status, true)
                helper.setText(R.id.tv_status, data.transResultMsg)
                helper.setTextColor(R.id.tv_status, ResourcesCompat.getColor(mContext.resources, R.color.red, null))
                helper.setImageResource(R.id.image_status, R.drawable.ic_trans_failed)
            }
            else -> {
                helper.setGone(R.id.tv_status, false)
                helper.setGone(R.id.image_status, false)
                helper.setText(R.id.tv_status, "")
                helper.itemView.isEnabled = true
            }
        }
    }

    override fun onClick(baseViewHolder: BaseViewHolder?, data: CloudDiverFile?, position: Int) {
        super.onClick(baseViewHolder, data, position)
        // A new task is built and run on each click, using the adapter's context and the clicked
        // item.
        CloudTaskFactory.create(mContext, data).execute()
    }

    fun setKeyword(newKeyword: String?) {
        this.keyword = newKeyword
    }
}
