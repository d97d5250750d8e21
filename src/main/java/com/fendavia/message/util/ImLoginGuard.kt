/*
 * Gates entry into IM features on ImManager's login state. When IM is neither logged in nor
 * logging in, it shows one login-failure dialog whose retry refreshes the business session and
 * logs IM in again. prompt checks business login and needs a live, non-splash Activity and no
 * dialog already showing. retry runs on a main-thread coroutine scope and re-prompts on the
 * current Activity if a later step fails. A failed session refresh instead finishes all pages and
 * routes to the login screen.
 */
package com.fendavia.message.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import com.fendavia.im.ImManager
import com.fendavia.message.dialog.ImLoginFailDialog
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IMessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ImLoginGuard {

    private const val TAG = "TencentIM"
    /**
     * Keeps the last shown dialog so repeated prompts while it is visible do not stack a second
     * one.
     */
    private var dialog: Dialog? = null
    /**
     * SupervisorJob keeps one failed retry coroutine from cancelling the scope for later retries.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val isLoggedIn: Boolean get() = ImManager.isLoggedIn

    /**
     * 业务侧进入 IM 前的硬门禁。
     * 登录中只拦截，不查询业务登录态、不登录 IM、不弹窗。
     * 仅 IM 未就绪且非登录中时弹失败窗。
     */
    fun ensure(context: Context): Boolean {
        if (ImManager.isLoggedIn) return true
        if (ImManager.isLoggingIn) {
            LogUtils.i("IM 登录中，已拦截业务调用", TAG)
            return false
        }
        LogUtils.w("IM 未登录，已拦截业务调用", TAG)
        prompt(context)
        return false
    }

    /** 触发登录失败弹窗（SplashActivity 内跳过） */
    fun prompt(context: Context) {
        val login = RouterManager.getService(ILoginService::class.java)
        if (login?.isLogin() != true) {
            LogUtils.w("IM 登录失败弹窗跳过：业务未登录", TAG)
            return
        }
        val activity = resolveActivity(context) ?: run {
            LogUtils.w("IM 登录失败弹窗跳过：没有可用页面", TAG)
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            LogUtils.w("IM 登录失败弹窗跳过：页面已销毁 ${activity.javaClass.simpleName}", TAG)
            return
        }
        // The match is by simple class name only, so any Activity named SplashActivity is skipped.
        if (activity.javaClass.simpleName == "SplashActivity") {
            LogUtils.i("IM 登录失败弹窗跳过：闪屏页", TAG)
            return
        }
        if (dialog?.isShowing == true) {
            LogUtils.i("IM 登录失败弹窗已在展示", TAG)
            return
        }
        LogUtils.i("IM 展示登录失败弹窗 page=${activity.javaClass.simpleName}", TAG)
        dialog = ImLoginFailDialog(activity) { retry() }.apply { showSafely() }
    }

    /** 重试 IM 登录：刷新凭证 → 登录 IM → 失败回弹 */
    fun retry() {
        LogUtils.i("IM 重试登录开始", TAG)
        scope.launch {
            val login = RouterManager.getService(ILoginService::class.java) ?: run {
                LogUtils.w("IM 重试登录失败：登录服务不可用", TAG)
                return@launch
            }

            // If the business session cannot be refreshed, IM login cannot proceed, so the user is
            // sent back to login with all pages closed.
            if (!login.refreshSession()) {
                LogUtils.w("IM 重试登录失败：刷新业务会话失败", TAG)
                AppManager.finishAll()
                RouterManager.navigate(BaseApplication.appContext, "/login/main")
                return@launch
            }

            val message = RouterManager.getService(IMessageService::class.java) ?: run {
                LogUtils.w("IM 重试登录失败：消息服务不可用", TAG)
                promptCurrentActivity()
                return@launch
            }

            LogUtils.i("IM 重试登录凭证已刷新", TAG)
            // The lambda re-shows the failure prompt on whichever Activity is current at that
            // time.
            message.loginImIfNeeded {
                promptCurrentActivity()
            }
        }
    }

    private fun promptCurrentActivity() {
        val activity = AppManager.current ?: run {
            LogUtils.w("IM 重试登录失败后无法弹窗：没有当前页面", TAG)
            return
        }
        prompt(activity)
    }

    private fun resolveActivity(context: Context): Activity? {
        var ctx: Context? = context
        while (ctx != null) {
            if (ctx is Activity) return ctx
            // Walks the ContextWrapper chain to find the Activity; a non-wrapper context ends the
            // loop with null.
            ctx = (ctx as? ContextWrapper)?.baseContext
        }
        // This falls back to the tracked current Activity, for example when an application context
        // was passed.
        return AppManager.current
    }
}
