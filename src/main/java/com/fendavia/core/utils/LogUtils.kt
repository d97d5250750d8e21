package com.fendavia.core.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.util.Log
import com.fendavia.core.BuildConfig
import com.fendavia.core.log.LogChannel
import com.fendavia.core.log.LogStore

/**
 * 日志门面：封装 Android Log 输出，并按渠道落盘到 LogStore。
 *
 * 调用约定：
 *  - d/i/w/e 四个入口由调用方显式传入 tag，默认 TAG = "FendaViaDebug"；
 *  - Debug 构建：打印到 Logcat；
 *  - Release 构建：不打印 Logcat，但落盘照常执行，因此所有 d/i/w/e 都**不得传入敏感信息**；
 *  - 落盘逻辑（toFile / sdkToFile）在 Release 下同样执行。
 *
 * 主线程调用会派发到 [logHandler] 投递，避免阻塞主线程；非主线程直接打印。
 */
object LogUtils {
    /** 默认日志 Tag，方便 Logcat 过滤 */
    private const val TAG = "FendaViaDebug"

    /** 当前线程是否为主线程 */
    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * 独立的日志线程 Handler：主线程调用打印日志时投递到此线程，
     * 避免阻塞主线程；首次使用时才创建线程。
     */
    private val logHandler by lazy {
        // If the thread's looper is null, logHandler is null and main-thread calls print directly.
        HandlerThread("log-utils", Process.THREAD_PRIORITY_DISPLAY).apply {
            start()
        }.looper?.let { Handler(it) }
    }

    /** Debug 日志 */
    fun d(message: String, tag: String = TAG) {
        if (BuildConfig.DEBUG) {
            // Main-thread prints are queued on one thread, so they stay in order among themselves.
            // Relative to prints from other threads they may appear late.
            if (isMainThread() && logHandler != null) {
                logHandler?.post { Log.d(tag, message) }
            } else {
                Log.d(tag, message)
            }
        }
        // d writes to a file only for the "TencentIM" and "AgoraRtc" tags; any other debug message
        // never reaches LogStore.
        sdkToFile("D", tag, message)
    }

    /** Info 日志 */
    fun i(message: String, tag: String = TAG) {
        if (BuildConfig.DEBUG) {
            if (isMainThread() && logHandler != null) {
                logHandler?.post { Log.i(tag, message) }
            } else {
                Log.i(tag, message)
            }
        }
        // i, w and e always reach LogStore, in every build type.
        toFile("I", tag, message, null)
    }

    /** Warn 日志 */
    fun w(message: String, tag: String = TAG) {
        if (BuildConfig.DEBUG) {
            if (isMainThread() && logHandler != null) {
                logHandler?.post { Log.w(tag, message) }
            } else {
                Log.w(tag, message)
            }
        }
        toFile("W", tag, message, null)
    }

    /** Error 日志，可选附带异常堆栈。 */
    fun e(message: String, throwable: Throwable? = null, tag: String = TAG) {
        if (BuildConfig.DEBUG) {
            if (isMainThread() && logHandler != null) {
                logHandler?.post { Log.e(tag, message, throwable) }
            } else {
                Log.e(tag, message, throwable)
            }
        }
        toFile("E", tag, message, throwable)
    }

    // ===== 私有：Logcat 排队 =====

    /**
     * 排队执行日志打印动作。
     * Release 不打印 Logcat，直接返回。
     */
    private fun logcat(action: () -> Unit) {
        if (!BuildConfig.DEBUG) return
        if (isMainThread() && logHandler != null) {
            logHandler?.post { action() }
        } else {
            action()
        }
    }

    // ===== 落盘 =====

    /** 把 SDK 级日志（腾讯 IM/声网）写入对应 SDK 渠道文件。 */
    private fun sdkToFile(level: String, tag: String, message: String) {
        when (tag) {
            "TencentIM" -> LogStore.record(LogChannel.TENCENT_IM, level, tag, message, null)
            "AgoraRtc" -> LogStore.record(LogChannel.AGORA_RTC, level, tag, message, null)
        }
    }

    /**
     * 把客户端日志落地到文件（与 Debug 是否打印 Logcat 无关）。
     *
     * @param level 日志级别
     * @param tag  日志 Tag，匹配 SDK 的 Tag 会路由到 SDK 渠道文件
     * @param message 日志正文
     * @param throwable 可选异常堆栈
     */
    private fun toFile(level: String, tag: String, message: String, throwable: Throwable?) {
        // Tags are matched by exact, case-sensitive equality; any other tag goes to CLIENT.
        val channel = when (tag) {
            "TencentIM" -> LogChannel.TENCENT_IM
            "AgoraRtc" -> LogChannel.AGORA_RTC
            else -> LogChannel.CLIENT
        }
        // LogStore.record runs on the caller's thread, including the main thread; only the Logcat
        // print is moved off it.
        LogStore.record(channel, level, tag, message, throwable)
    }
}
