/*
 * Places the caret after the last character of the current text.
 */
package com.fendavia.core.ext

import android.widget.EditText

/**
 * EditText 扩展函数类
 */

/**
 * 将光标移动到文本末尾
 */
fun EditText.moveCursorToEnd() {
    setSelection(text.length)
}
