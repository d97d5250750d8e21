/*
 * Shows a bottom sheet listing the user's custom quick-message groups, loaded through
 * MessageRepository, and lets the user send, add, edit or delete a group. show() opens the dialog
 * and starts a load; bindList keeps only groups with visible text, switches between the empty view
 * and the list, and records the count that caps new groups at MAX_GROUP_COUNT. Opening the edit
 * page sets restoreOnResume, so the next ON_RESUME of the host re-shows the sheet and reloads.
 * Dismissal clears that flag, detaches the lifecycle observer and calls onDismiss.
 */
package com.fendavia.message.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.databinding.BottomSheetChatQuickBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.message.adapter.QuickMessageListAdapter
import com.fendavia.message.data.model.response.QuickMessageResp
import com.fendavia.message.data.repository.MessageRepository
import com.fendavia.message.mapper.QuickMessagePreviewMapper
import com.fendavia.message.model.QuickChip
import com.fendavia.router.manager.RouterManager
import com.fendavia.ui.widget.ConfirmDialog
import kotlinx.coroutines.launch

/**
 * 快捷消息弹层：分组列表，新增/编辑跳转编辑页，点击分组发送；
 * 删除自定义分组前经 ConfirmDialog 确认。
 */
class ChatQuickMessageSheet(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val onDismiss: () -> Unit = {},
    private val onListChanged: () -> Unit = {},
    /** 选中分组后发送 */
    private val onSend: (QuickChip.Group) -> Unit = {},
) {

    private val dialog = BottomSheetDialog(context)
    private val binding = BottomSheetChatQuickBinding.inflate(LayoutInflater.from(context))
    private val repository by lazy { MessageRepository() }

    private val listAdapter = QuickMessageListAdapter(
        onEdit = { openEdit(it) },
        onDelete = { confirmDelete(it) },
        onSend = { sendGroup(it) },
        onAdd = { openEdit() },
    )

    // Number of groups with displayable content from the last bindList. For example, 10 visible
    // groups block adding an 11th, but editing an existing one is still allowed.
    private var groupCount = 0
    private var restoreOnResume = false

    // Runs on every ON_RESUME of the host, but acts only after openEdit set the flag. It re-shows
    // the dialog if it closed while the edit page was in front, then reloads so new or edited
    // groups appear.
    private val resumeObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && restoreOnResume) {
            if (!dialog.isShowing) dialog.show()
            loadCustomList()
        }
    }

    init {
        dialog.setContentView(binding.root)
        dialog.window?.setDimAmount(0.5f)
        // Applied here and again in the show listener, so the sheet opens fully expanded and
        // cannot be dragged or hidden.
        lockSheet()
        // Any dragging, collapsed or half-expanded state is pushed straight back to expanded, so
        // the sheet never rests partly open.
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING,
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_HALF_EXPANDED,
                    -> dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            // Resets any vertical offset while the slide offset is below fully expanded, keeping
            // the sheet pinned in place.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 1f) {
                    bottomSheet.translationY = 0f
                }
            }
        })
        dialog.setOnShowListener {
            // The Material container is made transparent so the layout's own background shows. The
            // lock is reapplied once the sheet view exists.
            val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundColor(Color.TRANSPARENT)
            lockSheet()
        }
        dialog.setOnDismissListener {
            restoreOnResume = false
            // The observer is removed here, so a closed sheet is not revived by a later resume.
            lifecycleOwner.lifecycle.removeObserver(resumeObserver)
            onDismiss()
        }
        lifecycleOwner.lifecycle.addObserver(resumeObserver)

        binding.rvList.layoutManager = LinearLayoutManager(context)
        binding.rvList.adapter = listAdapter
        // No item animator, so reloads do not animate. Nested scrolling is off, so the list does
        // not pass scrolls to the bottom sheet behavior.
        binding.rvList.itemAnimator = null
        binding.rvList.isNestedScrollingEnabled = false

        binding.ivClose.onClick { dialog.dismiss() }
        binding.tvAdd.onClick { openEdit() }
    }

    fun show() {
        // An already open sheet only refreshes. Otherwise both views stay hidden until the first
        // result arrives.
        if (dialog.isShowing) {
            loadCustomList()
            return
        }
        binding.groupEmpty.visibility = View.GONE
        binding.rvList.visibility = View.GONE
        dialog.show()
        loadCustomList()
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    fun dismiss() {
        dialog.dismiss()
    }

    private fun lockSheet() {
        dialog.behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            isDraggable = false
            isHideable = false
        }
    }

    private fun loadCustomList() {
        lifecycleOwner.lifecycleScope.launch {
            // A failed load is logged and bound as an empty list, so the user sees the empty
            // state. The coroutine belongs to the host's lifecycleScope.
            when (val result = repository.quickList(null)) {
                is ApiResult.Success -> bindList(result.data)
                is ApiResult.Error -> {
                    LogUtils.w("自定义快捷消息加载失败 ${result.message}", TAG)
                    bindList(emptyList())
                }
            }
        }
    }

    private fun bindList(list: List<QuickMessageResp>) {
        val visible = list.filter { item ->
            hasDisplayContent(item)
        }
        groupCount = visible.size
        val empty = visible.isEmpty()
        binding.groupEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        binding.rvList.visibility = if (empty) View.GONE else View.VISIBLE
        if (empty) {
            listAdapter.submitList(emptyList())
        } else {
            // The limit is passed along with the filtered groups. onListChanged fires after every
            // bind, including failures.
            listAdapter.submitGroups(visible, MAX_GROUP_COUNT)
        }
        onListChanged()
    }

    /**
     * 跳转编辑页；返回本页时由 [resumeObserver] 恢复弹层并刷新列表。
     * @param existing 非空为编辑
     */
    private fun openEdit(existing: QuickMessageResp? = null) {
        // The limit applies only to new groups; passing an existing group always navigates.
        if (existing == null && groupCount >= MAX_GROUP_COUNT) {
            context.toast(com.fendavia.core.R.string.message_chat_quick_group_limit)
            return
        }
        restoreOnResume = true
        val navigator = RouterManager.build("/message/quick/edit")
        if (existing != null) {
            // The id extra is added only when present, but the whole group is always passed as a
            // serializable extra.
            existing.id?.let { navigator.withLong("extra_quick_message_id", it) }
            navigator.withSerializable("extra_quick_message", existing)
        }
        navigator.navigation(context)
    }

    private fun confirmDelete(message: QuickMessageResp) {
        // A group without an id cannot be deleted, and no dialog is shown for it.
        val id = message.id ?: return
        ConfirmDialog.show(
            context,
            context.getString(com.fendavia.core.R.string.message_chat_quick_delete_confirm),
            confirmText = context.getString(com.fendavia.core.R.string.message_chat_quick_delete),
            onConfirm = { deleteGroup(id) },
        )
    }

    private fun deleteGroup(id: Long) {
        lifecycleOwner.lifecycleScope.launch {
            // On success the list reloads from the server. On error the server message is shown,
            // or the fallback string when that message is blank.
            when (val result = repository.quickDelete(id)) {
                is ApiResult.Success -> loadCustomList()
                is ApiResult.Error -> {
                    LogUtils.w("自定义快捷消息删除失败 ${result.message}", TAG)
                    context.toast(
                        result.message.ifBlank {
                            context.getString(com.fendavia.core.R.string.message_chat_quick_delete_failed)
                        },
                    )
                }
            }
        }
    }

    private fun sendGroup(message: QuickMessageResp) {
        // If the mapper yields no chip, nothing is sent and the sheet stays open.
        val chip = QuickMessagePreviewMapper.toChip(message) ?: return
        onSend(chip)
        dialog.dismiss()
    }

    private fun hasDisplayContent(message: QuickMessageResp): Boolean {
        // Content counts only if its trimmed text is non-blank. For example, items "  " and null
        // with an empty title hide the group, while a single item "hi" keeps it.
        val items = message.items.orEmpty()
            .mapNotNull { it.content?.trim()?.takeIf { text -> text.isNotBlank() } }
        if (items.isNotEmpty()) return true
        return !message.title.isNullOrBlank()
    }

    private companion object {
        const val TAG = "ChatQuickMessage"
        const val MAX_GROUP_COUNT = 10
    }
}
