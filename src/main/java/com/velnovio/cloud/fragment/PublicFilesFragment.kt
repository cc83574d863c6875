/*
 * Cloud file list created with `public_mode` set to 1 in its arguments.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle

open class PublicFilesFragment : BaseCloudFragment() {

    companion object {
        fun create() = PublicFilesFragment().apply {
            arguments = Bundle().apply {
                putInt("public_mode", 1)
            }
        }
    }

}
