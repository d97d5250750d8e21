/*
 * Requests runtime permissions through one registered launcher and reports whether all were
 * granted plus the denied list; request answers at once when everything is already held, otherwise
 * stores the callback for the launcher's result handler.
 */
package com.fendavia.core.permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * 权限申请辅助类。
 *
 * 申请回调以 (是否全部授予, 被拒绝的权限列表) 返回。
 */
class PermissionHelper(private val activity: ComponentActivity) {

    /**
     * Holds only one callback, so a second request before the result arrives replaces the first,
     * which is then never called.
     */
    private var pendingCallback: ((Boolean, List<String>) -> Unit)? = null

    /**
     * Registered during construction, because registration must happen before the activity is
     * started.
     */
    private val launcher: ActivityResultLauncher<Array<String>> = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        val deniedPermissions = results.filterValues { !it }.keys.toList()
        pendingCallback?.invoke(deniedPermissions.isEmpty(), deniedPermissions)
        // Cleared so that a finished callback is not invoked again.
        pendingCallback = null
    }

    /**
     * 判断是否已经有所有权限
     */
    fun hasPermissions(vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * 请求权限，回调返回 (是否全部授予, 被拒绝的权限列表)
     */
    fun request(permissions: Array<String>, onResult: (Boolean, List<String>) -> Unit) {
        if (hasPermissions(*permissions)) {
            onResult(true, emptyList()); return
        }
        pendingCallback = onResult
        launcher.launch(permissions)
    }
}
