package com.fendavia.core.ext

import android.content.Context
import android.content.res.Resources
import android.widget.Toast
import com.fendavia.core.utils.AppManager

private const val PHONE_LENGTH = 11

/**
 * 校验手机号格式
 */
fun String.isPhone(): Boolean {
    // Char.isDigit also accepts non-ASCII Unicode digits.
    return length == PHONE_LENGTH && all { it.isDigit() }
}

/**
 * 手机号脱敏
 */
fun String.maskPhone(): String {
    // Keeps the first 3 and last 4 digits, e.g. "13812345678" becomes "138****5678".
    return if (isPhone()) replaceRange(3, 7, "****") else this
}

/**
 * String 默认值扩展
 */
fun String?.orDefault(default: String = ""): String {
    // Blank strings also yield the default, not just null.
    return if (this.isNullOrBlank()) {
        default
    } else this
}

/**
 * Context 扩展函数
 */
fun Context.dp2px(dp: Float) = (resources.displayMetrics.density * dp + 0.5f).toInt()

/**
 * The same in the two-argument form many views call; its own JVM name, since both would compile to
 * dp2px(Context, float).
 */
@JvmName("dp2pxOf")
fun dp2px(context: Context, dp: Float) = context.dp2px(dp)

/**
 * Rounds to nearest, e.g. 31px at density 3 gives 10.33 + 0.5, so 10.
 */
fun Context.px2dp(px: Float) = (px / resources.displayMetrics.density + 0.5f).toInt()


/**
 * 获取当前应用 Resources
 */
fun currentResources(): Resources {
    // Falls back to system resources when no current component is set.
    return AppManager.current?.resources ?: Resources.getSystem()
}

/**
 * Context 显示 Toast
 */
fun Context.toast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.toast(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

/** 显示 Toast；[context] 为空时不显示。 */
@JvmName("toastIn")
fun toast(context: Context?, text: CharSequence?) {
    if (context == null || text.isNullOrEmpty()) return
    context.toast(text)
}

@JvmName("toastIn")
fun toast(context: Context?, resId: Int) {
    context?.toast(resId)
}
