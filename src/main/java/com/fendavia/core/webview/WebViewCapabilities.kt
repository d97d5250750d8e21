package com.fendavia.core.webview

import android.app.Activity
import android.content.Intent
import com.fendavia.core.utils.LogUtils
import org.json.JSONObject

const val TAG_WEBVIEW = "WebView"

/** 宿主未覆盖的能力只记录一条警告日志。 */
private fun logUnsupported(action: String) {
    LogUtils.w("宿主未实现 H5 能力：$action", TAG_WEBVIEW)
}

/**
 * H5 业务能力提供者。
 *
 * 宿主只需覆盖自己接入的能力，其余默认实现只记录日志，H5 侧调用亦不会抛错。
 */
@Suppress("TooManyFunctions")
interface WebViewCapabilities {

    /** 当前登录用户信息，默认 null。 */
    fun userInfo(): WebViewUserInfo? = null

    /** 当前房间 id，默认 0。 */
    fun roomId(): Long = 0L

    /** 打开登录。 */
    fun openLogin() {
        logUnsupported("openLogin")
    }

    /** token 失效。 */
    fun onTokenInvalid() {
        logUnsupported("onTokenInvalid")
    }

    /**
     * Google Play 内购，结果 JSON 经 [onResult] 回传 H5。
     * 默认实现直接回 FAILED / UNSUPPORTED。
     */
    fun googlePay(
        request: GooglePayRequest,
        onResult: (JSONObject) -> Unit,
    ) {
        // The default still answers through onResult so the H5 side always gets a reply. It echoes
        // orderNo and productId so the page can match the failure to its request.
        onResult(
            JSONObject()
                .put("orderNo", request.orderNo)
                .put("productId", request.productId)
                .put("status", "FAILED")
                .put("code", "UNSUPPORTED"),
        )
    }

    /** 打开钱包。 */
    fun openWallet() {
        logUnsupported("openWallet")
    }

    /** 打开用户主页。 */
    fun openUserHome(userId: Long) {
        logUnsupported("openUserHome")
    }

    /** 打开聊天。 */
    fun openChat(userId: String, avatarUrl: String?) {
        logUnsupported("openChat")
    }

    /** 打开创建房间。 */
    fun openCreateRoom() {
        logUnsupported("openCreateRoom")
    }

    /** 打开人脸认证。 */
    fun openFaceAuth() {
        logUnsupported("openFaceAuth")
    }

    /** 打开交易密码。 */
    fun openTradePassword() {
        logUnsupported("openTradePassword")
    }

    /** 打开房间。 */
    fun openRoom(roomId: Long) {
        logUnsupported("openRoom")
    }

    /** 完成任务。 */
    fun completeTask(payload: String) {
        // The log line carries the full payload.
        logUnsupported("goCompleteTask payload=$payload")
    }

    /**
     * 处理 H5 动作，返回是否已处理。默认返回 false。
     */
    fun handleAction(action: String): Boolean {
        // The whole action string is logged. Returning false tells the caller that nothing handled
        // it.
        logUnsupported(action)
        return false
    }

    /**
     * H5 发起图片选择并上传，结果经 [onResult] 回传。
     *
     * @return 是否已处理。默认返回 false
     */
    fun pickImageAndUpload(
        onResult: (ImageUploadResult) -> Unit,
    ): Boolean {
        // The default never calls onResult, so a caller waiting only on the callback gets nothing;
        // check the return value.
        logUnsupported("pickImageAndUpload")
        return false
    }

    /** 国家选择页的 Intent，默认 null 表示不拉起选择器。 */
    fun countryPickerIntent(): Intent? = null

    /** 解析国家选择结果，默认 null。 */
    fun parseCountryPicked(resultCode: Int, data: Intent?): WebViewCountry? = null

    /** 引导开启悬浮窗权限。 */
    fun promptOverlayPermission(activity: Activity) {
        logUnsupported("promptOverlayPermission")
    }
}
