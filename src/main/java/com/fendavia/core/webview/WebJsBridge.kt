/*
 * Exposes Android actions to H5 pages as JavascriptInterface methods, and builds JS call strings
 * for calls in the other direction. Each bridge method either reads state on the spot and returns
 * a string, or hands its work to Page.postToMain. From there it calls
 * WebViewCapabilitiesRegistry.capabilities or a Page method, and a missing registry turns most
 * actions into silent no-ops. Page stands for the hosting screen, and the secondary constructor
 * adapts a WebViewFragment to it. Results that finish later, such as image upload and Google Pay,
 * come back through Page notify methods rather than return values.
 */
package com.fendavia.core.webview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.JavascriptInterface
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.CommonParams
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/** 拼一条 `window.function(arg1,arg2)` 形态的 JS 调用，字符串参数自动 JSON-safe 转义。 */
internal fun buildJsCall(function: String, vararg args: Any?): String = buildString {
    // For buildJsCall("payResult", true, "a\"b", null) this yields
    // window.payResult(true,"a\"b",null). Strings go through JSONObject.quote, so quotes and
    // backslashes are escaped, null becomes the literal null, and other values use toString.
    append("window.").append(function).append('(')
    args.forEachIndexed { i, arg ->
        if (i > 0) append(',')
        append(
            when (arg) {
                null -> "null"
                is String -> JSONObject.quote(arg)
                else -> arg.toString()
            },
        )
    }
    append(')')
}

/** H5 -> Android 的 JS 方法。 */
class WebJsBridge(private val page: Page) {

    /**
     * Adapts a WebViewFragment into a Page by forwarding each member. context is read on every
     * access, so it turns null once the fragment is detached.
     */
    constructor(fragment: WebViewFragment) : this(object : Page {
        override val context: Context?
            get() = fragment.context

        override fun postToMain(action: () -> Unit) {
            fragment.postToMain(action)
        }

        override fun statusBarHeightDp(): Int = fragment.statusBarHeightDp()

        override fun showRightButton(text: String) {
            fragment.showRightButton(text)
        }

        override fun notifyImageUploadResult(result: ImageUploadResult) {
            fragment.notifyImageUploadResult(result)
        }

        override fun notifyGooglePayResult(success: Boolean) {
            // The Google Pay result reaches the page as a payResult JS call carrying the boolean.
            fragment.pushToJs("payResult", success)
        }

        override fun goBackOrClose() {
            fragment.goBackOrClose()
        }

        override fun pickCountry() {
            fragment.pickCountry()
        }

        override fun requestClose() {
            fragment.requestClose()
        }
    })

    /** 通过当前 Activity 弹出系统分享文本。 */
    @JavascriptInterface
    fun shareText(text: String) {
        // Uses the app's current Activity rather than page.context, and does nothing if there is
        // none.
        page.postToMain {
            val ctx = AppManager.current ?: return@postToMain
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
            ctx.startActivity(Intent.createChooser(send, null))
        }
    }

    /**
     * No-argument overload, the same as passing null: it only launches the app.
     */
    @JavascriptInterface
    fun openWhatsApp() = openWhatsApp(phoneNumber = null)

    /**
     * 打开指定号码的 WhatsApp 聊天；传空则仅打开 WhatsApp。
     * 只接受完整国际区号号码（2-15 位数字）。
     */
    @JavascriptInterface
    fun openWhatsApp(phoneNumber: String?) {
        // Null, empty or whitespace-only input becomes null, which means just open the app. A
        // leading plus is stripped before the checks.
        val number = phoneNumber?.trim()?.takeIf { it.isNotEmpty() }?.removePrefix("+")
        // Rejects numbers outside 2..15 digits, numbers starting with 0, and any non-digit. For
        // example, "+8613800000000" passes as 13 digits, "0123" fails on its first digit and "12a"
        // fails on the letter. The check runs before posting, so bad input never reaches the main
        // thread.
        if (number != null && (number.length !in 2..15 || number.first() !in '1'..'9' ||
                number.any { it !in '0'..'9' })
        ) {
            LogUtils.w("H5 打开 WhatsApp 失败：需传入包含国家区号的有效号码", "WebView")
            return
        }
        page.postToMain {
            val ctx = page.context ?: return@postToMain
            val intent = if (number == null) {
                // 无号码：拉起 WhatsApp 主界面。
                ctx.packageManager.getLaunchIntentForPackage(WHATSAPP_PACKAGE)
            } else {
                // Puts the number as the only path segment of a wa.me link and pins the intent to
                // the WhatsApp package, so no other app handles it.
                val uri = Uri.Builder().scheme("https").authority("wa.me").appendPath(number).build()
                Intent(Intent.ACTION_VIEW, uri).setPackage(WHATSAPP_PACKAGE)
            }
            // null：应用未安装，记日志后返回。
            if (intent == null) {
                LogUtils.w("H5 打开 WhatsApp 失败：应用未安装或不可用", "WebView")
                return@postToMain
            }
            // NEW_TASK lets startActivity work even when page.context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Start failures, such as ActivityNotFoundException when the pinned package cannot
            // handle the intent, are logged instead of thrown.
            runCatching { ctx.startActivity(intent) }
                .onFailure { LogUtils.e("H5 打开 WhatsApp 失败", it, "WebView") }
        }
    }

