/*
 * Restores the login session at startup and routes to home or login. initData launches a coroutine
 * that asks the login service to refresh the session. On success, or on an auth error, it waits
 * out the rest of the minimum display time and fades to home or login. A network error opens a
 * retry dialog whose choices retry, go home, or log out and go to login. Each exit fades the root
 * view out, starts the target with new-task, clear-top and single-top flags, and finishes this
 * activity.
 */
package com.fendavia.chat.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.fendavia.chat.attribution.OpenInstallManager
import com.fendavia.chat.databinding.ActivitySplashBinding
import com.fendavia.chat.dialog.SplashRefreshRetryDialog
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.utils.LogUtils
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.SessionRefreshResult
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动恢复登录态页
 * 恢复成功后，启动页至少展示 750ms；结束后淡出并进入首页。
 * 鉴权失败或未登录时，同样至少展示 750ms 后进入登录页。
 * 刷新接口瞬时失败不立即清登录态，给一次显式操作（重试 / 进入首页 / 退出登录）机会。
 */
class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any failure installing the system splash screen is swallowed so startup continues; it
        // must run before super.onCreate.
        try {
            installSplashScreen()
        } catch (_: Throwable) {
        }
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(): ActivitySplashBinding = ActivitySplashBinding.inflate(layoutInflater)

    override val fitSystemBars: Boolean = false

    override val fitIme: Boolean = false

    override fun initView() {
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }
    }

    override fun initData() {
        OpenInstallManager.handleWakeUpIntent(intent)
        // Attribution init runs only when a logged-in account is stored, while wake-up intent
        // handling runs either way.
        if (MmkvAccountStore.isLogin()) {
            OpenInstallManager.init(application)
        }
        startRefresh()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newest wake-up intent rather than the
        // launch one.
        setIntent(intent)
        OpenInstallManager.handleWakeUpIntent(intent)
    }

    private fun startRefresh() {
        lifecycleScope.launch {
            // The timestamp is taken before the refresh, so time spent on the network counts
            // toward the minimum display.
            val centeredAt = SystemClock.elapsedRealtime()
            val result = refreshSessionResult()
            LogUtils.i("启动恢复登录态 result=$result", TAG)
            when (result) {
                SessionRefreshResult.SUCCESS ->
                    leaveAfterMinDelay(centeredAt) { proceedHome() }
                // Network errors skip the minimum delay, and the dialog appears as soon as the
                // refresh returns.
                SessionRefreshResult.NETWORK_ERROR ->
                    showRetryDialog()
                SessionRefreshResult.AUTH_ERROR ->
                    leaveAfterMinDelay(centeredAt) { proceedLogin() }
            }
        }
    }

    private suspend fun refreshSessionResult(): SessionRefreshResult {
        return try {
            // A missing login service, or any exception thrown below, becomes AUTH_ERROR, which
            // sends the user to the login page.
            RouterManager.getService(ILoginService::class.java)?.refreshSessionResult()
                ?: SessionRefreshResult.AUTH_ERROR
        } catch (throwable: Throwable) {
            LogUtils.e("启动恢复登录态异常", throwable, TAG)
            SessionRefreshResult.AUTH_ERROR
        }
    }

    private suspend fun leaveAfterMinDelay(centeredAt: Long, action: () -> Unit) {
        val elapsed = SystemClock.elapsedRealtime() - centeredAt
        // A 300 ms refresh leaves 750 - 300 = 450 ms of waiting, while a 900 ms refresh gives
        // -150, which is clamped to 0 so it leaves at once.
        val remaining = (SPLASH_DISPLAY_MS - elapsed).coerceAtLeast(0)
        delay(remaining.toDuration(DurationUnit.MILLISECONDS))
        // If the activity closed during the wait, navigation is dropped.
        if (!isFinishing && !isDestroyed) {
            action()
        }
    }

    private fun proceedHome() {
        fadeOutAndNavigate("/main/home")
    }

    private fun proceedLogin() {
        fadeOutAndNavigate("/login/main")
    }

    private fun showRetryDialog() {
        if (isFinishing || isDestroyed) return
        // The callbacks are passed in order: the refresh call used for retry, go home, and log out
        // then go to login.
        SplashRefreshRetryDialog(
            this,
            { refreshSessionResult() },
            { proceedHome() },
            {
                RouterManager.getService(ILoginService::class.java)?.logout()
                proceedLogin()
            }
        ).showSafely()
    }

    private fun fadeOutAndNavigate(targetPath: String) {
        binding.root.animate()
            .alpha(0f)
            .setDuration(SPLASH_FADE_OUT_MS)
            .withEndAction {
                // The fade can end after the activity has finished or been destroyed, and then no
                // navigation happens.
                if (isFinishing || isDestroyed) {
                    return@withEndAction
                }
                RouterManager.build(targetPath)
                    .addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
                    .navigation(this)
                finish()
            }
            .start()
    }
}
