/*
 * Builds a bottom sheet for reporting a chat user, with a header showing the avatar, name and ID,
 * a row of tappable reason chips, an optional free-text field and a submit button. The init block
 * wires everything once. Each chip tap updates selectedReason, and syncSubmitEnabled then
 * recomputes the button from selectedReason and submitting. Submit checks the numeric user ID,
 * locks the button and sends the report on the lifecycle owner's coroutine scope. Success
 * dismisses the sheet, while an error shows a message and unlocks the button for a retry.
 */
package com.fendavia.message.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.R
import com.fendavia.chat.databinding.BottomSheetChatReportBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.message.data.model.request.ReportSubmitReq
import com.fendavia.message.data.repository.MessageRepository
import com.fendavia.message.report.ReportReasons
import com.fendavia.ui.text.EthiopicTextView
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.launch

/**
 * 交互：
 * - 举报原因单选；描述可选
 * - 举报成功：toast + 关闭弹框
 */
class ChatReportSheet(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val userId: String,
    private val nickname: String,
    private val avatarUrl: String?
) {
    companion object {
        private const val TAG = "TencentIM"
    }

    private val dialog: BottomSheetDialog = BottomSheetDialog(context)
    /**
     * Its root becomes the dialog's content in init.
     */
    private val binding: BottomSheetChatReportBinding =
        BottomSheetChatReportBinding.inflate(LayoutInflater.from(context))
    private val repository: MessageRepository by lazy { MessageRepository() }

    /**
     * Null means no reason is chosen. It holds the displayed chip text, which is also sent as the
     * report reason.
     */
    private var selectedReason: String? = null
    /**
     * True from the start of a request until it fails. It stays true after success because the
     * sheet is dismissed then.
     */
    private var submitting = false

    init {
        dialog.setContentView(binding.root)
        dialog.window?.setDimAmount(0.5f)
        // The bottom-sheet container is looked up only once the dialog is showing. Its background
        // is cleared so the layout's own background is what shows.
        dialog.setOnShowListener {
            val sheet = dialog.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundColor(Color.TRANSPARENT)
        }
        bindHeader()
        bindReasons()
        bindActions()
        // Starts with submit disabled, because no reason is selected yet.
        syncSubmitEnabled()
    }

    fun show() { dialog.show() }

    private fun bindHeader() {
        bindRequiredLabel(binding.tvReasonLabel)
        bindRequiredLabel(binding.tvDetailLabel)
        // A blank nickname falls back to the raw userId.
        binding.tvNickname.text = if (nickname.isBlank()) userId else nickname
        binding.tvUserId.text = context.getString(com.fendavia.core.R.string.message_chat_report_id_format, userId)
        GlideUtils.load(context, avatarUrl, binding.ivAvatar, isCircle = true)
    }

    /** "*" + 文案 -> 红色星号 + 正文颜色 */
    private fun bindRequiredLabel(tv: TextView) {
        val content = context.getString(com.fendavia.core.R.string.message_chat_report_describe)
        val full = "*$content"
        val redColor = ContextCompat.getColor(context, R.color.message_color_ff2b5d)
        val normalColor = ContextCompat.getColor(context, R.color.message_color_333333)
        val spannable = SpannableString(full).apply {
            setSpan(ForegroundColorSpan(redColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(normalColor), 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv.text = spannable
    }

    private fun bindReasons() {
        // Clears any existing children so that binding again does not duplicate the chips.
        binding.flowReasons.removeAllViews()
        ReportReasons.all.forEach { resId ->
            val reason = context.getString(resId)
            val chip: TextView = EthiopicTextView.create(context).apply {
                text = reason
                textSize = 12f
                gravity = Gravity.CENTER
                includeFontPadding = false
                setPadding(dp(8), dp(4), dp(8), dp(4))
                setBackgroundResource(R.drawable.bg_chat_report_reason_normal)
                setTextColor(ContextCompat.getColor(context, R.color.message_color_666666))
                // The chip passes itself, so the highlight is matched by view identity rather than
                // by text.
                onClick { selectReason(reason, this) }
            }
            binding.flowReasons.addView(chip)
        }
    }

    /** 选中/取消选中：选中项切换背景并显示白字，其余恢复默认。 */
    private fun selectReason(reason: String, chip: TextView) {
        // Tapping the selected reason again clears it, and tapping another one replaces it.
        selectedReason = if (selectedReason == reason) null else reason
        for (i in 0 until binding.flowReasons.childCount) {
            // Children that are not TextViews are skipped.
            val child = binding.flowReasons.getChildAt(i) as? TextView ?: continue
            // After a clear, no child is highlighted. Otherwise only the tapped chip is.
            val selected = selectedReason != null && child === chip
            child.setBackgroundResource(
                if (selected) R.drawable.bg_chat_report_reason_selected
                else R.drawable.bg_chat_report_reason_normal
            )
            child.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.message_color_ffffff else R.color.message_color_666666
                )
            )
        }
        syncSubmitEnabled()
    }

    private fun bindActions() {
        binding.etDetail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // This runs after every edit, though the enabled state reads only the reason and the
            // submitting flag.
            override fun afterTextChanged(s: Editable?) = syncSubmitEnabled()
        })
        binding.ivBack.onClick { dialog.dismiss() }
        binding.tvSubmit.onClick {
            // Guards against a click reaching a disabled button.
            if (!binding.tvSubmit.isEnabled) return@onClick
            submit()
        }
    }

    private fun syncSubmitEnabled() {
        // Enabled needs a non-blank reason and no request in flight.
        val enabled = !selectedReason.isNullOrBlank() && !submitting
        binding.tvSubmit.isEnabled = enabled
        binding.tvSubmit.isClickable = enabled
        binding.tvSubmit.setBackgroundResource(
            if (enabled) R.drawable.bg_chat_report_submit else R.drawable.bg_chat_report_submit_disabled
        )
    }

    private fun submit() {
        val reason = selectedReason ?: return
        if (reason.isBlank()) return
        // The ID must parse as a Long: "10086" becomes 10086, while "abc" gives null, which shows
        // the failure toast without locking the button.
        val uid = userId.toLongOrNull()
        if (uid == null) {
            LogUtils.w("举报提交跳过：userId 非法 userId=$userId", TAG)
            toast(context, com.fendavia.core.R.string.message_chat_report_failed)
            return
        }
        // Blocks a second tap while a request is in flight.
        if (submitting) return
        submitting = true
        syncSubmitEnabled()

        // The text is trimmed, and a blank result is sent as null content.
        val detail = binding.etDetail.text?.toString()?.trim().orEmpty()
        val hasDetail = detail.isNotBlank()
        LogUtils.i("举报提交 userId=$uid reason=$reason hasContent=$hasDetail", TAG)
        // lifecycleScope is cancelled when the owner is destroyed, and a cancelled request skips
        // both branches.
        lifecycleOwner.lifecycleScope.launch {
            val result = repository.submitReport(
                ReportSubmitReq(
                    userId = uid, reason = reason,
                    content = detail.ifBlank { null }
                )
            )
            when (result) {
                is ApiResult.Success -> {
                    LogUtils.i("举报成功 userId=$uid", TAG)
                    toast(context, com.fendavia.core.R.string.message_chat_report_success)
                    // submitting is not reset here, because the sheet closes.
                    dialog.dismiss()
                }
                is ApiResult.Error -> {
                    LogUtils.w("举报失败 userId=$uid code=${result.code} msg=${result.message}", TAG)
                    toast(
                        context,
                        result.message.ifBlank { context.getString(com.fendavia.core.R.string.message_chat_report_failed) }
                    )
                    // Unlocks the button so the user can retry.
                    submitting = false
                    syncSubmitEnabled()
                }
            }
        }
    }

    /**
     * Converts dp to pixels and truncates. With a density of 2.625, dp(8) gives 21 and dp(4) gives
     * 10 (10.5 truncated).
     */
    private fun dp(value: Int): Int =
        (value * context.resources.displayMetrics.density).toInt()
}
