/*
 * Opens the general preview route with the whole cloud file serialized under CLOUD_FILE_INFO,
 * skipping navigation when the task's context is null.
 */
package com.velnovio.cloud.factory

import android.content.Context
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.base.common.extensions.navigateWithArguments
import com.velnovio.data_module.enitiy.CloudDiverFile

class PreviewFactory (context: Context, file: CloudDiverFile) : BaseCloudTask (context, file){
    override fun execute() {
        val bundle = Bundle()
        // The key matches the one the PDF preview sends.
        bundle.putSerializable("CLOUD_FILE_INFO", file)
        context?.run {
            ARouter.getInstance().navigateWithArguments(this, "/cloud/CLOUD_PRE_VIEW", bundle)
        }
    }
}
