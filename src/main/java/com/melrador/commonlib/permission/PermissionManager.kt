package com.melrador.commonlib.permission

import android.app.Activity
import android.content.pm.PackageManager
import com.melrador.commonlib.utils.LogUtils

/** Receives the activities' permission results. */
class PermissionManager private constructor() {

    companion object {
        private val shared by lazy { PermissionManager() }

        @JvmStatic
        fun getManager() = shared
    }

    /** True when every permission asked for with [requestCode] was granted; logs those refused. */
    fun handleResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (denied.isNotEmpty()) {
            LogUtils.e("${activity.javaClass.simpleName} request $requestCode denied: $denied")
        }
        return denied.isEmpty()
    }
}
