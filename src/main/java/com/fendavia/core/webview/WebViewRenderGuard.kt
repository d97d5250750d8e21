/*
 * Handles a web view whose render process has died. It detaches and destroys the dead instance,
 * logging any failure instead of throwing, and then runs the caller's close action through a
 * main-looper Handler.
 */
package com.fendavia.core.webview

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.fendavia.core.utils.LogUtils

/**
 * WebView 渲染进程终止后的统一收口：销毁失活实例，并在主线程回调调用方收起当前容器。
 */
object WebViewRenderGuard {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 统一终止失活 H5 实例。
     *
     * @param view 出事的 WebView，可传 null。
     * @param scene 场景标识，仅用于日志文案。
     * @param onDisposed 实例销毁后在主线程执行的回调。
     */
    fun dispose(view: WebView?, scene: String, onDisposed: () -> Unit) {
        LogUtils.e("$scene WebView 渲染进程终止：销毁失活实例并收起这一层，保住宿主进程", tag = "WebView")
        if (view != null) {
            // Destroying a dead instance can throw; catching the error here means the close
            // callback still runs.
            runCatching {
                (view.parent as? ViewGroup)?.removeView(view)
                view.destroy()
            }.onFailure { LogUtils.e("$scene 销毁失活 WebView 失败", it, "WebView") }
        }
        // The callback is posted rather than called directly, so it always runs on the main thread
        // after this method returns, even when dispose is already on the main thread.
        mainHandler.post { onDisposed() }
    }
}
