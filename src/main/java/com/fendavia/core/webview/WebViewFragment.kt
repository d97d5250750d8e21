/*
 * Hosts a full-page web view for one address taken from the fragment arguments, sets it up in
 * initView and tears it down in onDestroyView. Native code talks to the page in two ways: a bridge
 * object registered under JS_INTERFACE_NAME lets page script call in, and pushToJs evaluates calls
 * to named page functions. Every path that touches the web view goes through the nullable webView
 * getter, so calls made after the view is gone or the render process has died do nothing. Host
 * containers receive title, right-button and close events through an optional WebViewPageCallback.
 */
package com.fendavia.core.webview

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.databinding.FragmentWebViewBinding
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.orDefault
import com.fendavia.core.utils.LogUtils

/**
 * H5 容器页。
 *
 * 页面参数：[ARG_URL] 必传完整地址，[ARG_TRANSPARENT] 是否透明背景，
 * [ARG_HANDLE_BACK] 是否接管系统返回（true=优先 webView.goBack）。
 *
 * 原生 ↔ JS 双向通信：原生 → JS 经 [pushToJs]；JS → 原生经 [WebJsBridge]。
 */
class WebViewFragment : BaseFragment<FragmentWebViewBinding>() {

    /**
     * The arguments are read again on every access rather than cached, so the values always
     * reflect the current arguments bundle.
     */
    private val url: String get() = arguments?.getString(ARG_URL).orDefault()
    private val transparent: Boolean get() = arguments?.getBoolean(ARG_TRANSPARENT) ?: false
    /**
     * Bundle.getBoolean returns false for a missing key, so the default of true applies only when
     * no arguments bundle is set at all.
     */
    private val handleBack: Boolean get() = arguments?.getBoolean(ARG_HANDLE_BACK) ?: true

    /**
     * A null result means the view has been destroyed or the render process has died; callers
     * return early on null instead of touching a dead instance.
     */
    private val webView: WebView? get() = if (view == null || renderProcessGone) null else binding.webview

    /**
     * 当前已加载的页面地址：以 WebView 实时 url 为准；
     * 尚未完成首次加载（为空或 about:blank）时回退到入参 [url]。
     */
    internal val currentUrl: String
        get() = webView?.url?.takeIf { it.isNotBlank() && it != "about:blank" } ?: url

    /**
     * 渲染进程已终止：置位后 [webView] 返回 null，后续 JS 推送等调用静默，
     * 避免向失活 WebView 注入脚本。
     */
    private var renderProcessGone = false

    /** 宿主容器回调（标题 / 右键 / 关闭）；未设置时为 null，调用点统一安全调用。 */
    private var pageCallback: WebViewPageCallback? = null

