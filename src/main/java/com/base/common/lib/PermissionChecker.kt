/*
 * Reports whether a permission is granted, returning false for a null Context without calling
 * PermissionX.
 */
package com.base.common.lib

import android.content.Context
import com.permissionx.guolindev.PermissionX

class PermissionChecker : PermissionX() {
    companion object {

        fun hasPermission(context: Context?, permission: String): Boolean {
            return context != null && PermissionX.isGranted(context, permission)
        }


    }
}
