/*
 * Bottom-sheet dialog that edits either the nickname or the bio, checks the trimmed text against a
 * per-field length limit, and sends it through UserRepository.editUserInfo. For a nickname,
 * initView first calls loadFee to fetch the rename price. Until a usable fee is stored,
 * updateInputState keeps Save disabled and save returns early. save may route through a
 * ConfirmDialog before submit, which locks the dialog, sends the request and, on success, updates
 * MyInfoStore and calls onSaved. busy, saving, fee and confirmation are shared by these methods on
 * the main thread, and dismiss cancels the coroutine scope.
 */
package com.fendavia.main.mine.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.fendavia.chat.databinding.DialogProfileNicknameBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiErrorType
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.data.user.model.EditUserInfoRequest
import com.fendavia.data.user.model.NicknameFreeInfoResp
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.ui.text.Utf8ByteLengthFilter
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.ConfirmDialog
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * originalValue is compared with the trimmed input, so unchanged text can never be submitted;
 * onSaved receives the trimmed value only after a successful save.
 */
class ProfileTextEditDialog(
    context: Context,
    private val originalValue: String,
    private val field: Field,
    private val onSaved: (String) -> Unit = {}
) : BaseDialog<DialogProfileNicknameBinding>(context) {

    enum class Field { NICKNAME, BIO }

    private companion object {
        const val TAG = "Mine"
    }

    override val widthRatio: Float? = null

    private val repository by lazy { UserRepository() }
    // Main.immediate keeps every result handler on the main thread, so binding writes and the
    // busy, saving and fee fields need no locking; SupervisorJob keeps one failed child from
    // cancelling the scope.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    // Both limits are in the unit inputLength returns: Utf8ByteLengthFilter.byteLength for the
    // nickname, plain character count for the bio.
    private val maxLength = when (field) {
        Field.NICKNAME -> 16
        Field.BIO -> 100
    }

    // Null means no usable price is known, which blocks nickname saves.
    private var fee: NicknameFreeInfoResp? = null
    // busy covers both fee loading and submitting, while saving covers only submitting and is what
    // disables the text field.
    private var busy = false
    private var saving = false
    private var confirmation: ConfirmDialog? = null

    override fun createBinding(inflater: LayoutInflater): DialogProfileNicknameBinding {
        return DialogProfileNicknameBinding.inflate(inflater)
    }

    override fun initView() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.5f)
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        }

        binding.tvTitle.setText(
            when (field) {
                Field.NICKNAME -> R.string.profile_edit_nickname
                Field.BIO -> R.string.profile_edit_bio
            }
        )
        // The filter limits typing by the same measure inputLength uses, so the counter and the
        // save check agree with what can be entered.
        binding.etInput.filters = arrayOf<InputFilter>(
            when (field) {
                Field.NICKNAME -> Utf8ByteLengthFilter(maxLength)
                Field.BIO -> InputFilter.LengthFilter(maxLength)
            }
        )
        // setHorizontallyScrolling(false) wraps long text instead of scrolling it sideways.
        // MULTI_LINE is set only for BIO so the nickname keeps its Done action.
        binding.etInput.inputType = InputType.TYPE_CLASS_TEXT or
            when (field) {
                Field.NICKNAME -> InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                Field.BIO -> InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
        binding.etInput.setHorizontallyScrolling(false)
        binding.etInput.imeOptions =
            (if (field == Field.BIO) EditorInfo.IME_ACTION_NONE else EditorInfo.IME_ACTION_DONE) or
                EditorInfo.IME_FLAG_NO_EXTRACT_UI
        binding.tvFee.isVisible = field == Field.NICKNAME
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            override fun afterTextChanged(s: Editable?) = updateInputState()
        })
        // Only Done triggers save; the bio uses IME_ACTION_NONE, so Enter there inserts a line
        // break instead.
        binding.etInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                save()
                true
            } else {
                false
            }
        }
        binding.tvSave.onClick { save() }
        // tvFee doubles as a retry button: it reloads only when no fee was stored and no request
        // is running.
        binding.tvFee.onClick {
            if (fee == null && !busy) {
                loadFee()
            }
        }

        binding.etInput.requestFocus()
        // loadFee ends with setBusy(false), which refreshes the state; the bio has no fee, so it
        // refreshes directly.
        if (field == Field.NICKNAME) loadFee() else updateInputState()
    }

    override fun onStart() {
        super.onStart()
        // Posting waits until the field is attached so showSoftInput has a window, and isShowing
        // covers a dismiss that happens before the runnable runs.
        binding.etInput.post {
            if (!isShowing) return@post
            binding.etInput.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(binding.etInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun loadFee() {
        if (field != Field.NICKNAME || busy) return
        // Clearing fee first keeps Save disabled while the price reloads, so an older price cannot
        // be confirmed.
        fee = null
        setBusy(true)
        binding.tvFee.setText(R.string.discover_loading)
        scope.launch {
            when (val result = repository.nicknameFreeInfo()) {
                is ApiResult.Success -> {
                    val value = result.data
                    val paid = value.isFree
                    val amount = value.amount
                    // The response is kept only when both fields are present and the amount is not
                    // negative, otherwise fee stays null and tvFee shows the retry text; isFree =
                    // true with amount 50 picks the paid string with 50 after the coin.
                    if (paid != null && amount != null && amount >= 0L) {
                        fee = value
                        binding.tvFee.text = amountText(
                            if (paid) R.string.profile_nickname_paid else R.string.profile_nickname_free,
                            amount
                        )
                    } else {
                        binding.tvFee.setText(R.string.profile_nickname_retry)
                    }
                }
                is ApiResult.Error -> {
                    LogUtils.w(
                        "昵称费用加载失败 code=${result.code} msg=${result.message}",
                        TAG
                    )
                    binding.tvFee.setText(R.string.profile_nickname_retry)
                }
            }
            // Runs after either branch, clearing busy and recomputing Save.
            setBusy(false)
        }
    }

    private fun save() {
        // The isShowing check stops repeated Done presses from stacking a second confirmation.
        if (busy || confirmation?.isShowing == true) return
        val value = binding.etInput.text?.toString()?.trim().orEmpty()
        // Repeats the rules of updateInputState, because the Done key reaches save without going
        // through the Save button's enabled state.
        if (value.isEmpty() || inputLength(value) > maxLength || value == originalValue) return
        if (field == Field.BIO) {
            submit(value)
            return
        }
        val info = fee ?: return
        // Confirmation appears only when isFree is true and the amount is above 0. isFree true
        // with amount 0, or isFree false, submits directly; here amount is non-null because the ?:
        // 0L check passed with a positive value.
        if (info.isFree == true && (info.amount ?: 0L) > 0) {
            confirmation = ConfirmDialog(
                context = context,
                message = amountText(R.string.profile_nickname_confirm, requireNotNull(info.amount)),
                title = context.getString(R.string.profile_nickname_tips),
                onConfirm = { submit(value) }
            ).also { it.showSafely() }
        } else {
            submit(value)
        }
    }

    private fun submit(value: String) {
        // The isShowing check covers onConfirm firing after this dialog has already closed.
        if (busy || !isShowing) return
        saving = true
        setBusy(true)
        // Back and outside taps are blocked while the request runs, and are restored only on the
        // error path.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        scope.launch {
            val request = when (field) {
                Field.NICKNAME -> EditUserInfoRequest(nickname = value)
                Field.BIO -> EditUserInfoRequest(sign = value)
            }
            LogUtils.i(
                "资料编辑提交 field=${field.name} len=${value.length}",
                TAG
            )
            when (val result = repository.editUserInfo(request)) {
                is ApiResult.Success -> {
                    // Only the nickname is copied into MyInfoStore.
                    if (field == Field.NICKNAME) {
                        MyInfoStore.updateNickname(value)
                    }
                    dismissSafely()
                    onSaved(value)
                }
                is ApiResult.Error -> {
                    LogUtils.w(
                        "资料编辑失败 field=${field.name} code=${result.code} " +
                            "msg=${result.message}",
                        TAG
                    )
                    // saving is cleared before setBusy(false) so that setBusy re-enables the text
                    // field.
                    saving = false
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    setBusy(false)
                    // Business errors that carry a message show the server text, and every other
                    // failure shows the generic save-failed string.
                    if (result.type == ApiErrorType.BUSINESS && !result.message.isNullOrBlank()) {
                        context.toast(result.message)
                    } else {
                        context.toast(R.string.profile_edit_save_failed)
                    }
                    if (field == Field.NICKNAME) {
                        // Reloading clears fee, so Save stays disabled until a fresh price
                        // arrives; busy is already false here, so loadFee does not return early.
                        loadFee()
                    }
                }
            }
        }
    }

    private fun setBusy(value: Boolean) {
        busy = value
        binding.progress.isVisible = value
        // The field follows saving, not busy, so the user can keep typing while only the fee
        // loads.
        binding.etInput.isEnabled = !saving
        updateInputState()
    }

    private fun updateInputState() {
        val value = binding.etInput.text?.toString().orEmpty()
        val length = inputLength(value)
        binding.tvCounter.text = context.getString(R.string.profile_text_counter, length, maxLength)
        // Example: a nickname with a fee loaded, text "  Ann " and originalValue "Ann" trims to
        // the original, so Save stays disabled at alpha 0.5.
        binding.tvSave.isEnabled = !busy &&
            (field == Field.BIO || fee != null) &&
            value.trim().isNotEmpty() &&
            value.trim() != originalValue &&
            length <= maxLength
        binding.tvSave.alpha = if (binding.tvSave.isEnabled) 1f else 0.5f
    }

    // Gives the measure used by the counter, the Save state and the limit check in save.
    private fun inputLength(value: String): Int {
        return when (field) {
            Field.NICKNAME -> Utf8ByteLengthFilter.byteLength(value)
            Field.BIO -> value.length
        }
    }

    // The object replacement character is drawn as a coin icon; the amount after it is tinted.
    private fun amountText(@StringRes res: Int, amount: Long): CharSequence {
        val formatted = NumberFormat.getIntegerInstance().format(amount)
        val token = "\uFFFC $formatted"
        val value = SpannableStringBuilder(context.getString(res, token))
        val index = value.indexOf(token)
        // If the resource text does not contain the token, the plain text is returned without the
        // icon or the tint.
        if (index < 0) return value
        val icon = requireNotNull(
            ContextCompat.getDrawable(context, com.fendavia.chat.R.mipmap.ic_profile_nickname_coin)
        )
        // 15 dp converted to pixels, for example 45 px at density 3.
        val size = (15f * context.resources.displayMetrics.density).toInt()
        icon.setBounds(0, 0, size, size)
        // With the token at index i, the icon covers i to i+1, and the tint skips the space and
        // covers i+2 to i+7 for "1,200".
        value.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        value.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, com.fendavia.chat.R.color.color_FFA70F)),
            index + 2,
            index + token.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return value
    }

    override fun dismiss() {
        // Closes a pending confirmation so its onConfirm cannot run after this dialog is gone.
        confirmation?.dismissSafely()
        confirmation = null
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(window?.decorView?.windowToken, 0)
        // Cancelling the scope stops pending fee or save coroutines before they touch the binding
        // of the dismissed dialog.
        scope.cancel()
        super.dismiss()
    }
}
