/*
 * Edits one quick-message group, made of a note and up to ten text or image rows, and hands the
 * result to QuickMessageEditViewModel.save. initData reads the group id and any existing group
 * from the Intent and turns its items into QuickMessageItem rows with local ids. After that, every
 * change replaces the items list and calls render, which redraws the note and submits the list to
 * the adapter: a note edit, a text edit, a picked image or a delete. A picked image goes to
 * viewModel.uploadImage together with replacingImageId. The approved result comes back through
 * onImageApproved, which either replaces the row with that id or appends a new row. Output from
 * the view model is collected by observeQuickMessageData while the activity is at least STARTED.
 */
package com.fendavia.message.activity

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.ActivityQuickMessageEditBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.message.adapter.QuickMessageEditAdapter
import com.fendavia.message.data.model.response.QuickMessageResp
import com.fendavia.message.dialog.ChatQuickMessageAddSheet
import com.fendavia.message.dialog.ChatQuickNoteSheet
import com.fendavia.message.model.QuickMessageItem
import com.fendavia.message.viewmodel.QuickMessageEditViewModel
import com.fendavia.ui.media.ImagePickError
import com.fendavia.ui.media.ImagePickHelper
import kotlinx.coroutines.launch

/**
 * 快捷消息分组编辑页（路由 `/message/quick/edit`）：备注 + 文本/图片条目，保存后返回列表弹层。
 *
 * 编辑已有分组时由 `extra_quick_message` 带入原内容，`extra_quick_message_id` 决定走更新还是新增。
 */
class QuickMessageEditActivity : BaseActivity<ActivityQuickMessageEditBinding>() {

    internal val viewModel: QuickMessageEditViewModel by viewModels()

    /**
     * The adapter reports positions, and both handlers look the row up in items by that position.
     * items and the list last submitted to the adapter must therefore stay in the same order.
     */
    private val editAdapter = QuickMessageEditAdapter(
        onDelete = { position -> removeItem(position) },
        onEdit = { position -> editItem(position) },
    )

    /** The group being edited; null while adding a new one. */
    private var groupId: Long? = null
    /**
     * The note is trimmed when edited in the sheet and is passed to save as it stands.
     */
    private var note: String = ""
    /**
     * This list is never mutated; each edit assigns a new list. submitList therefore always
     * receives a fresh instance, and the diff runs on every change.
     */
    private var items: List<QuickMessageItem> = emptyList()

    /** Local ids only tell rows apart for the list diff; the server never sees them. */
    private var nextLocalId = 1L

    /** Row whose image is being replaced; null when the picked image is a new row. */
    private var replacingImageId: Long? = null

    // Registered at construction, as the Activity Result API requires. Quick images are sent as
    // they are, so no crop.
    private val imagePicker = ImagePickHelper(
        activity = this,
        onSuccess = { uri -> viewModel.uploadImage(uri, replacingImageId) },
        onError = { error ->
            toast(
                when (error) {
                    // Each pick error gets its own toast string.
                    ImagePickError.InvalidFormat -> R.string.message_quick_image_invalid_format
                    ImagePickError.TooLarge -> R.string.message_quick_image_too_large
                }
            )
        },
        config = ImagePickHelper.Config(enableCrop = false),
    )

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding() = ActivityQuickMessageEditBinding.inflate(layoutInflater)

    override fun initView() {
        binding.tvTitle.setText(R.string.message_quick_edit_title)
        binding.ivBack.onClick { finish() }
        binding.rvMessages.layoutManager = LinearLayoutManager(this)
        binding.rvMessages.adapter = editAdapter
        binding.layoutNote.onClick { editNote() }
        binding.tvAddMessage.onClick { addMessage() }
        // Save sends the current note, rows and groupId. A null groupId means a new group.
        binding.tvSave.onClick { viewModel.save(note, items, groupId) }
    }

    override fun initData() {
        // A missing extra reads as 0, and any id of 0 or less becomes null, so the page adds a new
        // group instead of updating one.
        groupId = intent.getLongExtra(EXTRA_ID, 0L).takeIf { it > 0L }
        // If the extra is missing or is not a QuickMessageResp, the safe cast yields null, and the
        // note and rows start empty.
        @Suppress("DEPRECATION")
        val existing = intent.getSerializableExtra(EXTRA_MESSAGE) as? QuickMessageResp
        note = existing?.title.orEmpty()
        // Items with content that is blank after trimming are dropped, and type 1 becomes an image
        // row. For example, [(1, " u "), (0, ""), (0, "hi")] becomes Image(1, "u") and Text(2,
        // "hi"), which leaves nextLocalId at 3.
        items = existing?.items.orEmpty().mapNotNull { item ->
            val content = item.content?.trim().orEmpty()
            when {
                content.isEmpty() -> null
                // The post-increment hands out 1, 2, 3 and so on, so ids stay unique for the diff
                // across loading, adding and image approval.
                item.type == TYPE_IMAGE -> QuickMessageItem.Image(nextLocalId++, content)
                else -> QuickMessageItem.Text(nextLocalId++, content)
            }
        }
        render()
    }

