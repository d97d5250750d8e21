/*
 * Nullable Int helpers for Android in which null counts as zero for unit conversion, counting and
 * time math. Toasts and string lookups use the current context from AppManager, and pixel sizes
 * come from the density and font scale of currentResources().
 */
package com.fendavia.core.ext

import android.content.Context
import android.content.res.Resources
import com.fendavia.core.utils.AppManager

/**
 * Null does nothing; otherwise the value is used as a string resource id and shown only if
 * AppManager returns a current context.
 */
fun Int?.toast() {
    this?.let { resId -> AppManager.getCurrent()?.toast(resId) }
}

fun Int?.toastError() {
    this?.toast()
}

fun Int?.orDefault(def: Int = 0): Int {
    return this ?: def
}
fun Int?.dp2px(): Int {
    val scale = currentResources().displayMetrics.density
    // Adds 0.5 before truncating, so the result rounds to the nearest pixel: 10 at density 2.75
    // gives 27.5 + 0.5, so 28.
    return (orDefault() * scale + 0.5f).toInt()
}

fun Int?.px2dp(): Int {
    val scale = currentResources().displayMetrics.density

    return (orDefault() / scale + 0.5f).toInt()
}


/**
 * int转px
 */
fun Int?.sp2px(): Int {
    val resources: Resources = currentResources()
    val scale = resources.displayMetrics.density
    val fontScale = resources.configuration.fontScale
    // Font scale multiplies on top of density: 10 at density 2 and font scale 1.5 gives 30.5, so
    // 30.
    return (orDefault() * scale * fontScale + 0.5f).toInt()
}


fun Int?.dp(): Int {
    return this.dp2px()
}
fun Int?.sp(): Int {
    return this.sp2px()
}

/**
 * 是否为null或=0
 */

fun Int?.isNullOrZero(): Boolean{
    return orDefault() == 0
}

fun Int?.isNotNullAndNotZero(): Boolean {
    return this != null && this != 0
}


/**
 *返回 分：秒
 */
fun Int?.toStringMinSec(): String {
    if (this != null) {
        val min = this / 60
        val sec = this % 60
        // 125 seconds gives min 2 and sec 5, printed as "02:05".
        return min.toString().padStart(2, '0') + ":" + sec.toString().padStart(2, '0')
    }
    return "00:00"
}

fun Int.resIdToString(context: Context? = AppManager.getCurrent(), vararg values: Any?): String {
    return context?.getString(this, *values) ?: ""
}


/**
 * @return 0
 */
fun Int?.toStringDefaultZero(): String {
    return orDefault().toString()
}


/**
 * @return ""
 */
fun Int?.toStringDefaultEmpty(): String {
    return this?.toString() ?: ""
}

/**
 * @return milliseconds
 */
fun Int?.seconds(): Long {
    return orDefault() * 1000L
}

fun Int?.minutes(): Long {
    return seconds() * 60L
}

fun Int?.hours(): Long {
    return minutes() * 60L
}

fun Int?.days(): Long {
    return hours() * 24L
}


/**
 * @return 100>= 99+
 */
fun Int?.to99String(): String {
    return this?.let {
        if (it <= 99) {
            return "$it"
        } else {
            return "99+"
        }
    }?:"0"
}

/**
 * 余额展示处理
 */
fun Int?.getMoneyForShow() = orDefault().toLong().getMoneyForShow()
