package com.fendavia.room.dialog

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.fendavia.chat.databinding.BottomSheetRoomMessageBinding
import com.fendavia.core.R
import com.fendavia.core.emoji.ChatEmojis
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.adapter.RoomEmojiAdapter
import com.fendavia.room.data.model.response.BulletScreenInfoResponse
import com.fendavia.room.model.RoomMessageChannel
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The room's message input. The text goes as chat; with a chip chosen it goes as a bullet screen
 * to this room or to all rooms, each chip showing its free sends left, else its price. The emoji
 * button opens a grid whose pick goes in at the cursor.
 */
class RoomMessageSheet(
    context: Context,
    private val bulletScreenInfo: StateFlow<BulletScreenInfoResponse?>,
    private val maxLength: Int,
    private val initialText: String = "",
    /** The channel is null for chat. */
    private val onSend: (channel: RoomMessageChannel?, text: String) -> Unit,
) : BaseDialog<BottomSheetRoomMessageBinding>(context) {

    override val widthRatio: Float? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var channel: RoomMessageChannel? = null

    override fun createBinding(inflater: LayoutInflater) = BottomSheetRoomMessageBinding.inflate(inflater)

    override fun initView() {
        applyWindow()
        binding.etMessage.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        binding.etMessage.setText(initialText)
        binding.etMessage.setSelection(binding.etMessage.length())
        binding.chipRoom.onClick { choose(RoomMessageChannel.ROOM) }
        binding.chipGlobal.onClick { choose(RoomMessageChannel.GLOBAL) }
        binding.rvEmoji.layoutManager = GridLayoutManager(context, EMOJI_SPAN_COUNT)
        binding.rvEmoji.adapter = RoomEmojiAdapter(ChatEmojis.smileys) { insertEmoji(it) }
        binding.ivEmoji.onClick { binding.layoutEmojiPanel.visibleOrGone(!binding.layoutEmojiPanel.isVisible) }
        binding.ivEmojiDelete.onClick { deleteChar() }
        binding.layoutSend.onClick { send() }
        scope.launch { bulletScreenInfo.collect { renderChips(it) } }
    }

    /** A second tap on the chosen chip goes back to chat. */
    private fun choose(tapped: RoomMessageChannel) {
        channel = if (channel == tapped) null else tapped
        binding.chipRoom.alpha = if (channel == RoomMessageChannel.ROOM) 1f else UNCHOSEN_ALPHA
        binding.chipGlobal.alpha = if (channel == RoomMessageChannel.GLOBAL) 1f else UNCHOSEN_ALPHA
    }

    private fun renderChips(info: BulletScreenInfoResponse?) {
        renderChip(
            binding.chipRoom, R.string.room_msg_tab_room,
            info?.roomBulletScreenCount, info?.roomBulletScreenPrice,
        )
        renderChip(
            binding.chipGlobal, R.string.room_input_channel_global,
            info?.globalBulletScreenCount, info?.globalBulletScreenPrice,
        )
    }

    /**
     * "Room 3 free" while free sends are left, else "Room 100" with a coin; only the name while
     * the counts are unknown.
     */
    private fun renderChip(chip: LinearLayout, name: Int, freeLeft: Long?, price: Long?) {
        // The chip's label is its second child (after the icon); the binding names only the chip.
        val label = chip.getChildAt(1) as TextView
        val free = freeLeft != null && freeLeft > 0
        label.text = when {
            free -> "${context.getString(name)} $freeLeft${context.getString(R.string.room_msg_free_count_suffix)}"
            price != null -> "${context.getString(name)} $price"
            else -> context.getString(name)
        }
        val coin = if (!free && price != null) {
            ContextCompat.getDrawable(context, com.fendavia.chat.R.drawable.ic_chat_coin)
                ?.apply { setBounds(0, 0, COIN_SIZE_DP.dp2px(), COIN_SIZE_DP.dp2px()) }
        } else {
            null
        }
        label.setCompoundDrawablesRelative(null, null, coin, null)
    }

    /** Replaces the selection (or inserts at the cursor) and puts the cursor after the emoji. */
    private fun insertEmoji(emoji: String) {
        val et = binding.etMessage
        val source = et.text ?: return
        val from = minOf(et.selectionStart, et.selectionEnd).coerceAtLeast(0)
        val to = maxOf(et.selectionStart, et.selectionEnd).coerceAtLeast(0)
        source.replace(from, to, emoji)
        et.setSelection((from + emoji.length).coerceAtMost(et.length()))
    }

    /** The EditText's own DEL handling removes a whole emoji, not half of a surrogate pair. */
    private fun deleteChar() {
        binding.etMessage.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        binding.etMessage.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
    }

    private fun send() {
        val text = binding.etMessage.text?.toString().orEmpty().trim()
        if (text.isEmpty()) return
        onSend(channel, text)
        dismissSafely()
    }

    override fun onDialogDismissed() {
        scope.cancel()
    }

    private fun applyWindow() {
        val window = window ?: return
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    private companion object {
        const val EMOJI_SPAN_COUNT = 8
        const val UNCHOSEN_ALPHA = 0.5f
        const val COIN_SIZE_DP = 12
    }
}