    override fun observeData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The collectors are started in this scope, so they stop below STARTED and are
                // launched again when the activity returns.
                observeQuickMessageData(this@QuickMessageEditActivity)
            }
        }
    }

    /**
     * Shows each error message the view model reports as a toast.
     */
    internal fun errorMessageCollector(message: String) {
        toast(message)
    }

    /** The uploaded and reviewed image replaces its row, or becomes a new one. */
    internal fun onImageApproved(approved: QuickMessageEditViewModel.ApprovedImage) {
        val replaceId = approved.itemId
        // The image replaces its row only if that row still exists. If the row was deleted while
        // the upload was running, the image is appended as a new row with a fresh id.
        items = if (replaceId != null && items.any { it.id == replaceId }) {
            items.map { if (it.id == replaceId) QuickMessageItem.Image(replaceId, approved.url) else it }
        } else {
            items + QuickMessageItem.Image(nextLocalId++, approved.url)
        }
        // Cleared so that the next picked image counts as a new row unless editItem sets a target
        // again.
        replacingImageId = null
        render()
    }

    private fun render() {
        // A blank note shows the hint string in its place.
        binding.tvNote.text = note.ifBlank { getString(R.string.message_quick_note_hint) }
        editAdapter.submitList(items)
    }

    private fun editNote() {
        ChatQuickNoteSheet(context = this, initialText = note) { text ->
            note = text.trim()
            render()
        }.show()
    }

    private fun addMessage() {
        // The limit is checked before the add sheet opens, so at 10 rows the user only gets a
        // toast.
        if (items.size >= MAX_ITEMS) {
            toast(R.string.message_quick_limit_reached)
            return
        }
        // The image branch clears replacingImageId, so a target left over from an earlier
        // cancelled replacement is not reused for a new row.
        ChatQuickMessageAddSheet(
            this,
            onAddText = { editText(null) },
            onAddImage = {
                replacingImageId = null
                imagePicker.pickFromGallery()
            },
        ).show()
    }

    private fun editItem(position: Int) {
        // A position that no longer exists in items, for example after a tap on a stale row, does
        // nothing.
        when (val item = items.getOrNull(position) ?: return) {
            is QuickMessageItem.Text -> editText(item)
            is QuickMessageItem.Image -> {
                // Remembers which row the picked image should replace. imagePicker's onSuccess
                // passes this id to uploadImage.
                replacingImageId = item.id
                imagePicker.pickFromGallery()
            }
        }
    }

    /** Text goes through the chat-text review before it joins the group. */
    private fun editText(existing: QuickMessageItem.Text?) {
        // The sheet applies the 200-character limit and the chat-text review, then calls back with
        // the text.
        ChatQuickNoteSheet(
            context = this,
            titleRes = R.string.message_quick_edit_text_title,
            hintRes = R.string.message_quick_edit_text_hint,
            maxLength = TEXT_MAX_LENGTH,
            initialText = existing?.content.orEmpty(),
            textReviewFrom = ImageCheckFrom.CHAT_TEXT,
        ) { text ->
            val content = text.trim()
            // Text that is empty after trimming changes nothing. Clearing an existing text
            // therefore keeps the old text instead of deleting the row.
            if (content.isEmpty()) return@ChatQuickNoteSheet
            items = if (existing == null) {
                items + QuickMessageItem.Text(nextLocalId++, content)
            } else {
                // The row is matched by its local id and keeps its id and position; only its
                // content changes.
                items.map { if (it.id == existing.id) existing.copy(content = content) else it }
            }
            render()
        }.show()
    }

    private fun removeItem(position: Int) {
        // Positions outside the current list are ignored.
        if (position !in items.indices) return
        // Builds a new list without that index. For example, removing position 1 from [A, B, C]
        // gives [A, C].
        items = items.filterIndexed { index, _ -> index != position }
        render()
    }

    private companion object {
        /**
         * Intent extra keys that initData reads.
         */
        const val EXTRA_ID = "extra_quick_message_id"
        const val EXTRA_MESSAGE = "extra_quick_message"
        /** Item type in QuickMessageItemResp.type, as the edit view model sends it. */
        const val TYPE_IMAGE = 1
        /**
         * Enforced only when the add sheet is opened.
         */
        const val MAX_ITEMS = 10
        /**
         * Passed as maxLength to the text sheet.
         */
        const val TEXT_MAX_LENGTH = 200
    }
}
