/*
 * Null-tolerant String helpers, plus clipboard read and write through the ClipboardManager of
 * AppManager.current, returning false or null when no context or service exists.
 */
package com.fendavia.core.ext

import android.content.ClipData
import android.content.ClipboardManager
import androidx.core.content.ContextCompat
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils

fun String?.isNotNullAndNotEmpty() = !isNullOrEmpty()

fun String?.log(tag: String? = null) {
    LogUtils.d("${tag.orDefault()}  $this")
}

fun String?.emptyToNull(): String? {
    // Only null and "" become null; a blank " " is returned unchanged.
    return if (isNullOrEmpty()) null else this
}

fun String?.ifEmptyOrNull(action: () -> Unit) {
    if (isNullOrEmpty()) {
        action()
    }
}

fun String?.copyToClipboard(label: String = "text"): Boolean {
    // Blank text such as "  " is refused with false.
    if (isNullOrBlank()) return false
    val manager = systemClipboard() ?: return false
    manager.setPrimaryClip(ClipData.newPlainText(label, this))
    return true
}

fun clipboardText(): String? {
    val context = AppManager.current ?: return null
    val manager = systemClipboard() ?: return null
    val clip = manager.primaryClip ?: return null
    if (clip.itemCount <= 0) return null
    // Only the first item is read; coerceToText also turns non-text items, such as a URI, into
    // text.
    return clip.getItemAt(0)?.coerceToText(context)?.toString()
}

private fun systemClipboard(): ClipboardManager? {
    val context = AppManager.current ?: return null
    return ContextCompat.getSystemService(context, ClipboardManager::class.java)
}
