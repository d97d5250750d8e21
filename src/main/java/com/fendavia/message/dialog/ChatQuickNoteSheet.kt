/*
 * Shows a bottom sheet where the user types a short note, with a live character counter and a
 * length cap, and passes the trimmed text to onSave. The constructor wires everything: window and
 * keyboard settings, focus handling on show, hiding the keyboard on drag or hide, and cleanup on
 * dismiss. When textReviewFrom is set, saving first runs a text check in a coroutine on the main
 * thread and saves only if it passes. The saving flag and loadingDialog are shared between the
 * save path and the dismiss listener. Callers only construct the sheet and call show().
 */
package com.fendavia.message.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.databinding.BottomSheetChatQuickNoteBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.data.base.ApiResult
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.YidunCheckRepository
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 通用短备注底部弹层，通过标题和提示文案区分使用场景。
 */
class ChatQuickNoteSheet(
    private val context: Context,
    private val titleRes: Int = R.string.message_quick_note_label,
    private val hintRes: Int = R.string.message_quick_note_enter_hint,
    private val maxLength: Int = NOTE_MAX_LENGTH,
    private val initialText: String = "",
    private val textReviewFrom: ImageCheckFrom? = null,
    private val onSave: (String) -> Unit
) {
    private val dialog = BottomSheetDialog(context)
    private val binding = BottomSheetChatQuickNoteBinding.inflate(LayoutInflater.from(context))
    /**
     * Lives as long as the dialog: the dismiss listener cancels it, which also cancels an
     * in-flight review and runs its finally block.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val reviewRepository by lazy { YidunCheckRepository() }
    /**
     * True while a review is running, so repeated taps on save start no second check.
     */
    private var saving = false
    private var loadingDialog: LoadingDialog? = null

    init {
        binding.tvTitle.setText(titleRes)
        binding.etNote.hint = context.getString(hintRes)
        dialog.setContentView(binding.root)
        dialog.window?.setDimAmount(0.5f)
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Focusability is switched back on here because prepareDismissIme turns it off. Posting
        // showIme lets the field take focus before the keyboard is asked for.
        dialog.setOnShowListener {
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(Color.TRANSPARENT)
            binding.etNote.isFocusable = true
            binding.etNote.isFocusableInTouchMode = true
            binding.etNote.requestFocus()
            binding.etNote.post { showIme() }
        }
        // Dragging or settling only hides the keyboard; the field stays usable until the sheet
        // reaches STATE_HIDDEN.
        dialog.behavior.addBottomSheetCallback(object : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // 拖动或回弹时隐藏输入法。
                    BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> hideImeOnly()
                    // 只有弹层真正要关闭时，才主动拆除输入焦点与键盘。
                    BottomSheetBehavior.STATE_HIDDEN -> prepareDismissIme()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
        })
        dialog.setOnDismissListener {
            // 弹层销毁时先隐藏键盘，再取消进行中的审核任务。
            prepareDismissIme()
            scope.cancel()
            loadingDialog?.dismissSafely()
            loadingDialog = null
        }
        // The filter is set before setText, so an initial text longer than maxLength is cut down.
        // For example, 40 characters become 30 with the default cap, and the coerced selection of
        // 30 stays inside the text.
        binding.etNote.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        binding.etNote.setText(initialText)
        if (initialText.isNotEmpty()) {
            binding.etNote.setSelection(initialText.length.coerceAtMost(maxLength))
        }
        // Needed because the watcher below is added after setText and never sees the initial text.
        updateCounter(binding.etNote.text?.length ?: 0)

        binding.etNote.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateCounter(s?.length ?: 0)
            }
        })

        binding.tvSave.onClick {
            // Surrounding spaces are dropped before saving, so "  hi " is saved as "hi".
            saveText((binding.etNote.text?.toString().orEmpty()).trim())
        }
    }

    /**
     * 配置了审核来源时，先走文本审核再保存；
     * 审核不通过或失败时阻断保存并提示用户。
     */
    private fun saveText(text: String) {
        if (saving) return
        val reviewFrom = textReviewFrom
        // Without a review source, even an empty trimmed string is saved.
        if (reviewFrom == null) {
            finishSave(text)
            return
        }
        // With a review source, blank input is ignored and no message is shown.
        if (text.isBlank()) return
        saving = true
        scope.launch {
            loadingDialog = LoadingDialog.show(context)
            try {
                when (val result = reviewRepository.checkText(text, reviewFrom)) {
                    is ApiResult.Success -> {
                        // A successful call whose data is false means the text was rejected, so
                        // the sheet stays open.
                        if (result.data) {
                            finishSave(text)
                        } else {
                            context.toast(R.string.message_quick_text_review_rejected)
                        }
                    }

                    is ApiResult.Error -> {
                        // Uses the server's message when it is not blank; otherwise it falls back
                        // to the generic failure text.
                        context.toast(result.message.ifBlank {
                            context.getString(R.string.message_quick_text_review_failed)
                        })
                    }
                }
            } finally {
                // Runs on success, on error and on cancellation by dismiss, so the spinner and the
                // saving flag are always reset.
                loadingDialog?.dismissSafely()
                loadingDialog = null
                saving = false
            }
        }
    }

    /**
     * Hides the keyboard before dismissing, then hands the text to the caller.
     */
    private fun finishSave(text: String) {
        prepareDismissIme()
        dialog.dismiss()
        onSave.invoke(text)
    }

    fun show() {
        dialog.show()
    }

    /**
     * Making the field unfocusable and setting the window to ALWAYS_HIDDEN keeps the keyboard from
     * reappearing while the sheet closes.
     */
    private fun prepareDismissIme() {
        binding.etNote.clearFocus()
        binding.etNote.isFocusable = false
        binding.etNote.isFocusableInTouchMode = false
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        hideImeOnly()
    }

    private fun showIme() {
        val imm = context.getSystemService(InputMethodManager::class.java) ?: return
        imm.showSoftInput(binding.etNote, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 清除输入框焦点并隐藏输入法，
     * 依次尝试输入框、弹层窗口和宿主 Activity 窗口的令牌。
     */
    private fun hideImeOnly() {
        binding.etNote.clearFocus()
        val imm = context.getSystemService(InputMethodManager::class.java) ?: return
        // Null tokens are dropped, and the Activity token is tried only when the context is an
        // Activity.
        val tokens = listOfNotNull(
            binding.etNote.windowToken,
            dialog.window?.decorView?.windowToken,
            (context as? Activity)?.window?.decorView?.windowToken
        )
        tokens.forEach { token ->
            imm.hideSoftInputFromWindow(token, 0)
        }
        (context as? Activity)?.currentFocus?.clearFocus()
    }

    private fun updateCounter(length: Int) {
        // Formats the current length against the cap, for example 12 and 30.
        binding.tvCounter.text = context.getString(R.string.message_quick_note_counter, length, maxLength)
    }

    private companion object {
        const val NOTE_MAX_LENGTH = 30
    }
}
