package com.fendavia.core.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import java.util.UUID

/**
 * 小游戏网页会话——[WebJsBridge.Page] 的实现，也是网页 ↔ App 通信的枢纽。
 *
 *  1. [load] 配置 [WebView]，按 [PlayProtocol] 注册 js 桥（见 [bridgeNames]），供网页调 [WebJsBridge]。
 *  2. 实现 [WebJsBridge.Page] 的回调（取上下文 / 主线程回派 / 状态栏高度 / 关闭 / 选国家等），供桥分发时使用。
 *  3. 对外提供 App→网页的**出方向**接口：[syncWallet] / [setSound] / [muteOnMinimize] /
 *     [restoreOnExpand] / [passiveClose] / [notifyGooglePayResult] / [notifyImageUploadResult]，
 *     把对应指令经 [pushToJs] 回传给网页。
 * 会话结束时调 [destroy] 释放 [WebView]。
 */
class MiniWebPage(private var webView: WebView?) : WebJsBridge.Page {

    /** 当前页面使用的协议，由 [load] 设定，初始为 [PlayProtocol.UNKNOWN]。 */
    private var protocol: PlayProtocol = PlayProtocol.UNKNOWN

    /** 选国家页的清理动作（注销 launcher 并移除生命周期观察者），无进行中的选择时为 null。 */
    private var countryCleanup: (() -> Unit)? = null

    /** [reloadPlay] 载入入口后待清的历史（空白页等），入口页加载完成后清空。 */
    private var clearHistoryPending = false

    /** 当前会话「入口」地址——即最近一次 [load] 的 URL；[reloadPlay] 用它重新载入。 */
    var entryUrl: String? = null
        private set

    /**
     * 向 [WebView] 注册的 JS 桥名：总带基础桥名 [JS_BASE_INTERFACE_NAME]，协议有自带桥名时再加上。
     * 供 [load] 注册与 [destroy] 逐一 removeJavascriptInterface 共用。
     */
    private fun bridgeNames(): List<String> =
        buildList {
            add(JS_BASE_INTERFACE_NAME)
            protocol.bridgeName?.let { add(it) }
        }

    /** 从 [WebView] 实时派生：会话销毁后变 null。 */
    override val context: Context? get() = webView?.context

