/*
 * Cloud file list created with `public_mode` set to 0 in its arguments.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle

open class PrivateFilesFragment : BaseCloudFragment() {

    companion object {
        fun create() = PrivateFilesFragment().apply {
            arguments = Bundle().apply {
                putInt("public_mode", 0)
            }
        }
    }

}
