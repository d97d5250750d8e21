/*
 * Shows a birthday picker sheet and saves a changed date to the user profile. When a date is
 * confirmed, it is compared with the parsed starting birthday: an unchanged date just closes the
 * sheet, while a changed one locks the sheet, shows a loading dialog and sends the update from a
 * main-thread coroutine. Success closes the sheet and then passes the submitted text to `onSaved`;
 * failure unlocks the sheet so the user can retry. `dismiss` closes any loading dialog and cancels
 * the coroutine scope.
 */
package com.fendavia.main.mine.dialog

import android.content.Context
import com.fendavia.core.R
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.data.user.model.EditUserInfoRequest
import com.fendavia.ui.util.BirthdayRules
import com.fendavia.ui.widget.BirthdayPickerSheet
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 我的 · 资料修改生日（Dialog + [BirthdayPickerSheet]）。
 * 无变化直接关闭；有变化调生日接口更新。
 */
class ProfileBirthdayDialog(
    context: Context,
    birthday: String?,
    private val onSaved: (String) -> Unit = {},
) : BirthdayPickerSheet(
    context,
    initial = BirthdayRules.parseDisplayOrApi(birthday),
) {
    private val repository by lazy { UserRepository() }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    // Parsed the same way as the picker's initial value, so confirming without changes compares
    // equal.
    private val original = BirthdayRules.parseDisplayOrApi(birthday)
    private var loading: LoadingDialog? = null
    private var busy = false

    override fun onDateConfirmed(parts: BirthdayRules.DateParts) {
        // Drops repeat confirmations while a request is still running.
        if (busy) return
        if (parts == original) {
            dismissSafely()
            return
        }
        val text = BirthdayRules.formatApi(parts.year, parts.month, parts.day)
        busy = true
        // Blocks back-press and outside taps so the sheet stays open until the request finishes.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        loading = LoadingDialog.Companion.show(context)
        LogUtils.i("资料修改：生日提交", TAG)
        scope.launch {
            when (val result = repository.editUserInfo(EditUserInfoRequest(birthday = text))) {
                is ApiResult.Success -> {
                    // `dismiss` cancels the scope, but cancellation is cooperative, so the
                    // synchronous `onSaved` call below still runs.
                    dismissSafely()
                    onSaved(text)
                }

                is ApiResult.Error -> {
                    LogUtils.w("资料修改：生日失败 code=${result.code} msg=${result.message}", TAG)
                    loading?.dismissSafely()
                    loading = null
                    // Clearing the flag and restoring cancelability lets the user pick again or
                    // close after a failure.
                    busy = false
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    context.toast(R.string.profile_edit_save_failed)
                }
            }
        }
    }

    override fun dismiss() {
        loading?.dismissSafely()
        loading = null
        // Once cancelled, this scope cannot launch again, so a dismissed instance never submits
        // again.
        scope.cancel()
        super.dismiss()
    }

    private companion object {
        const val TAG = "Mine"
    }
}
