/*
 * Draws folder search results as item type 1 and opens a folder on click. Occurrences of the
 * current keyword in the name are highlighted in the primary text colour. The parent label shows
 * the parent folder's name, or the root name for publicMode when the folder sits at the top.
 * keyword is copied in at construction and changed only through setKeyword, which
 * FileSearchAdapter calls on each new search.
 */
package com.velnovio.cloud.adapter

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.base.utils.FileUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.cloud.R
import com.velnovio.cloud.viewmodel.CloudViewModel
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import androidx.core.content.res.ResourcesCompat

class FileListProvider(
    private val viewModel: CloudViewModel?,
    private var keyword: String?,
    private var publicMode: Int
) : BaseItemProvider<CloudDiverFile, BaseViewHolder>() {

    override fun layout(): Int {
        if (AppConfig.toggleState.isEnabled()) {
            return R.layout.item_cloud_new_list
        }
        return R.layout.item_cloud_list
    }

    override fun viewType(): Int {
        return 1
    }

    override fun convert(helper: BaseViewHolder, data: CloudDiverFile, position: Int) {
        val text = data.dirName
        // An empty or null keyword shows the plain name; otherwise FileUtils.highlightMatches
        // builds highlighted text.
        if (TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_name, text)
        } else {
            val color: Int = ResourcesCompat.getColor(mContext.resources, R.color.cloud_primary_text, null)
            val highlightMatches = FileUtils.highlightMatches(color, text, keyword)
            helper.setText(R.id.tv_name, highlightMatches)
        }

        val currentDir: String = if (publicMode == 1) {
            mContext.getString(R.string.cloud_nav_all_files)
        } else {
            mContext.getString(R.string.private_cloud)
        }

        // parentDirId 0 means the folder is at the root. For example, with publicMode 1 the label
        // reads the all-files string instead of a parent name.
        helper.setText(R.id.btn_parent, if (data.parentDirId != 0) data.parentDirName else currentDir)
        if (publicMode == 1) {
            helper.setImageResource(R.id.image, R.drawable.ic_cloud_folder_public)
        } else {
            helper.setImageResource(R.id.image, R.drawable.ic_cloud_folder_private)
        }
        // Child clicks on the parent label and its icon go to the adapter's child-click listener,
        // not to onClick below.
        helper.addOnClickListener(R.id.btn_parent, R.id.image_parent)
    }

    override fun onClick(baseViewHolder: BaseViewHolder?, data: CloudDiverFile?, position: Int) {
        super.onClick(baseViewHolder, data, position)
        val context = mContext
        val instance = ARouter.getInstance()
        val bundle = Bundle()
        // The route target reads the folder from "cloud_file_dir" and the mode from "public_mode".
        bundle.putSerializable("cloud_file_dir", data)
        bundle.putInt("public_mode", this.publicMode)
        instance.navigateWithArguments(context, "/cloud/CLOUD_OPEN_FILE", bundle)
    }

    fun setKeyword(newKeyword: String?) {
        this.keyword = newKeyword
    }
}
