/*
 * Shows one cloud folder. It picks one of two layouts from a global toggle and reads the folder
 * passed in the arguments, falling back to a root folder. The path bar shows the public or private
 * cloud name at the root, or the folder name anywhere else, and the header shows only when the
 * folder allows creating items. After the base setup it loads the listing and reloads whenever an
 * "update_home_cloud" event arrives while the view exists.
 */
package com.velnovio.cloud.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.base.extensions.setVisibleIf
import com.velnovio.base.utils.NavBarUtils
import com.velnovio.cloud.CloudIdRes
import com.velnovio.cloud.CloudLayoutRes
import com.velnovio.cloud.CloudStringRes
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig

@Route(path = "/cloud/CLOUD_OPEN_FILE")
open class CloudOpenFileFragment : BaseCloudDiverNewFragment() {

    override fun getLayoutId(): Int {
        return if (AppConfig.toggleState.isEnabled()) {
            CloudLayoutRes.fragment_open_file_alt
        } else {
            CloudLayoutRes.fragment_open_file
        }
    }

    override fun initViews() {
        NavBarUtils.applyNavBarBottomMargin(
            findView(CloudIdRes.open_file_top_bar),
            activity
        )
        // A missing or absent "cloud_file_dir" argument becomes null here, so currentFile falls
        // back to CloudDiverFile.createRootDir().
        val file = arguments?.getSerializable("cloud_file_dir") as CloudDiverFile?
        currentFile = file ?: CloudDiverFile.createRootDir()

        // publicMode 1 is the public cloud
        val text = if (publicMode == 1) {
            getString(CloudStringRes.public_cloud)
        } else {
            getString(CloudStringRes.private_cloud)
        }
        // A dirId of 0 marks the root, so the path bar shows the cloud name from publicMode
        // instead of dirName.
        pathView?.text = if (currentFile != null && currentFile!!.dirId == 0) text else currentFile?.dirName
        headerView?.setVisibleIf(
            if (currentFile != null) {
                // Only permCreate equal to 1 shows the header; any other value, or a null
                // currentFile, hides it.
                currentFile!!.permCreate == 1
            } else false
        )
        // currentFile, the path text and the header visibility are all set before super.initViews
        // and loadItems run.
        super.initViews()

        loadItems()

        // The observer is bound to viewLifecycleOwner, so it stops once the view is destroyed; the
        // Int payload is ignored and any event triggers a full reload.
        LiveEventBus.get("update_home_cloud", Int::class.java).observe(viewLifecycleOwner) {
            reload()
        }
    }

    override fun updateActionViews() {
        super.updateActionViews()
    }

    override fun updateViewVisibility() {
        super.updateViewVisibility()
    }
}
