package com.fendavia.core.loading

/**
 * 由 app 层实现的 loading 弹窗视图。
 * 由 [LoadingViewProvider] 在构造时绑定 Activity，因此方法不接收 Context。
 */
interface LoadingView {
    /** 显示 loading，[message] 为提示文案。 */
    fun show(message: String)

    /** 隐藏/销毁 loading。 */
    fun dismiss()

    /** 用户取消时的回调。 */
    fun setOnCancel(listener: (() -> Unit)?) {}

    /** 点击返回键时的回调。 */
    fun setOnBack(listener: (() -> Unit)?) {}
}
