/*
 * Builds a CloudSelectFileFragment whose arguments copy the given bundle, when one is passed, and
 * then force public_mode to 0, overriding any value the caller supplied.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle

open class CloudSelectFileFragment : BaseCourseSelectFileHomeFragment() {
    companion object {
        fun newInstance(bundle: Bundle?): CloudSelectFileFragment {
            val newBundle = Bundle().apply {
                if (bundle != null) putAll(bundle)
                // 0 selects the private cloud
                putInt("public_mode", 0)
            }
            return CloudSelectFileFragment().apply {
                arguments = newBundle
            }
        }
    }
}
