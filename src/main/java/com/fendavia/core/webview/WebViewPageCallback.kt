package com.fendavia.core.webview

/**
 * [WebViewFragment] 向宿主容器反馈的页面事件：标题、右上角按钮、请求关闭。
 */
interface WebViewPageCallback {
    /** H5 页面标题变更（用于同步标题栏文案） */
    fun onTitleChanged(title: String)

    /** 右侧按钮文字刷新 */
    fun onRightButtonChanged(text: String)

    /** 请求关闭当前容器 */
    fun onRequestClose()
}
