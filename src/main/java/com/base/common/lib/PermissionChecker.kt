package com.base.common.lib

import android.content.Context
import com.permissionx.guolindev.b

class PermissionChecker : b() {
    companion object {

        fun isPermissionGranted(context: Context?, permission: String): Boolean {
            // A null context is treated as not granted instead of being passed on.
            return context != null && b.b(context, permission)
        }


    }
}
