/*
 * Draws a folder entry of item type 1 with its name and the private folder icon. It ignores
 * selection state and mode.
 */
package com.velnovio.cloud.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.cloud.R
import com.velnovio.data_module.enitiy.CloudDiverFile

class SimpleFileProvider : BaseItemProvider<CloudDiverFile, BaseViewHolder>() {

    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.item_file_simple
    }

    override fun convert(helper: BaseViewHolder, dir: CloudDiverFile?, position: Int) {
        helper.setText(R.id.tv_name, dir?.dirName)
        helper.setImageResource(R.id.image, R.drawable.ic_cloud_folder_private)
    }
}
