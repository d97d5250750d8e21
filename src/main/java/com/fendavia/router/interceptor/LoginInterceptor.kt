/*
 * Router interceptor that blocks the listed routes while the user is not logged in and opens the
 * login route instead. process checks the target path against needLoginPaths and asks the login
 * service obtained from TheRouter for the login state. It then either redirects or continues;
 * register must be called to install it.
 */
package com.fendavia.router.interceptor

import com.fendavia.router.service.ILoginService
import com.therouter.TheRouter
import com.therouter.router.RouteItem
import com.therouter.router.interceptor.InterceptorCallback
import com.therouter.router.interceptor.RouterInterceptor
import com.therouter.router.setRouterInterceptor

/**
 * 登录拦截器
 */
object LoginInterceptor : RouterInterceptor {

    // 需要登录的页面
    private val needLoginPaths = listOf(
        // 主页模块
        "/main/home",
        "/main/search",
        "/main/decoration_store",
        "/main/backpack",
        "/main/store_collection",

        // 登录模块
        "/login/complete_profile",     // 完善资料
        "/login/select_country",        // 选择国家
        "/login/set_password",          // 设置密码
        "/login/verify_security_password", // 验证修改密码旧密码

        // 消息模块
        "/message/chat",
        "/message/quick/edit",

        // 我的模块
        "/mine/profile/edit",
        "/mine/settings",
        "/mine/account_security",
        "/mine/language_setting",
        "/mine/privilege_settings",
        "/mine/relation_list",
        "/mine/about_us",

        // 直播模块
        "/live/room"
    )

    /**
     * 拦截处理逻辑
     */
    override fun process(routeItem: RouteItem, callback: InterceptorCallback) {
        // The match is exact string equality on the whole path.
        if (needLoginPaths.contains(routeItem.path) && !isLogin()) {
            navigateToLogin()
            // Returning without onContinue drops the requested navigation, so only the login page
            // is opened.
            return
        }

        callback.onContinue(routeItem)
    }

    /**
     * 检查是否已登录
     */
    private fun isLogin(): Boolean {
        val loginService = TheRouter.get(ILoginService::class.java)
        // If no login service is registered, the user counts as logged out.
        return loginService?.isLogin() ?: false
    }

    /**
     * 跳转登录页面
     */
    private fun navigateToLogin() {
        TheRouter.build("/login/main").navigation()
    }

    /**
     * 注册拦截器
     */
    fun register() {
        setRouterInterceptor(this)
    }
}