    /** 仅打开 Telegram。 */
    @JavascriptInterface
    fun openTelegram() = openTelegram(url = null)

    /** 打开指定 Telegram 链接（https://t.me/xxx）；传空则仅打开 Telegram。 */
    @JavascriptInterface
    fun openTelegram(url: String?) {
        // A blank url means launch only. Otherwise the url is parsed once and reused for both the
        // check and the intent.
        val deepLink = url?.trim()?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        // Only https links to host t.me with at least one path segment pass. A t.me link with no
        // path, or an http link, is logged and dropped before posting.
        if (deepLink != null && (
                deepLink.scheme != "https" ||
                    deepLink.host != "t.me" ||
                    deepLink.pathSegments.isEmpty()
                )
        ) {
            LogUtils.w("H5 打开 Telegram 失败：需传入有效的 https://t.me/ 链接", "WebView")
            return
        }
        page.postToMain {
            val ctx = page.context ?: return@postToMain
            val intent = if (deepLink == null) {
                ctx.packageManager.getLaunchIntentForPackage(TELEGRAM_PACKAGE)
            } else {
                // Same pattern as WhatsApp: the parsed link is pinned to the Telegram package.
                Intent(Intent.ACTION_VIEW, deepLink).setPackage(TELEGRAM_PACKAGE)
            }
            // null：应用未安装，记日志后返回。
            if (intent == null) {
                LogUtils.w("H5 打开 Telegram 失败：应用未安装或不可用", "WebView")
                return@postToMain
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching { ctx.startActivity(intent) }
                .onFailure { LogUtils.e("H5 打开 Telegram 失败", it, "WebView") }
        }
    }

    /** 请求客户端处理火箭礼物动作（展示礼物弹窗）。 */
    @JavascriptInterface
    fun showGiftDialogFromRocket() {
        // Forwards the fixed ROCKET_GIFT action key to the host on the main thread.
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.handleAction(ACTION_ROCKET_GIFT) }
    }

    /** 返回当前房间 id 和用户 uid。 */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun getRoomIdAndUid(): String {
        // Runs on the calling thread and returns JSON at once. A missing capability or user info
        // reports 0, e.g. {"roomId":0,"uid":0}.
        val capabilities = WebViewCapabilitiesRegistry.capabilities
        return JSONObject()
            .put("roomId", capabilities?.roomId() ?: 0L)
            .put("uid", capabilities?.userInfo()?.userId ?: 0L)
            .toString()
    }

    /**
     * Plain string form of the room id, "0" when no capabilities are registered or roomId()
     * returns null.
     */
    @JavascriptInterface
    fun getRoomId(): String = (WebViewCapabilitiesRegistry.capabilities?.roomId() ?: 0L).toString()

    /** 返回 H5 需要的用户信息 JSON。 */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun getUserInfo(): String {
        // Without registered capabilities or user info the result is the empty object "{}", so H5
        // must handle absent keys.
        val capabilities = WebViewCapabilitiesRegistry.capabilities ?: return JSONObject().toString()
        val info = capabilities.userInfo() ?: return JSONObject().toString()
        // The token is sent under both the token and ticket keys. statusBarHeight comes from the
        // Page in dp, and the review flag and device info come from the account store and common
        // params.
        return JSONObject()
            .put("uid", info.userId)
            .put("token", info.token)
            .put("ticket", info.token)
            .put("deviceId", info.deviceId)
            .put("language", info.language)
            .put("appVersion", info.appVersion)
            .put("statusBarHeight", page.statusBarHeightDp())
            .put("reviewMode", MmkvAccountStore.inReview)
            .put("deviceInfo", CommonParams.deviceInfo())
            .put("deviceType", "0")
            .put("channel", "a-1-1")
            .toString()
    }

