/*
 * Wraps Bugly crash reporting so that it starts at most once, only in the main process and only
 * with a non-blank app ID. The report and user-ID methods check the initialized flag and do
 * nothing until install has gone through. SDK failures in those methods are logged rather than
 * thrown.
 */
package com.fendavia.chat.crash

import android.app.Application
import android.os.Build
import com.fendavia.chat.BuildConfig
import com.fendavia.chat.config.SdkConfig
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import com.tencent.bugly.crashreport.CrashReport
import java.io.File

/**
 * Bugly 异常上报封装。
 *
 * SDK 未初始化（非主进程 / appId 为空）时调用本类上报方法为空操作，不影响业务。
 */
object BuglyManager {

    private const val TAG = "Bugly"
    /**
     * Set before initCrashReport runs and never cleared, so later install calls return early.
     */
    private var initialized = false

    /** 仅在主进程初始化；appId 为空则跳过。 */
    fun install(app: Application) {
        // The process check comes first, so secondary processes skip even the missing-ID warning.
        if (!isMainProcess(app)) return
        val appId = SdkConfig.BUGLY_APP_ID
        if (appId.isBlank()) {
            LogUtils.w("Bugly App ID 未配置（SdkConfig.BUGLY_APP_ID），跳过初始化", TAG)
            return
        }
        if (initialized) return
        initialized = true
        CrashReport.initCrashReport(app, appId, BuildConfig.DEBUG)
        LogUtils.i("Bugly 初始化完成 appId=$appId", TAG)
    }

    /** 上报一个已捕获的异常。 */
    fun reportCatchedException(throwable: Throwable) {
        if (!initialized) return
        runCatching {
            CrashReport.postCatchedException(throwable)
        }.onFailure { e -> LogUtils.e("Bugly postCatchedException 失败", e, TAG) }
    }

    /** 设置上报归属的用户标识（一般为用户 ID）。 */
    fun setUserId(userId: String?) {
        if (!initialized) return
        runCatching {
            CrashReport.setUserId(BaseApplication.getAppContext(), userId)
        }.onFailure { e -> LogUtils.e("Bugly setUserId 失败", e, TAG) }
    }

    private fun isMainProcess(app: Application): Boolean {
        // From API 28 the name comes from Application.getProcessName. Older versions read
        // /proc/self/cmdline, whose text up to the first NUL is the process name. A read failure
        // gives null, which never matches, so initialization is skipped.
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            runCatching {
                File("/proc/self/cmdline").readText().substringBefore('\u0000')
            }.getOrNull()
        }
        // Only the main process is named exactly after the package; a secondary process such as
        // "pkg:push" does not match.
        return processName == app.packageName
    }
}
