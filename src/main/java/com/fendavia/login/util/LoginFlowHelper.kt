/*
 * Sends the user to the next screen after login or after profile completion, and clears the open
 * activity stack so the target becomes the root. A first login reports a registration and opens
 * profile completion; a returning login calls deliver and opens home.
 */
package com.fendavia.login.util

import android.app.Activity
import android.content.Context
import com.fendavia.chat.attribution.OpenInstallManager
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import com.fendavia.router.manager.RouterManager

/**
 * 登录成功后的导航：新用户完善资料，老用户进入首页。
 */
object LoginFlowHelper {

    private const val TAG = "Login"
    fun navigateAfterLogin(context: Context, firstLogin: Boolean) {
        val path = if (firstLogin) {
            OpenInstallManager.reportRegister()
            "/login/complete_profile"
        } else {
            // An existing user gets a pending invitation now too, as reportRegister hands it on.
            OpenInstallManager.deliver()
            "/main/home"
        }
        LogUtils.i("登录成功跳转 firstLogin=$firstLogin path=$path", TAG)
        openAsRoot(context, path)
    }

    fun leaveCompleteProfile(activity: Activity) {
        LogUtils.i("离开完善资料页，进首页", TAG)
        openAsRoot(activity, "/main/home")
    }

    /**
     * finishAll runs before navigate, so only activities that already existed are closed.
     */
    private fun openAsRoot(context: Context, path: String) {
        AppManager.finishAll()
        RouterManager.navigate(context, path)
    }
}