    @JavascriptInterface
    fun onTokenInvalid() {
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.onTokenInvalid() }
    }

    /** 跳到登录页。 */
    @JavascriptInterface
    fun goLoginActivity() {
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openLogin() }
    }

    /** 跳到用户主页。 */
    @JavascriptInterface
    fun goUserHomeActivity(targetUid: Long) {
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openUserHome(targetUid) }
    }

    /** 打开与指定用户的私聊。 */
    @JavascriptInterface
    fun goChatActivity(targetUid: Long) {
        // The uid is passed as a string with no avatar. Unlike getMessage, no id check is made.
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openChat(targetUid.toString(), null) }
    }

    /** 打开与指定用户的私聊；id 无效则拦截（记日志，不弹窗）。 */
    @JavascriptInterface
    fun getMessage(id: Long, avatar: String?) {
        // Ids of zero or below are logged and dropped before anything is posted.
        if (id <= 0L) { LogUtils.w("H5 打开私聊失败：用户 id 无效 id=$id", "WebView"); return }
        page.postToMain {
            // A blank avatar is passed as null.
            WebViewCapabilitiesRegistry.capabilities?.openChat(id.toString(), avatar?.takeIf { it.isNotBlank() })
        }
    }

    /** 设置页面右上角文案按钮。 */
    @JavascriptInterface
    fun setRightTitleText(text: String) {
        page.postToMain { page.showRightButton(text) }
    }

    /** 选择图片并上传，结果回传页面。 */
    @JavascriptInterface
    fun uploadPicture() {
        page.postToMain {
            // The upload result arrives later through the callback and is handed to
            // Page.notifyImageUploadResult.
            WebViewCapabilitiesRegistry.capabilities?.pickImageAndUpload { result ->
                page.notifyImageUploadResult(result)
            }
        }
    }

    /** 打开充值/钱包。 */
    @JavascriptInterface
    fun recharge() {
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openWallet() }
    }

    /**
     * H5 主动发起 Google 支付。
     * 透传给宿主 capabilities，结果通过 Page.notifyGooglePayResult 推回 H5。
     */
    @JavascriptInterface
    fun googlePay(orderNo: String, productId: String) {
        // Logged before the thread hop, so every request is recorded.
        LogUtils.i("----------------------  收到 H5 的 Google 支付请求：orderNo=$orderNo productId=$productId", "GooglePay")
        page.postToMain {
            // The result callback reaches the page only through this weak reference. If the
            // reference has been cleared by then, the outcome is only logged.
            val fragmentRef = WeakReference(page)
            val capabilities = WebViewCapabilitiesRegistry.capabilities
            // With no capabilities, H5 is told about the failure at once instead of waiting.
            if (capabilities == null) {
                LogUtils.w("H5 支付请求转发失败：客户端支付能力未注册，orderNo=$orderNo", "GooglePay")
                page.notifyGooglePayResult(false)
                LogUtils.w("通知 H5 支付失败：orderNo=$orderNo success=false", "GooglePay")
                return@postToMain
            }
            LogUtils.i("H5 支付请求转发成功：orderNo=$orderNo productId=$productId", "GooglePay")
            capabilities.googlePay(GooglePayRequest(orderNo, productId)) { result ->
                val success = result.optString("status") == "CONSUMED"
                fragmentRef.get()?.let {
                    it.notifyGooglePayResult(success)
                    LogUtils.i(
                        "通知 H5 支付结果成功：orderNo=$orderNo success=$success code=${result.optString("code")}",
                        "GooglePay"
                    )
                } ?: run {
                    LogUtils.w("通知 H5 支付结果失败：页面已销毁，orderNo=$orderNo success=$success", "GooglePay")
                }
            }
        }
    }

    /**
     * Alias of recharge: opens the wallet.
     */
    @JavascriptInterface
    fun pay() = recharge()

    /**
     * 提示：走 Toast。
     * 非白色 textColor 视为错误提示（额外记一条警告日志）；白色或无法解析的颜色当作普通提示。
     */
    @JavascriptInterface
    fun showToast(msg: String, textColor: String) {
        // 解析颜色：非白色视为错误提示，白色或无法解析视为普通提示。
        val error = runCatching { Color.parseColor(textColor) != Color.WHITE }.getOrDefault(false)
        // "#FF0000" parses to non-white, so error is true, while "#FFFFFF" gives false. An
        // unparseable value makes parseColor throw, and getOrDefault turns that into false.
        showToast(msg, error)
    }

    @JavascriptInterface
    fun showToast(msg: String, isError: Boolean) {
        // The error text is logged right away; both kinds then show the same Toast.
        if (isError) LogUtils.w("H5 错误提示：$msg", "WebView")
        page.postToMain {
            // No Toast is shown if the page has no context.
            page.context?.toast(msg)
        }
    }

    /** 游戏返回。 */
    @JavascriptInterface
    fun onBack() {
        // The Page decides whether to step back or to close.
        page.postToMain { page.goBackOrClose() }
    }

    /**
     * Alias of onBack.
     */
    @JavascriptInterface
    fun closeGame() = onBack()

    /** 余额不足：跳到充值/钱包。 */
    @JavascriptInterface
    fun insufficient() {
        // Same effect as recharge.
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openWallet() }
    }

    /** H5 sdk 加载完成，仅记录日志。 */
    @JavascriptInterface
    fun hideSplash() {
        page.postToMain { LogUtils.d("游戏---H5 大游 sdk 加载完成", "引导-游戏") }
    }

    /** 游戏资源加载完毕，仅记录日志。 */
    @JavascriptInterface
    fun resLoadedEvent() {
        page.postToMain { LogUtils.d("游戏---H5 玩法资源加载完成", "引导-游戏") }
    }

    /** 点击充值（与 recharge 等价）。 */
    @JavascriptInterface
    fun clickRecharge() = recharge()

    /** 关闭 WebView（与 closeWeb 等价）。 */
    @JavascriptInterface
    fun newTppClose() = closeWeb()

    /** 游戏加载成功。 */
    @JavascriptInterface
    fun OpenGameSucc() {
        page.postToMain { LogUtils.d("游戏---H5 玩法加载成功", "引导-游戏") }
    }

    /** 选择国家/地区。 */
    @JavascriptInterface
    fun getCountry() {
        // Nothing is returned to H5 here; the Page runs the picker.
        page.postToMain { page.pickCountry() }
    }

    /** 创建房间。 */
    @JavascriptInterface
    fun createRoom() {
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openCreateRoom() }
    }

    /** 开始主播认证。 */
    @JavascriptInterface
    fun startAnchorCertification() {
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openFaceAuth() }
    }

    /** 设置交易密码：打开页面并关闭当前 WebView。 */
    @JavascriptInterface
    fun setTradePassword() {
        page.postToMain {
            // If this call yields null, for example when no capabilities are registered, the elvis
            // returns early and the WebView stays open. Otherwise the page is closed after
            // opening.
            WebViewCapabilitiesRegistry.capabilities?.openTradePassword() ?: return@postToMain
            page.requestClose()
        }
    }

    /** 进入指定房间。 */
    @JavascriptInterface
    fun goRoomActivity(roomId: Long) {
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.openRoom(roomId) }
    }

    /** 完成任务：把 JSON 透传给宿主。 */
    @JavascriptInterface
    fun goCompleteTask(json: String) {
        // The JSON string is passed on unparsed.
        page.postToMain { WebViewCapabilitiesRegistry.capabilities?.completeTask(json) }
    }

    /** 关闭 WebView。 */
    @JavascriptInterface
    fun closeWeb() {
        page.postToMain { page.requestClose() }
    }

    /**
     * Package names that pin intents to the two chat apps, and the action key sent to the host for
     * the rocket gift.
     */
    private companion object {
        const val WHATSAPP_PACKAGE = "com.whatsapp"
        const val TELEGRAM_PACKAGE = "org.telegram.messenger"
        const val ACTION_ROCKET_GIFT = "ROCKET_GIFT"
    }

    /** 桥接所在页面需要提供的能力。 */
    interface Page {
        /**
         * May be null when the page is not attached; bridge methods then return without acting.
         */
        val context: Context?

        fun goBackOrClose()

        /**
         * Receives true only for a purchase whose status is CONSUMED.
         */
        fun notifyGooglePayResult(success: Boolean)

        fun notifyImageUploadResult(result: ImageUploadResult)

        fun pickCountry()

        /**
         * Bridge methods route their UI and host actions through this hop, because
         * JavascriptInterface methods are invoked on a WebView background thread, not the main
         * thread.
         */
        fun postToMain(action: () -> Unit)

        fun requestClose()

        fun showRightButton(text: String)

        /**
         * Reported to H5 as statusBarHeight in getUserInfo.
         */
        fun statusBarHeightDp(): Int
    }

}
