/*
 * Shows a bottom-anchored text input sheet whose length is capped either by a character-count
 * LengthFilter or by Utf8ByteLengthFilter, depending on limitByUtf8Bytes. A TextWatcher keeps the
 * counter and the enabled state of the save button in step with each edit. Saving trims the text,
 * checks it against the limits and then hands it to onSave. The submitted and dismissedByHost
 * flags are set before a dismissal so that onDialogDismissed calls onCancel only when the sheet
 * closes some other way.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.fendavia.chat.databinding.DialogRoomNameInputBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.ui.text.Utf8ByteLengthFilter
import com.fendavia.ui.widget.BaseDialog

/** 底部弹出的房间文本输入框，可按字符数或 UTF-8 字节数限制长度。 */
class RoomInputDialog(
    context: Context,
    private val title: CharSequence,
    private val maxLength: Int,
    private val minLength: Int = 0,
    private val incompleteTipRes: Int = 0,
    private val initialText: String = "",
    private val multiline: Boolean = false,
    private val limitByUtf8Bytes: Boolean = false,
    private val onCancel: () -> Unit = {},
    private val onSave: (String) -> Unit,
) : BaseDialog<DialogRoomNameInputBinding>(context) {

    // Must be set before dismissSafely, because onDialogDismissed reads it to tell a save apart
    // from a cancel.
    private var submitted = false
    private var dismissedByHost = false
    override val widthRatio: Float? get() = null

    override fun createBinding(inflater: LayoutInflater) = DialogRoomNameInputBinding.inflate(inflater)

    override fun initView() {
        applyWindow()
        binding.tvTitle.text = title
        initInput()
        binding.tvSave.onClick { save() }
    }

    private fun initInput() {
        binding.run {
            if (!limitByUtf8Bytes) {
                // In character mode the filter goes on before setText, so an over-long initialText
                // is cut to maxLength characters.
                etInput.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            etInput.inputType = if (multiline) {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            } else {
                InputType.TYPE_CLASS_TEXT
            }
            etInput.imeOptions = if (multiline) {
                EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NONE
            } else {
                EditorInfo.IME_ACTION_DONE
            }
            etInput.setText(initialText)
            // Puts the caret after the initial text, or at 0 when the text is null.
            etInput.setSelection(etInput.text?.length ?: 0)
            if (limitByUtf8Bytes) {
                // In byte mode the filter goes on only after setText, so an initialText above the
                // byte limit is kept whole rather than truncated.
                etInput.filters = arrayOf(Utf8ByteLengthFilter(maxLength))
            }
            // Runs once before the listener is attached so the counter shows the initial text.
            updateCounter()
            etInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) = updateCounter()
            })
        }
    }

    private fun save() {
        val rawText = binding.etInput.text?.toString().orEmpty()
        // Unchanged initial text in byte mode closes the sheet without calling onSave, yet counts
        // as submitted so onCancel is not fired either.
        if (limitByUtf8Bytes && rawText == initialText) {
            submitted = true
            dismissSafely()
            return
        }
        // Limits are checked on the trimmed text, e.g. with minLength 2, "  a " becomes "a" of
        // length 1 and only the tip toast is shown.
        val text = rawText.trim()
        // An edited text still over the byte limit returns silently and leaves the sheet open.
        if (limitByUtf8Bytes && Utf8ByteLengthFilter.byteLength(text) > maxLength) return
        if (minLength > 0 && text.length < minLength) {
            context.toast(incompleteTipRes)
            return
        }
        submitted = true
        onSave(text)
        dismissSafely()
    }

    /** 由宿主关闭弹窗，此时不触发 [onCancel]。 */
    fun dismissByHost() {
        if (isShowing) {
            dismissedByHost = true
            dismissSafely()
        }
    }

    // Any dismissal not started by save or dismissByHost counts as a cancel.
    override fun onDialogDismissed() {
        if (!submitted && !dismissedByHost) onCancel()
    }

    private fun updateCounter() {
        val text = binding.etInput.text?.toString().orEmpty()
        val usedLength = if (limitByUtf8Bytes) Utf8ByteLengthFilter.byteLength(text) else text.length
        binding.tvCounter.text = "$usedLength/$maxLength"
        // Character mode always enables save; byte mode disables it only when over the limit and
        // changed, e.g. 12 of 10 bytes with edited text.
        binding.tvSave.isEnabled = !limitByUtf8Bytes || usedLength <= maxLength || text == initialText
    }

    private fun applyWindow() {
        val window = window ?: return
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Resizes the window when the keyboard opens so the input stays above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

}