    /**
     * 选国家页面（[WebViewCapabilities.countryPickerIntent]）的
     * 结果回调：解析结果 → 回调 H5 `countryResult(countryCode, countryEn)`。
     */
    private val countryPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val country = WebViewCapabilitiesRegistry.capabilities?.parseCountryPicked(result.resultCode, result.data)
            ?: run {
                // A missing parser, a cancelled picker or an unparsable result all end here, and
                // nothing is sent to the page.
                LogUtils.w("H5 选国家未取到结果", "WebView")
                return@registerForActivityResult
            }
        notifyCountryPicked(country)
    }

    fun setPageCallback(callback: WebViewPageCallback?) {
        pageCallback = callback
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentWebViewBinding = FragmentWebViewBinding.inflate(inflater, container, false)

    override fun initView() {
        setupWebView()
        setupImeAvoidance()
        if (handleBack) {
            // Tying the callback to viewLifecycleOwner removes it automatically when the view is
            // destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() = goBackOrClose()
                },
            )
        }
        LogUtils.i("WebView 打开地址 url=$url", "WebView")
        // binding.webview is used directly here because the view has just been created and the
        // render process cannot yet be gone.
        binding.webview.loadUrl(url)
    }

    override fun observeData() {
        // 全局 IM 消息广播：字符串内容转发给本页面 H5
        MyEvent.key("global_im_message_received").lifeToken(lifecycleToken).observe { value ->
            (value as? String)?.let { notifyImMessage(it) }
        }
    }

    /**
     * This runs before super.onDestroyView while view is still non-null, so the webView getter
     * still returns the instance.
     */
    override fun onDestroyView() {
        val web = webView
        if (web != null) {
            web.stopLoading()
            // 在 loadUrl("about:blank") 之前先在旧页面里暂停所有媒体：切到 about:blank 后旧页面脚本已不再执行。
            web.evaluateJavascript(JS_PAUSE_MEDIA, null)
            // 释放页面，避免退出后仍继续加载/播放媒体
            web.loadUrl("about:blank")
            // The bridge is removed and the view detached before destroy, so no page script can
            // reach the fragment afterwards.
            web.removeJavascriptInterface(JS_INTERFACE_NAME)
            (web.parent as? ViewGroup)?.removeView(web)
            web.destroy()
        }
        // Clearing the callback stops late page events from reaching a host that may already be
        // gone.
        pageCallback = null
        super.onDestroyView()
    }

    // ==== 内部行为 ====

    /** 系统返回 / 点头部关闭：H5 仍有历史页则回退一页，否则关闭整个 H5 容器。 */
    fun goBackOrClose() {
        // If there is no live view, nothing happens and the back press is still consumed.
        val web = webView ?: return
        if (web.canGoBack()) web.goBack() else requestClose()
    }

    /** 通知宿主容器请求关闭自身；未配置宿主监听时回退到关闭 Activity。 */
    internal fun requestClose() {
        // onRequestClose returns Unit, which is non-null, so the elvis branch runs only when no
        // callback is set, and then the activity is finished.
        pageCallback?.onRequestClose() ?: activity?.finish()
    }

    /** 通知宿主容器刷新页头右侧按钮文字；未配置宿主监听时静默。 */
    internal fun showRightButton(text: String) {
        pageCallback?.onRightButtonChanged(text)
    }

    /** 供 [WebJsBridge] 把执行 UI 副作用的操作派发回主线程。 */
    internal fun postToMain(action: () -> Unit) {
        // The action is dropped when there is no live view; otherwise it runs on the web view's UI
        // thread.
        webView?.post(action)
    }

    internal fun pushToJs(function: String, vararg args: Any?) {
        val web = webView ?: return
        // 拼出要执行的 JS 表达式；evaluateJavascript 必在主线程调用
        val script = buildJsCall(function, *args)
        // Posting lets pushToJs be called from the bridge's non-UI thread, since
        // evaluateJavascript must run on the main thread.
        web.post { web.evaluateJavascript(script, null) }
    }

    /**
     * 状态栏高度（dp，向下取整）：优先取根视图 WindowInsets 的状态栏高度，
     * 取不到时回退系统 dimen `status_bar_height`。
     */
    internal fun statusBarHeightDp(): Int {
        val root = view ?: return 0
        val res = root.resources
        // The insets can be null before the view is attached, which leads to the dimen fallback
        // below.
        val rootWindowInserts = ViewCompat.getRootWindowInsets(root)
        val insetsPx =
            rootWindowInserts?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        val resId = res.getIdentifier("status_bar_height", "dimen", "android")
        val px = insetsPx.takeIf { it > 0 } ?: if (resId > 0) res.getDimensionPixelSize(resId) else 0
        // Pixels are converted to dp and truncated; for example, 75 px at density 2.75 gives
        // 27.27, which returns 27.
        return (px / res.displayMetrics.density).toInt()
    }

    // ==== 输入法规避 ====

    /** 监听键盘：弹起时把 WebView 高度压到键盘上方，收起时恢复全高。 */
    private fun setupImeAvoidance() {
        val web = binding.webview
        ViewCompat.setOnApplyWindowInsetsListener(web) { _, insets ->
            applyImeViewport(insets)
            // The insets are returned unchanged, so dispatch to the view continues as normal.
            insets
        }
    }

    /**
     * 收缩 WebView 底边留出键盘遮挡：键盘底部高出导航栏的那截即遮挡高度，以底部 margin 形式扣掉。
     */
    private fun applyImeViewport(insets: WindowInsetsCompat) {
        val imeBottom = if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        } else {
            0
        }
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // The navigation bar height is subtracted because the ime inset includes it. For example,
        // an ime bottom of 900 and a nav bar of 130 give a margin of 770; a hidden keyboard gives
        // 0 − 130, which is clamped to 0.
        val overlap = (imeBottom - navBottom).coerceAtLeast(0)
        val web = binding.webview
        val lp = web.layoutParams as ViewGroup.MarginLayoutParams
        if (lp.bottomMargin != overlap) {
            lp.bottomMargin = overlap
        }
        // Reassigning layoutParams is what makes the new margin take effect in layout.
        web.layoutParams = lp
    }

    /**
     * 选国家结果回传给 H5：调用标准方法 `countryResult(countryCode, countryEn)`。
     * 由 [countryPickerLauncher] 解析命中后调用。
     */
    fun notifyCountryPicked(country: WebViewCountry) {
        pushToJs(JS_COUNTRY_RESULT, country.countryCode, country.countryEn)
    }

    /**
     * 拉起"选择国家"页：Intent 来自能力宿主（[WebViewCapabilitiesRegistry]）。
     * 命中结果由 [countryPickerLauncher] 转发；宿主未实现或拉起失败时仅记录日志。
     */
    internal fun pickCountry() {
        val intent = WebViewCapabilitiesRegistry.capabilities?.countryPickerIntent() ?: run {
            LogUtils.w("宿主未实现 H5 选国家能力", "WebView")
            return
        }
        // Launching can throw, for example when no activity matches the intent; the failure is
        // logged instead of crashing.
        runCatching { countryPickerLauncher.launch(intent) }
            .onFailure { LogUtils.e("拉起选国家页失败", it, "WebView") }
    }

    // ==== 原生 → JS 事件 ====

    /** 页头右侧按钮被点击 */
    fun notifyRightButtonClicked() = pushToJs("onClickRightTitleText")

    // ==== CMD / IM 消息 → JS 分发 ====
    fun notifyCmdMessage(message: String) = pushToJs("onCmdMessage", message)
    fun notifyImMessage(content: String) = pushToJs("onImMessage", content)

    // ==== 充值成功 → JS 分发 ====
    fun notifyRechargeSuccess() = pushToJs("rechargeSuccess")

    // ==== 图片上传结果回传（原生 → JS）====
    fun notifyImageUploadResult(result: ImageUploadResult) =
        pushToJs("onPictureUploadSuccess", result.toJson())

    // ==== 内部 ====

    private fun setupWebView() {
        binding.webview.apply {
            settings.apply {
                // The bridge and the page scripts injected by this class need JavaScript to be
                // enabled.
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                useWideViewPort = true
                // 允许 H5 无需用户手势即可播放媒体；onDestroyView 中会先暂停媒体再切到 about:blank
                mediaPlaybackRequiresUserGesture = false
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                defaultTextEncodingName = "UTF-8"
            }
            setBackgroundColor(if (transparent) Color.argb(1, 0, 0, 0) else 0)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // 透明页：清除页面自带背景；以 important 优先级覆盖页面样式
                    if (transparent && view != null) {
                        // This runs after each page finishes loading, including after in-page
                        // navigations, so a background the page sets again is cleared again.
                        view.evaluateJavascript(JS_CLEAR_PAGE_BG, null)
                    }
                }

                override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                    // The flag is set before disposal so the webView getter already returns null
                    // for any call made in the meantime.
                    renderProcessGone = true
                    WebViewRenderGuard.dispose(view, "H5 页面") { requestClose() }
                    // Returning true tells the framework that the crash was handled, so the app
                    // process is not killed along with the renderer.
                    return true
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    pageCallback?.onTitleChanged(title.orDefault())
                }
            }
            // The bridge holds this fragment; it is removed again in onDestroyView.
            addJavascriptInterface(WebJsBridge(this@WebViewFragment), JS_INTERFACE_NAME)
        }
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_TRANSPARENT = "arg_transparent"
        private const val ARG_HANDLE_BACK = "arg_handle_back"

        /** 注入给 H5 的 JS 接口对象名 */
        private const val JS_INTERFACE_NAME = "AndroidBridge"

        /** 透明页加载完成后注入：清除 html / body / #app 自带背景 */
        private const val JS_CLEAR_PAGE_BG =
            "document.querySelectorAll('html,body,#app').forEach(function(el){" +
                "el.style.setProperty('background','transparent','important');});"

        /**
         * onDestroyView 中在 loadUrl("about:blank") 之前注入：暂停页面内所有 audio/video。
         */
        private const val JS_PAUSE_MEDIA =
            "document.querySelectorAll('audio,video').forEach(function(el){el.pause();});"

        /** H5 选国家结果回传的标准方法（原生调用 H5） */
        private const val JS_COUNTRY_RESULT = "countryResult"

        /** 构造 H5 容器页参数。[url] 必传完整地址；[transparent] 透明背景；[handleBack] 是否接管返回键。 */
        fun newInstance(url: String, transparent: Boolean = false, handleBack: Boolean = true): WebViewFragment =
            WebViewFragment().apply {
                // newInstance is the only place that writes the argument keys the getters above
                // read.
                arguments = bundleOf(ARG_URL to url, ARG_TRANSPARENT to transparent, ARG_HANDLE_BACK to handleBack)
            }
    }
}
