/*
 * Resolves a Context to its Activity, lifecycle owner or fragment manager, and checks whether it
 * can still show UI. findActivity and findLifecycleOwner unwrap ContextWrapper layers through
 * baseContext until they find a match or reach a non-wrapper. shareText uses findActivity to
 * decide whether the chooser needs a new task.
 */
package com.fendavia.core.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Context 扩展函数类
 */

/**
 * 获取有效的 Activity，如果 Activity 已销毁或正在销毁，则返回 null
 */
fun Context?.getActivityIfAvailable(): AppCompatActivity? {
    // Unlike findActivity, this does not unwrap wrappers, so a ContextWrapper around an activity
    // yields null.
    val activity = this as? AppCompatActivity
        ?: return null
    return if (!activity.isFinishing && !activity.isDestroyed) activity else null
}

/**
 * 获取 FragmentManager，仅 AppCompatActivity 可用
 */
fun Context.getSupportFragmentManager(): FragmentManager {
    // Throws ClassCastException for any Context that is not an AppCompatActivity.
    return (this as AppCompatActivity).supportFragmentManager
}

/**
 * 判断 Activity 是否未销毁且至少处于 STARTED 状态
 */
fun Context.isVisible(): Boolean {
    return this is AppCompatActivity
            && !this.isFinishing
            && !this.isDestroyed
            && this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}

/**
 * 分享文本内容
 */
fun Context.shareText(text: String): Boolean {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    val chooser = Intent.createChooser(shareIntent, null)
    if (findActivity() == null) {
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // Returns false instead of throwing when the start fails, for example when no app handles the
    // intent.
    return runCatching { startActivity(chooser) }.isSuccess
}

/**
 * 向上查找创建该 Context 的生命周期拥有者
 */
fun Context?.findLifecycleOwner(): LifecycleOwner? {
    var current: Context? = this
    while (current != null) {
        if (current is LifecycleOwner) {
            return current
        }
        // The walk stops when a context is not a ContextWrapper, because the safe cast then yields
        // null.
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}

/**
 * 向上查找包装链中的 Activity，找不到返回 null
 */
fun Context?.findActivity(): Activity? {
    var current: Context? = this
    while (current != null) {
        if (current is Activity) {
            return current
        }
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}
