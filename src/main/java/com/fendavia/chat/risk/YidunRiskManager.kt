/*
 * Wraps the NetEase HTProtect SDK. install acts only in the main process: it stores the
 * Application, registers this object as the DeviceRiskToken provider and starts SDK init.
 * fetchToken suspends until the init callback reports 200 or 400, then asks the SDK for a token.
 * Requests made before that point wait in pendingTokenRequests, and the init callback flushes
 * them. The lock guards initReady and the queue together, and every fetchToken call returns a
 * token or null within 16 s.
 */
package com.fendavia.chat.risk

import android.app.Application
import android.content.Context
import android.os.Build
import com.fendavia.core.risk.DeviceRiskToken
import com.fendavia.core.utils.LogUtils
import com.netease.htprotect.HTProtect
import com.netease.htprotect.HTProtectConfig
import com.netease.htprotect.callback.GetTokenCallback
import com.netease.htprotect.callback.HTPCallback
import com.netease.htprotect.result.AntiCheatResult
import java.io.File
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 易盾风控 SDK 封装：仅在主进程初始化，并作为 [DeviceRiskToken] 的 token 提供方。
 */
object YidunRiskManager : DeviceRiskToken.Provider {

    private const val TAG = "易盾风控"

    /**
     * Passed as HTProtectConfig.serverType when init starts.
     */
    private const val SERVER_TYPE_OVERSEAS = 3

    /** 取 token 最多等待 16s，超时返回 null。 */
    private const val TOKEN_WAIT_TIMEOUT_MS = 16_000L

    private val lock = Any()
    private var application: Application? = null
    /**
     * Set just before HTProtect.init, so later install or fetchToken calls do not init again; it
     * stays false if startInit returns early, letting fetchToken try again.
     */
    private var initStarted = false
    private var initReady = false
    /**
     * Waiters queued while init is pending; they are drained once, when the init callback reports
     * 200 or 400.
     */
    private val pendingTokenRequests = mutableListOf<(String?) -> Unit>()

    /**
     * 初始化入口，只在主进程生效。
     */
    fun install(app: Application) {
        if (!isMainProcess(app)) return
        application = app
        DeviceRiskToken.provider = this
        startInit(app)
    }

    /**
     * 易盾 SDK 未初始化时先触发 init，等 init 回调（200/400）后再发起 getTokenAsync。
     * 超时或失败返回 null。
     */
    override suspend fun fetchToken(): String? {
        // After 16 s the inner coroutine is cancelled, its waiter is removed from the queue, and
        // null is returned.
        val token = withTimeoutOrNull(TOKEN_WAIT_TIMEOUT_MS) {
            suspendCancellableCoroutine<String?> { cont ->
                val app = application
                if (app == null) {
                    LogUtils.w("$TAG 未安装，token 为 null", TAG)
                    cont.resume(null)
                    return@suspendCancellableCoroutine
                }
                // install 未启动初始化时在此补上
                if (!initStarted) startInit(app)
                // The isActive check turns a result that arrives after timeout or cancellation
                // into a no-op instead of a second resume.
                val waiter: (String?) -> Unit = { token ->
                    if (cont.isActive) cont.resume(token)
                }
                // Testing initReady and enqueueing under the same lock as the init callback means
                // no waiter can be added after the queue has already been drained.
                synchronized(lock) {
                    if (initReady) requestToken(waiter)
                    else pendingTokenRequests.add(waiter)
                }
                cont.invokeOnCancellation {
                    synchronized(lock) { pendingTokenRequests.remove(waiter) }
                }
            }
        }
        if (token == null) LogUtils.w("$TAG 等待超时或失败，ydDeviceToken 不携带", TAG)
        return token
    }

    private fun startInit(app: Application) {
        if (initStarted) return
        if ("YOUR_HT_PRODUCT_ID".isBlank()) {
            LogUtils.w("$TAG productId 未配置（SdkConfig.HT_PRODUCT_ID），跳过初始化", TAG)
            return
        }
        initStarted = true
        HTProtect.init(
            app as Context,
            "YOUR_HT_PRODUCT_ID",
            object : HTPCallback {
                override fun onReceive(code: Int, msg: String) {
                    LogUtils.i("$TAG init 回调 code=$code msg=$msg", TAG)
                    // 200 / 400 都视为初始化完成，放行排队中的 token 请求
                    when (code) {
                        // Any other code leaves initReady false, so queued waiters stay queued
                        // until their timeout returns null.
                        200, 400 -> {
                            val pending = synchronized(lock) {
                                initReady = true
                                pendingTokenRequests.toList().also { pendingTokenRequests.clear() }
                            }
                            // Tokens are requested outside the lock, so SDK callbacks never run
                            // while the lock is held.
                            for (w in pending) requestToken(w)
                        }
                        else -> {}
                    }
                }
            },
            HTProtectConfig().apply {
                serverType = SERVER_TYPE_OVERSEAS
            },
        )
    }

    /**
     * completion receives the token only when the result code is 200; any other code or a thrown
     * exception passes null.
     */
    private fun requestToken(completion: (String?) -> Unit) {
        try {
            HTProtect.getTokenAsync(object : GetTokenCallback {
                override fun onResult(result: AntiCheatResult) {
                    if (result.code == 200) {
                        LogUtils.i("$TAG token=${result.token}", TAG)
                        completion(result.token)
                    } else {
                        LogUtils.w("$TAG 获取 token 失败 code=${result.code} msg=${result.codeStr}", TAG)
                        completion(null)
                    }
                }
            })
        } catch (e: Throwable) {
            LogUtils.e("$TAG getTokenAsync 异常", e, TAG)
            completion(null)
        }
    }

    private fun isMainProcess(app: Application): Boolean {
        // On Android P and later the platform API gives the process name; earlier versions read
        // the first NUL-separated field of /proc/self/cmdline. A failed read gives null, so the
        // check is false and install does nothing.
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            runCatching {
                File("/proc/self/cmdline").readText()
                    .substringBefore('\u0000')
            }.getOrNull()
        }
        return name == app.packageName
    }
}
