/*
 * Draws a folder entry of item type 1 as a grid cell or a box, depending on AppConfig.toggleState.
 * Its checkbox mirrors the item's selected flag. A mode of 1 shows the public folder icon; any
 * other mode shows the private one.
 */
package com.velnovio.cloud.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.velnovio.cloud.R
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig

class FileGridProvider(private var mode: Int) : BaseItemProvider<CloudDiverFile, BaseViewHolder>() {

    /**
     * Item type 1; the adapter looks up this provider by the type returned from getViewType.
     */
    override fun viewType(): Int = 1

    override fun layout(): Int {
        if (AppConfig.toggleState.isEnabled()) {
            return R.layout.item_cloud_file_grid
        }
        return R.layout.item_cloud_file_box
    }

    override fun convert(helper: BaseViewHolder, dir: CloudDiverFile?, position: Int) {
        helper.setText(R.id.tv_name, dir?.dirName)
        helper.getView<View>(R.id.cb).setSelected(dir?.selected == true)
        if (this.mode == 1) {
            helper.setImageResource(R.id.image, R.drawable.ic_cloud_folder_public)
        } else {
            helper.setImageResource(R.id.image, R.drawable.ic_cloud_folder_private)
        }
        // BaseViewHolder.setGone with false sets the view to GONE, so the download button never
        // shows for folders.
        helper.setGone(R.id.btn_download, false)
    }
}
