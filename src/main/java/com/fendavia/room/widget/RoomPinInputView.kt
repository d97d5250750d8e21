/*
 * Masks a PIN typed into a hidden editor across four display boxes: each text change in etPin
 * updates password, redraws the boxes and notifies onPasswordChanged. Tapping the boxes focuses
 * the editor again and asks for the soft keyboard.
 */
package com.fendavia.room.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ViewRoomPinInputBinding
import com.fendavia.core.ext.onClick

/**
 * 房间页密码输入视图：四个显示框展示掩码，底层输入框接收键盘输入。
 */
class RoomPinInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewRoomPinInputBinding.inflate(LayoutInflater.from(context), this)
    private val boxes = listOf(binding.tvBox1, binding.tvBox2, binding.tvBox3, binding.tvBox4)

    /** 当前完整密码。 */
    var password: String = ""
        /**
         * Only the editor's text watcher writes this value.
         */
        private set

    var onPasswordChanged: ((String) -> Unit)? = null

    init {
        binding.etPin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString().orEmpty()
                // Skips the redraw and the callback when the text did not change.
                if (value == password) return
                password = value
                renderBoxes()
                onPasswordChanged?.invoke(password)
            }
        })
        // A tap on the boxes sends focus back to the editor.
        binding.layoutBoxes.onClick { requestInput() }
        // Draws the empty state before any input arrives.
        renderBoxes()
    }

    fun requestInput() {
        // Focus comes first so the keyboard attaches to the editor; because the cast is nullable,
        // a missing service simply skips showing the keyboard.
        binding.etPin.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(binding.etPin, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun renderBoxes() {
        boxes.forEachIndexed { i, tv ->
            val filled = i < password.length
            tv.text = if (filled) MASK_CHAR else ""
            tv.setBackgroundResource(
                if (filled) R.drawable.bg_room_password_box else R.drawable.bg_room_password_box_empty
            )
        }
    }

    private companion object {
        const val MASK_CHAR = "•"
    }
}
