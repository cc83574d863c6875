/*
 * Opens the H5 page route for a cloud file, with the title container hidden and the app's status
 * bar color. The url extra is built by CloudDiverFile.buildUrl from the pending map in ExtraStore.
 * Its base is xUrl when the toggle state is enabled and yUrl otherwise. Nothing navigates when the
 * context is null. When the chosen URL is null, the bundle is still sent but carries no url.
 */
package com.velnovio.cloud.factory

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.velnovio.cloud.CloudColorRes
import com.velnovio.data_module.enitiy.CloudDiverFile
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.ExtraStore

class H5PreviewFactory (context: Context, file : CloudDiverFile) : BaseCloudTask (context, file){
    override fun execute() {
        context?.run {
            ARouter.getInstance().navigateWithArguments(this, "/pxx/h5page", Bundle().apply {
                this.putBoolean("show_title_container_view", false)
                this.putInt("status_bar_color", CloudColorRes.status_bar_color)
                val map = AppConfig.getService(ExtraStore::class.java).pending
                // The toggle only picks which of the file's two URLs is the base; the map passed
                // is the same either way.
                if (AppConfig.toggleState.isEnabled()) {
                    file?.xUrl?.run {
                        putString("url", CloudDiverFile.buildUrl(this, file, map as HashMap<String, String>))
                    }
                } else {
                    file?.yUrl?.run {
                        putString("url", CloudDiverFile.buildUrl(this, file, map as HashMap<String, String>))
                    }
                }
            })
        }
    }

}