    /** 配置 WebView、注册 bridge，并以 [url] 起游戏。 */
    @SuppressLint("SetJavaScriptEnabled")
    fun load(url: String, protocol: PlayProtocol = PlayProtocol.UNKNOWN) {
        // Protocol and entry URL are recorded even when the WebView is already gone, so reloadPlay
        // and bridgeNames still see the latest call.
        this.protocol = protocol
        entryUrl = url
        val view = webView ?: return
        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            // Lets game audio and video start without a tap.
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
            defaultTextEncodingName = "UTF-8"
        }
        // 透明底。
        view.setBackgroundColor(Color.TRANSPARENT)
        view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                if (clearHistoryPending && url != BLANK_PAGE_URL) {
                    clearHistoryPending = false
                    view.clearHistory()
                }
            }

            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                // Null the field first, so queued postToMain actions skip the dead view. Returning
                // true reports the crash as handled, so the app process is not killed.
                this@MiniWebPage.webView = null
                WebViewRenderGuard.dispose(view, "玩法面板") {
                    MiniWebViewFloatingManager.onPageRenderProcessGone()
                }
                return true
            }
        }
        view.webChromeClient = WebChromeClient()
        // 网页 ↔ App 的 js 桥：同一个 WebJsBridge 以 bridgeNames 中的每个名字注册。
        val bridge = WebJsBridge(this)
        // One WebJsBridge instance is shared by every registered name, so each name reaches the
        // same page callbacks.
        bridgeNames().forEach { view.addJavascriptInterface(bridge, it) }
        view.loadUrl(url)
    }

    /**
     * 往本会话的 [WebView] 投递一段要在主线程执行的动作，执行时会话须仍存活（[webView] 非空）；
     * 若 [destroy] 已把 [webView] 置 null，就静默丢弃。
     */
    override fun postToMain(action: () -> Unit) {
        // The WebView is checked again when the action runs, because destroy may run between
        // posting and execution.
        webView?.post { if (this.webView != null) action() }
    }

    /**
     * 取状态栏高度（dp；0 表示无）。
     *
     * 优先取 WindowInsets 的状态栏高度，否则取系统 `status_bar_height` 资源。
     */
    override fun statusBarHeightDp(): Int {
        val view = webView ?: return 0
        val res = view.resources
        val measuredPx = ViewCompat.getRootWindowInsets(view)
            ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        // getRootWindowInsets returns null before the view is attached, which gives 0 here. The
        // system dimen is then the fallback.
        val statusBarPx = if (measuredPx > 0) {
            measuredPx
        } else if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        // The value truncates toward zero. For example, 72 px at density 3.0 gives 24 dp, and 73
        // px also gives 24.
        return (statusBarPx / res.displayMetrics.density).toInt()
    }

    /** 本页不显示右上按钮，空实现。 */
    override fun showRightButton(text: String) = Unit

    /** Google 支付结果回传网页——调用 `payResult`。 */
    override fun notifyGooglePayResult(success: Boolean) = pushToJs("payResult", success)

    /** 图片上传结果回传网页——调用 `onPictureUploadSuccess`，参数 JSON 为 `{"url": ..., "passed": bool}`。 */
    override fun notifyImageUploadResult(result: ImageUploadResult) =
        pushToJs("onPictureUploadSuccess", result.toJson())

    /**
     * 把最新钱包金币数推给网页：AMG 调 `updateWallet`，小有调 `onBalanceUpdate`，未知协议两者都调。
     */
    fun syncWallet(coins: Long) {
        when (protocol) {
            // The AMG page is only told to refresh and is sent no coin count. Xiaoyou receives the
            // value itself.
            PlayProtocol.AMG -> pushToJs("updateWallet")
            PlayProtocol.XIAOYOU -> pushToJs("onBalanceUpdate", coins)
            PlayProtocol.UNKNOWN -> {
                pushToJs("updateWallet")
                pushToJs("onBalanceUpdate", coins)
            }
        }
    }

    /** 声音开关下发——对应 `setSound(open)`，参数是 boolean。 */
    fun setSound(enabled: Boolean) = pushToJs("setSound", enabled)

    /** 最小化时：小有调 setSound=false，其他协议加载空白页。 */
    fun muteOnMinimize() {
        // Xiaoyou only mutes and keeps its state. Other protocols drop the page, and
        // restoreOnExpand reloads entryUrl to bring it back.
        if (protocol == PlayProtocol.XIAOYOU) setSound(false) else showBlankPage()
    }

    /** 展开时：小有调 setSound=[enabled]；其他协议若未重新加载过则用 [reloadPlay] 恢复。 */
    fun restoreOnExpand(enabled: Boolean, alreadyReloaded: Boolean = false) {
        // alreadyReloaded stops a second load when the caller has already reloaded the page; the
        // blank page left in its history is cleared all the same.
        if (protocol == PlayProtocol.XIAOYOU) setSound(enabled)
        else if (!alreadyReloaded) reloadPlay() else clearHistoryPending = true
    }

    /** 停止加载并加载空白页。 */
    private fun showBlankPage() = postToMain {
        webView?.apply { stopLoading(); loadUrl(BLANK_PAGE_URL) }
    }

    /** 重新载入入口 URL（[entryUrl]）。 */
    private fun reloadPlay() = postToMain {
        entryUrl?.let {
            clearHistoryPending = true
            webView?.loadUrl(it)
        }
    }

    /** 通知网页被动关闭游戏——对应 `passiveCloseGame()`，无参。 */
    fun passiveClose() = pushToJs("passiveCloseGame")

    /** 网页点返回：能后退则后退，否则关闭悬浮。 */
    override fun goBackOrClose() {
        val view = webView ?: return
        if (view.canGoBack()) view.goBack() else requestClose()
    }

    /** 关闭悬浮网页。 */
    override fun requestClose() = MiniWebViewFloatingManager.hide()

    /**
     * 拉选国家页选国家，回传给网页：拉 [WebViewCapabilities.countryPickerIntent] → 结果经
     * [WebViewCapabilities.parseCountryPicked] 解析 → `countryResult(countryCode, countryEn)`。
     */
    override fun pickCountry() {
        // 需 ComponentActivity（要注册结果回调）；否则 no-op。
        val activity = AppManager.current as? ComponentActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        val intent = WebViewCapabilitiesRegistry.capabilities?.countryPickerIntent() ?: return
        // Any earlier pending picker is torn down first, so at most one launcher and observer stay
        // registered.
        clearCountryPicker()
        val lifecycle = activity.lifecycle
        // 宿主销毁时注销 launcher 并移除观察者，防止泄漏。
        var launcher: ActivityResultLauncher<Intent>? = null
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) clearCountryPicker()
        }
        // The closure reads launcher when it runs, not when it is created. That lets ON_DESTROY
        // unregister the launcher assigned below.
        countryCleanup = {
            launcher?.unregister()
            lifecycle.removeObserver(lifecycleObserver)
        }
        // A random key per call keeps repeated picks from clashing in the activity's result
        // registry.
        launcher = activity.activityResultRegistry.register(
            "mini_web_country_${UUID.randomUUID()}",
            ActivityResultContracts.StartActivityForResult(),
        ) { res ->
            clearCountryPicker()
            val picked = WebViewCapabilitiesRegistry.capabilities?.parseCountryPicked(res.resultCode, res.data)
            // A null parse, such as a cancelled pick, sends nothing to the page.
            if (picked != null) pushToJs("countryResult", picked.countryCode, picked.countryEn)
        }
        lifecycle.addObserver(lifecycleObserver)
        // If launch throws, for example because no activity handles the intent, the launcher and
        // observer are released at once.
        runCatching { launcher?.launch(intent) }.exceptionOrNull()?.let {
            clearCountryPicker()
            LogUtils.e("悬浮网页拉起选国家页失败", it, "WebView")
        }
    }

    /** 执行并清空选国家页的清理动作。 */
    private fun clearCountryPicker() {
        val cleanup = countryCleanup
        countryCleanup = null
        cleanup?.invoke()
    }

    /**
     * 统一出方向：构建 JS 调用串并经 [postToMain] 在主线程执行。
     * 会话已销毁（[webView] 为 null）时不执行。
     */
    private fun pushToJs(function: String, vararg args: Any?) {
        val script = buildJsCall(function, *args)
        postToMain { webView?.evaluateJavascript(script, null) }
    }

    /**
     * 关闭并释放会话：清理选国家页，把本页 js 桥 removeJavascriptInterface 后彻底销毁 [WebView]。
     * 置 [webView] 为 null **先于** stopLoading/removeJavascriptInterface/destroy，
     * 保证后续经 [postToMain] 的回调因 [webView] 为 null 短路、不再碰已销毁的 WebView。
     * 因置空早于清理，这些清理须经本地 [wv] 引用完成。
     */
    fun destroy() {
        // This runs before the null check, so a pending picker is still released after a
        // render-process crash has already nulled webView.
        clearCountryPicker()
        val wv = webView ?: return
        webView = null
        wv.stopLoading()
        bridgeNames().forEach { wv.removeJavascriptInterface(it) }
        (wv.parent as? ViewGroup)?.removeView(wv)
        wv.destroy()
    }

    private companion object {
        // 所有协议都注册的基础 JS 桥名。
        const val JS_BASE_INTERFACE_NAME = "AndroidBridge"
        // 最小化时加载的空白页地址。
        const val BLANK_PAGE_URL = "about:blank"
    }

}
