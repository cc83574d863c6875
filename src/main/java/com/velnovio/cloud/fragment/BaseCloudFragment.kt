/*
 * Cloud file list that starts at the root folder and reloads whenever "org_id" or
 * "update_home_cloud" is posted on `LiveEventBus`. It tells an outside `ActionCallback` to hide
 * the tab bar when action views update, and to show it when view visibility updates.
 */
package com.velnovio.cloud.fragment

import com.jeremyliao.liveeventbus.LiveEventBus
import com.velnovio.cloud.R
import com.velnovio.cloud.listener.ActionCallback
import com.velnovio.data_module.enitiy.CloudDiverFile

open class BaseCloudFragment : BaseCloudDiverNewFragment() {

    private var listener: ActionCallback? = null

    override fun updateActionViews() {
        super.updateActionViews()
        listener?.hideTabBar()
    }

    override fun updateViewVisibility() {
        super.updateViewVisibility()
        listener?.showTabBar()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun initViews() {
        // The root must be set before `super.initViews()` so the base class starts from it.
        currentFile = CloudDiverFile.createRootDir()
        super.initViews()

        // The observers are bound to the view lifecycle, and the posted value is ignored.
        LiveEventBus.get("org_id", Int::class.java).observe(viewLifecycleOwner, this::reloadOnOrgChange)
        LiveEventBus.get("update_home_cloud", Int::class.java).observe(viewLifecycleOwner, this::reloadOnUpdate)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        loadItems()
    }

    private fun reloadOnOrgChange(integer: Int?) {
        reload()
    }

    private fun reloadOnUpdate(integer: Int?) {
        reload()
    }

    fun setListener(listener: ActionCallback?) {
        this.listener = listener
    }

}
