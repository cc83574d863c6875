/*
 * Course file selection with the caller's bundle copied in, then `public_mode` set to 1,
 * overriding any caller value.
 */
package com.velnovio.cloud.fragment

import android.os.Bundle

open class PublicCourseSelectFragment : BaseCourseSelectFileHomeFragment() {

    companion object {
        fun create(bundle: Bundle?) = PublicCourseSelectFragment().apply {
            arguments = Bundle().apply {
                if (bundle != null) putAll(bundle)
                putInt("public_mode", 1)
            }
        }
    }

}
