/*
 * Shows a bottom sheet with report, block or unblock, and cancel actions for one chat partner,
 * with the block label and the request chosen by isBlack. show() registers a lifecycle observer
 * that dismisses the sheet when the owner is destroyed. Every dismissal runs the dismiss listener,
 * which closes the loading dialog, cancels the coroutine scope and unregisters that observer.
 * While a blacklist request is pending, the busy flag plus disabled cancelling and dragging keep
 * the sheet open and make the other buttons ignore taps.
 */
package com.fendavia.message.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.databinding.BottomSheetChatMoreBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ChatMoreSheet(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val userId: String,
    private val isBlack: Boolean,
    private val onReport: () -> Unit,
    private val onBlacklistChanged: (Boolean) -> Unit = {}
) {
    private val dialog = BottomSheetDialog(context)
    private val binding = BottomSheetChatMoreBinding.inflate(LayoutInflater.from(context))
    private val repository by lazy { UserRepository() }
    // Cancelled on dismiss, so a request still running when the sheet closes is abandoned and its
    // result handler never runs.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // Set when a request starts and cleared only on failure; after success the sheet is dismissed,
    // so it stays set.
    private var busy = false
    private var loading: LoadingDialog? = null

    private val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            // Dismissing here also runs the dismiss listener, which removes this observer.
            dialog.dismiss()
        }
    }

    init {
        dialog.setContentView(binding.root)
        dialog.window?.setDimAmount(0.5f)
        dialog.setOnShowListener {
            // Clears the sheet container's default background so only the inflated layout's own
            // background shows.
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT)
        }
        dialog.setOnDismissListener {
            loading?.dismissSafely()
            loading = null
            scope.cancel()
            lifecycleOwner.lifecycle.removeObserver(observer)
        }

        binding.tvBlock.setText(
            if (isBlack) {
                com.fendavia.core.R.string.profile_other_unblock
            } else {
                com.fendavia.core.R.string.message_chat_more_block
            }
        )
        // The sheet is dismissed before onReport runs, so the callback runs after the sheet has
        // started closing.
        binding.tvReport.onClick {
            if (!busy) {
                dialog.dismiss()
                onReport()
            }
        }
        binding.tvBlock.onClick { changeBlacklist() }
        binding.tvCancel.onClick { if (!busy) dialog.dismiss() }
    }

    fun show() {
        lifecycleOwner.lifecycle.addObserver(observer)
        dialog.show()
    }

    private fun changeBlacklist() {
        if (busy) return
        // A non-numeric, zero or negative id such as "abc" or "0" returns before any request or UI
        // change.
        val targetUserId = userId.toLongOrNull()?.takeIf { it > 0 } ?: return
        busy = true
        // Back press, outside taps and dragging are disabled so the sheet cannot be closed
        // mid-request.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.behavior.setDraggable(false)
        loading = LoadingDialog.show(context)
        scope.launch {
            val result = if (isBlack) {
                repository.cancelBlackUser(targetUserId)
            } else {
                repository.addBlackUser(targetUserId)
            }
            // The loading dialog is closed before either result is handled.
            loading?.dismissSafely()
            loading = null
            when (result) {
                is ApiResult.Success -> {
                    toast(
                        context,
                        if (isBlack) {
                            com.fendavia.core.R.string.room_block_unblock_success
                        } else {
                            com.fendavia.core.R.string.message_chat_block_success
                        }
                    )
                    dialog.dismiss()
                    // Reports the new state, so a blocked user (isBlack true) yields false.
                    onBlacklistChanged(!isBlack)
                }
                is ApiResult.Error -> {
                    // Failure restores cancelling and dragging so the user can retry or close the
                    // sheet.
                    busy = false
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.behavior.setDraggable(true)
                    toast(context, result.message)
                }
            }
        }
    }
}
