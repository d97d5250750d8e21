/*
 * Runs a one-to-one chat screen made of a title bar with a collapsible peer card, a message list
 * driven by ChatViewModel list updates, and a composer that switches between text, emoji and
 * hold-to-talk voice input, with quick replies, album images, gifts and transfers alongside.
 * initView wires listeners, observeData collects view-model flows for the view's lifetime, and
 * initData reads the peer id from arguments and opens the conversation. Send paths check
 * messagingBlocked first and call markStickToLatest before handing content to the view model, so
 * the list follows the new message. Voice state lives in private fields shared by the touch
 * listener, the long-press runnable and the recorder callback, and onDestroyView cancels whatever
 * is still pending.
 */
package com.fendavia.message.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.descendants
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.FragmentChatBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.emoji.ChatEmojis
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.main.activity.NotificationSettingsLauncher
import com.fendavia.message.adapter.ChatEmojiAdapter
import com.fendavia.message.adapter.ChatMessageAdapter
import com.fendavia.message.adapter.QuickReplyAdapter
import com.fendavia.message.album.ChatAlbumPicker
import com.fendavia.message.audio.ChatAudioRecorder
import com.fendavia.message.audio.ChatVoiceRecordOverlay
import com.fendavia.message.dialog.ChatMoreSheet
import com.fendavia.message.dialog.ChatQuickMessageSheet
import com.fendavia.message.model.ChatListUpdate
import com.fendavia.message.model.QuickChip
import com.fendavia.message.viewmodel.ChatViewModel
import com.fendavia.message.widget.ChatPeerCardBinder
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.router.service.IRoomService
import io.trtc.tuikit.atomicx.albumpicker.AlbumMedia
import io.trtc.tuikit.atomicx.albumpicker.AlbumMediaType
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerListener
import kotlinx.coroutines.launch

/**
 * Tencent IM 私聊详情页：标题栏 + 消息列表 + 输入区 + 快捷消息 + 「关于你」卡片
 */
class ChatFragment : BaseFragment<FragmentChatBinding>() {

    /** 标题栏下方「关于你」折叠卡是否展开 */
    private var peerCardExpanded = false

    /** 外部覆盖「返回」行为；为空时 finish 宿主 Activity */
    var onClose: (() -> Unit)? = null

    /**
     * Fragment-scoped view model; provideViewModel hands this same instance to BaseFragment.
     */
    internal val viewModel: ChatViewModel by viewModels()
    override fun provideViewModel(): BaseViewModel = viewModel

    /** 快捷消息列表弹窗；关闭后置空 */
    private var quickMessageSheet: ChatQuickMessageSheet? = null

    /** IM 屏蔽叠加层模糊是否已初始化（仅首次调用 setupWith） */
    private var blockedBlurConfigured = false

    /** 「关于你」卡片渲染 */
    private var peerCardBinder: ChatPeerCardBinder? = null

    /**
     * Held by the fragment rather than the view, so the same adapter is reattached by
     * setupMessageList after a view rebuild; lazy creation means requireContext is only touched
     * when a room-invitation card is actually tapped.
     */
    internal val messageAdapter: ChatMessageAdapter by lazy {
        ChatMessageAdapter(
            onFailedClick = { row -> viewModel.retry(row) },
            onInvitationAction = { msg, agree -> viewModel.respondToInvitation(msg, agree) },
            onApplicationAction = { msg, agree -> viewModel.respondToApplication(msg, agree) },
            onRoomInvitationJoin = { card -> RoomLauncher.open(requireContext(), card.roomId) }
        )
    }

    /**
     * Both quick-reply adapters share one behaviour: a tapped group is sent through sendQuickGroup
     * (which applies the blocked check), and the trailing lambda opens the quick-message sheet.
     */
    private val systemQuickAdapter = QuickReplyAdapter(::sendQuickGroup) { openQuickMessageSheet() }

    private val customQuickAdapter = QuickReplyAdapter(::sendQuickGroup) { openQuickMessageSheet() }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentChatBinding =
        FragmentChatBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh start, so the card starts collapsed.
        peerCardExpanded = savedInstanceState?.getBoolean(STATE_PEER_CARD_EXPANDED) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persisting the flag lets the card stay open across recreation; renderPeerCardExpansion
        // applies it when the new view is built.
        outState.putBoolean(STATE_PEER_CARD_EXPANDED, peerCardExpanded)
    }

    /**
     * Wiring happens before the sync calls, so the send button and voice controls start in the
     * state that matches voiceMode = false and whatever text the field holds.
     */
    override fun initView() {
        binding.ivBack.onClick { close() }
        // 标题栏区域点击：展开 / 折叠下方「关于你」面板
        setupPeerCard()
        // 会话通知设置
        binding.ivSettings.onClick { NotificationSettingsLauncher.open(requireContext()) }
        binding.ivMore.onClick { openMoreSheet() }

        // ---- 快捷消息源切换（系统 ↔ 自定义）----
        binding.layoutQuickSwitch.onClick { viewModel.toggleQuickSource() }

        // ---- 输入区 ----
        binding.ivMic.onClick { toggleVoiceMode() }
        binding.ivVoiceKeyboard.onClick { toggleVoiceMode() }
        binding.ivSend.onClick { sendInput() }
        binding.ivEmoji.onClick { toggleEmojiPanel() }
        binding.ivImage.onClick {
            // Closing the emoji panel and keyboard first keeps them from sitting under the picker.
            collapseInputPanels()
            openAlbumPicker()
        }
        binding.ivGift.onClick { openGiftDialog() }
        binding.ivTransfer.onClick { openTransfer() }
        // The icon and the send-coins row both lead to the same transfer screen.
        binding.layoutSendCoins.onClick { openTransfer() }

        binding.ivQuick.onClick { openQuickMessageSheet() }
        // 列表按钮：打开同一张快捷消息弹窗
        binding.ivQuickList.onClick { openQuickMessageSheet() }

        // 表情面板删除键
        binding.ivEmojiDelete.onClick { deleteInputChar() }

        setupInput()
        setupVoiceButton()
        setupEmojiPicker()
        syncSendVisibility()
        syncVoiceModeUi()
        setupMessageList()

        binding.rvQuickSystem.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvQuickSystem.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvQuickSystem.adapter = systemQuickAdapter
        binding.rvQuickCustom.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvQuickCustom.adapter = customQuickAdapter

        fitImeBottom()
    }

    /**
     * 整个标题区域可点击 → 展开/收起「关于你」；
     * 标题行右箭头（ivPeerExpand）随展开态旋转提示
     */
    private fun setupPeerCard() {
        binding.peerCard.apply {
            // The binder keeps references into this view's peerCard, which is why onDestroyView
            // drops it.
            peerCardBinder = ChatPeerCardBinder(this)
        }
        binding.layoutTitle.onClick(0L) {
            peerCardExpanded = !peerCardExpanded
            renderPeerCardExpansion()
        }
        // Applies the restored flag immediately so a recreated view matches peerCardExpanded
        // without a tap.
        renderPeerCardExpansion()
    }

    private fun renderPeerCardExpansion() {
        binding.peerCard.root.visibility = if (peerCardExpanded) View.VISIBLE else View.GONE
        // The arrow sits at 0 degrees while open and flips to 180 while collapsed.
        binding.ivPeerExpand.rotation = if (peerCardExpanded) 0f else 180f
    }

    private fun setupInput() {
        val et = binding.etInput
        et.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        et.imeOptions = EditorInfo.IME_ACTION_SEND
        // With horizontal scrolling off, long text wraps, and maxLines caps the visible height at
        // three lines.
        et.setHorizontallyScrolling(false)
        et.maxLines = 3
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including the clear() triggered by textSent, so the send
                // button hides once a message is sent.
                syncSendVisibility()
            }
        })
        et.onClick {
            // Tapping or focusing the field closes the emoji panel, so the keyboard and panel are
            // never asked to show together.
            if (binding.layoutEmojiPanel.visibility == View.VISIBLE) setEmojiPanelVisible(false)
        }
        et.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && binding.layoutEmojiPanel.visibility == View.VISIBLE) {
                setEmojiPanelVisible(false)
            }
        }
        et.setOnEditorActionListener { _, actionId, event ->
            val enterPressed = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            if (actionId == EditorInfo.IME_ACTION_SEND || enterPressed) {
                sendInput()
                true
            } else {
                false
            }
        }
        // 输入中的换行视为发送：去掉换行并在下一帧发送
        et.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
            if (source != null && source.contains('\n')) {
                et.post { sendInput() }
                source.toString().replace("\n", "")
            } else {
                null
            }
        })
    }

    private fun setupEmojiPicker() {
        // EMOJI_SPAN_COUNT columns; the item animator is removed so the grid shows no change
        // animations.
        binding.rvEmoji.layoutManager = GridLayoutManager(requireContext(), EMOJI_SPAN_COUNT)
        binding.rvEmoji.adapter = ChatEmojiAdapter(ChatEmojis.smileys) { insertEmoji(it) }
        binding.rvEmoji.itemAnimator = null
    }

    /** 表情面板开/关；语音模式下先切回文字输入 */
    private fun toggleEmojiPanel() {
        // While blocked the button does nothing; leaving voice mode first restores the text field
        // so the panel opens above a visible input.
        if (viewModel.messagingBlocked.value) return
        if (voiceMode) {
            voiceMode = false
            syncVoiceModeUi()
            syncSendVisibility()
        }
        val willShow = binding.layoutEmojiPanel.visibility != View.VISIBLE
        setEmojiPanelVisible(willShow)
    }

    private fun setEmojiPanelVisible(visible: Boolean) {
        // Only showing is refused while blocked; hiding always works, which bindMessagingBlocked
        // relies on through collapseInputPanels.
        if (visible && viewModel.messagingBlocked.value) return
        if (visible) {
            // The keyboard is hidden before the panel shows because the insets listener in
            // fitImeBottom closes the panel whenever the IME is visible.
            hideIme()
            binding.layoutEmojiPanel.visibility = View.VISIBLE
        } else {
            binding.layoutEmojiPanel.visibility = View.GONE
        }
        // The tools row depends on both the panel and the IME, so it is recomputed on each panel
        // change.
        syncToolsVisibility()
    }

    /**
     * Shared reset used before the album picker, when entering voice mode, on touches in the
     * message list and when messaging is blocked.
     */
    private fun collapseInputPanels() {
        if (binding.layoutEmojiPanel.visibility == View.VISIBLE) setEmojiPanelVisible(false)
        binding.etInput.clearFocus()
        hideIme()
    }

    /**
     * Replaces the current selection or inserts at the cursor, then puts the cursor after the
     * emoji. A -1 selection is clamped to 0, and min/max handle a reversed selection. Example:
     * text "ab", cursor 1..1, an emoji string of length 2 gives the emoji between a and b with the
     * cursor at 3.
     */
    private fun insertEmoji(emoji: String) {
        val et = binding.etInput
        val source = et.text ?: return
        val start = et.selectionStart.coerceAtLeast(0)
        val end = et.selectionEnd.coerceAtLeast(0)
        val from = minOf(start, end)
        val to = maxOf(start, end)
        source.replace(from, to, emoji)
        et.setSelection(from + emoji.length)
    }

    private fun deleteInputChar() {
        val et = binding.etInput
        // Sending a DEL key down and up lets the EditText's own key handling decide what one
        // backspace removes, instead of cutting a char index here.
        et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        et.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
    }

    /** 有文字时显示发送按钮；语音模式下隐藏 */
    private fun syncSendVisibility() {
        // Voice mode always hides send; otherwise whitespace-only text counts as empty, matching
        // the isBlank check in sendInput.
        if (voiceMode) {
            binding.ivSend.visibility = View.GONE
            return
        }
        val hasText = binding.etInput.text?.isNotBlank() == true
        binding.ivSend.visibility = if (hasText) View.VISIBLE else View.GONE
    }

    /**
     * 语音模式：输入框隐藏，按住 btnVoice 录音；右侧键盘切回文字
     */
    private var voiceMode = false
    /**
     * True from beginVoiceRecord until a recorder callback reports finish, cancel or failure.
     */
    private var voiceRecording = false
    /**
     * Set once the finger has slid up past the cancel slop during a recording.
     */
    private var voiceReadyToCancel = false
    /**
     * True between ACTION_DOWN and the long-press timeout; still true at release means the touch
     * was a short tap.
     */
    private var voiceWaitingLongPress = false
    /**
     * Uptime base for the elapsed time shown on the overlay.
     */
    private var voiceRecordStartMs = 0L
    /**
     * Raw Y of the initial touch, compared against later moves to measure the upward slide.
     */
    private var voiceDownRawY = 0f
    /**
     * Created on the first recording and nulled by dismissVoiceOverlay, so each recording after a
     * dismissal gets a new overlay.
     */
    private var voiceOverlay: ChatVoiceRecordOverlay? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started; a grant shows nothing, so the user presses again to record.
     */
    private val recordPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (!granted) {
                requireContext().toast(R.string.message_chat_voice_permission_denied)
            }
        }

    /** 文字输入 ↔ 语音；切到语音时收起键盘/表情面板并申请录音权限 */
    private fun toggleVoiceMode() {
        // Requesting permission when entering voice mode lets a later long press start recording
        // at once; leaving voice mode does not reopen the keyboard.
        if (viewModel.messagingBlocked.value) return
        voiceMode = !voiceMode
        if (voiceMode) {
            collapseInputPanels()
            ensureRecordPermission()
        }
        syncVoiceModeUi()
        syncSendVisibility()
    }

    private fun syncVoiceModeUi() {
        binding.etInput.visibility = if (voiceMode) View.GONE else View.VISIBLE
        binding.btnVoice.visibility = if (voiceMode) View.VISIBLE else View.GONE
        binding.ivMic.visibility = if (voiceMode) View.GONE else View.VISIBLE
        if (!voiceMode) {
            // Resets the hint in case it still showed a release prompt from a recording.
            binding.tvHoldToTalk.setText(R.string.message_chat_hold_to_talk)
        }
    }

    /**
     * Returns the current grant state; when missing, it launches the request and returns false, so
     * callers abandon this attempt while the answer arrives asynchronously.
     */
    private fun ensureRecordPermission(): Boolean {
        val granted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
        return granted
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupVoiceButton() {
        // Gesture state machine: DOWN schedules the long-press runnable, release before the
        // timeout is a click, MOVE during a recording toggles cancel mode at an 80dp upward slide,
        // and UP or CANCEL stops or cancels. Example at density 3: slop is 240px; down at rawY
        // 1800, move to 1500 (300px) enters cancel mode, back to 1600 (200px) leaves it. While
        // blocked every event is consumed and ignored.
        val longPressDelay = ViewConfiguration.getLongPressTimeout().toLong()
        val cancelSlopPx = 80f * resources.displayMetrics.density
        binding.btnVoice.setOnTouchListener { _, event ->
            if (viewModel.messagingBlocked.value) return@setOnTouchListener true
            // 右侧键盘：不拦截，交给 ImageView click → toggleVoiceMode
            if (event.actionMasked == MotionEvent.ACTION_DOWN && isVoiceKeyboardTouch(event)) {
                return@setOnTouchListener false
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    voiceDownRawY = event.rawY
                    voiceReadyToCancel = false
                    voiceWaitingLongPress = true
                    // The same runnable instance is posted so removeCallbacks can cancel it on
                    // release, on blocking and in onDestroyView.
                    binding.btnVoice.postDelayed(voiceLongPressRunnable, longPressDelay)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (voiceRecording) {
                        val willCancel = (voiceDownRawY - event.rawY) > cancelSlopPx
                        // The hint text changes only when the cancel state flips, not on every
                        // move.
                        if (willCancel != voiceReadyToCancel) {
                            voiceReadyToCancel = willCancel
                            binding.tvHoldToTalk.setText(
                                if (willCancel) R.string.message_chat_voice_release_cancel
                                else R.string.message_chat_release_to_send
                            )
                        }
                        // Moves also refresh the overlay's elapsed time, alongside the onVoiceDb
                        // ticks.
                        val elapsed = (SystemClock.uptimeMillis() - voiceRecordStartMs).toInt()
                        voiceOverlay?.update(elapsed, voiceReadyToCancel)
                    }
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.btnVoice.removeCallbacks(voiceLongPressRunnable)
                    // If the runnable already fired but permission was missing, neither a
                    // recording nor a click follows; a system ACTION_CANCEL always discards the
                    // recording.
                    val shortClick = voiceWaitingLongPress
                    voiceWaitingLongPress = false
                    if (voiceRecording) {
                        finishVoiceRecord(cancel = voiceReadyToCancel || event.actionMasked == MotionEvent.ACTION_CANCEL)
                    } else if (shortClick) {
                        // A short tap is forwarded as a normal click so click listeners and
                        // accessibility still see it.
                        binding.btnVoice.performClick()
                    }
                    binding.tvHoldToTalk.setText(R.string.message_chat_hold_to_talk)
                    true
                }
                else -> false
            }
        }
    }

    /** 右侧键盘 ImageView 包围盒（含触摸扩展），语音按钮不处理此区域 ACTION_DOWN */
    private fun isVoiceKeyboardTouch(event: MotionEvent): Boolean {
        // Screen-space hit test widened by 8dp on each side; e.g. an icon at screen x 900, width
        // 72 at density 2 accepts raw x from 884 to 988.
        val icon = binding.ivVoiceKeyboard
        val pad = 8f * resources.displayMetrics.density
        val loc = IntArray(2)
        icon.getLocationOnScreen(loc)
        val rawX = event.rawX
        val rawY = event.rawY
        return rawX >= loc[0] - pad && rawX <= loc[0] + icon.width + pad &&
            rawY >= loc[1] - pad && rawY <= loc[1] + icon.height + pad
    }

    private val voiceLongPressRunnable = Runnable {
        // Clearing the flag first means the following UP is never treated as a click, even if
        // recording does not start.
        voiceWaitingLongPress = false
        if (viewModel.messagingBlocked.value) return@Runnable
        if (!ensureRecordPermission()) return@Runnable
        beginVoiceRecord()
    }

    private fun beginVoiceRecord() {
        if (viewModel.messagingBlocked.value) return
        // Guards against a double start both locally and in the recorder itself.
        if (voiceRecording || ChatAudioRecorder.isRecording()) return
        // Any message audio playing is stopped before the microphone opens.
        messageAdapter.stopPlayback()
        voiceRecording = true
        voiceReadyToCancel = false
        voiceRecordStartMs = SystemClock.uptimeMillis()
        binding.tvHoldToTalk.setText(R.string.message_chat_release_to_send)
        val overlay = voiceOverlay ?: ChatVoiceRecordOverlay(binding.root).also { voiceOverlay = it }
        overlay.show()
        // The overlay is reset to zero elapsed time and the non-cancel state.
        overlay.update(0, false)

        ChatAudioRecorder.start(
            requireContext(),
            object : ChatAudioRecorder.Callback {
                override fun onStarted() {
                    LogUtils.i("聊天录音开始", TAG)
                }

                override fun onFinished(outputPath: String) {
                    // The duration is read from the recorded file, not from the touch timer. Under
                    // 1000 ms the clip is dropped with a toast; at 59000 ms or more a limit toast
                    // shows but the clip is still sent, e.g. 59500 ms warns and sends.
                    val durationMs = ChatAudioRecorder.durationOf(outputPath)
                    dismissVoiceOverlay()
                    voiceRecording = false
                    binding.tvHoldToTalk.setText(R.string.message_chat_hold_to_talk)
                    if (durationMs < 1000) {
                        requireContext().toast(R.string.message_chat_voice_too_short)
                        return
                    }
                    if (durationMs >= 59000) {
                        requireContext().toast(R.string.message_chat_voice_limit)
                    }
                    binding.rvMessages.markStickToLatest()
                    viewModel.sendSound(outputPath, durationMs)
                }

                // Cancel clears the UI and sends nothing.
                override fun onCanceled() {
                    dismissVoiceOverlay()
                    voiceRecording = false
                    binding.tvHoldToTalk.setText(R.string.message_chat_hold_to_talk)
                }

                override fun onFailed(message: String?) {
                    dismissVoiceOverlay()
                    voiceRecording = false
                    binding.tvHoldToTalk.setText(R.string.message_chat_hold_to_talk)
                    requireContext().toast(R.string.message_chat_voice_record_failed)
                    LogUtils.w("聊天录音失败 $message", TAG)
                }

                override fun onVoiceDb(db: Double) {
                    // The dB value itself is unused; each callback only refreshes elapsed time and
                    // is ignored once recording has ended.
                    if (!voiceRecording) return
                    val elapsed = (SystemClock.uptimeMillis() - voiceRecordStartMs).toInt()
                    voiceOverlay?.update(elapsed, voiceReadyToCancel)
                }
            }
        )
    }

    private fun finishVoiceRecord(cancel: Boolean) {
        // Returns early if neither this fragment nor the recorder is recording; otherwise the
        // outcome arrives through the callbacks, which reset the UI. The elapsed time here is only
        // logged.
        if (!voiceRecording && !ChatAudioRecorder.isRecording()) return
        val elapsed = SystemClock.uptimeMillis() - voiceRecordStartMs
        LogUtils.i("聊天录音结束 cancel=$cancel durationMs=$elapsed", TAG)
        if (cancel) {
            ChatAudioRecorder.cancel()
        } else {
            ChatAudioRecorder.stop()
        }
    }

    private fun dismissVoiceOverlay() {
        voiceOverlay?.dismiss()
        voiceOverlay = null
        // Also clears the cancel flag so the next recording starts in send mode.
        voiceReadyToCancel = false
    }

    private fun hideIme() {
        // If the service is unavailable, the call silently does nothing.
        val imm = requireContext().getSystemService(InputMethodManager::class.java) ?: return
        imm.hideSoftInputFromWindow(binding.etInput.windowToken, 0)
    }

    /** 工具区仅在软键盘收起且表情面板也收起时显示 */
    private fun syncToolsVisibility(imeVisible: Boolean? = null) {
        // An explicit imeVisible comes from the insets listener; otherwise the current root insets
        // are queried, and missing insets count as keyboard hidden.
        val visible = imeVisible ?: (ViewCompat.getRootWindowInsets(binding.root)
            ?.isVisible(WindowInsetsCompat.Type.ime()) == true)
        binding.layoutTools.visibility = if (!visible && binding.layoutEmojiPanel.visibility != View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /** IM 屏蔽：显示模糊遮罩，禁用输入区并收起语音/面板/快捷弹窗 */
    private fun bindMessagingBlocked(blocked: Boolean) {
        binding.blockedOverlay.root.visibility = if (blocked) View.VISIBLE else View.GONE
        // Disables every descendant of the composer and hides it from accessibility services. The
        // collector calls this for each emitted value, including false.
        binding.chatComposerTarget.descendants.forEach { it.isEnabled = !blocked }
        binding.chatComposerTarget.importantForAccessibility = if (blocked) {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        }
        if (blocked) {
            // On block, the pending long press, any recording, the overlay, the panels, voice mode
            // and the quick sheet are all torn down, and bottom padding is zeroed.
            binding.btnVoice.removeCallbacks(voiceLongPressRunnable)
            voiceWaitingLongPress = false
            finishVoiceRecord(cancel = true)
            dismissVoiceOverlay()
            collapseInputPanels()
            voiceMode = false
            syncVoiceModeUi()
            syncSendVisibility()
            quickMessageSheet?.dismiss()
            val root = binding.root
            root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, 0)
            syncToolsVisibility(imeVisible = false)
            // The blur is set up once per view; onDestroyView resets the flag so a rebuilt view's
            // blur view is configured again.
            if (!blockedBlurConfigured) {
                binding.blockedOverlay.blurBlocked
                    .setupWith(binding.chatComposerTarget, 1f, false)
                    .setFrameClearDrawable(
                        ColorDrawable(ContextCompat.getColor(requireContext(), com.fendavia.chat.R.color.color_FFFFFF))
                    )
                    .setBlurRadius(10f)
                    .setOverlayColor(ContextCompat.getColor(requireContext(), com.fendavia.chat.R.color.color_CCFFFFFF))
                blockedBlurConfigured = true
            }
        }
        if (blockedBlurConfigured) {
            // Auto-update of the blur runs only while blocked.
            binding.blockedOverlay.blurBlocked.setBlurAutoUpdate(blocked)
        }
        // Re-requesting insets makes the listener in fitImeBottom restore the keyboard padding
        // after unblocking.
        ViewCompat.requestApplyInsets(binding.root)
    }

    /** 键盘弹出时抬高输入区（底部 padding 扣除导航栏高度）；屏蔽时底部复原 */
    private fun fitImeBottom() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            if (viewModel.messagingBlocked.value) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, 0)
                syncToolsVisibility(imeVisible = false)
                return@setOnApplyWindowInsetsListener insets
            }
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            val imeVisible = ime.bottom > 0
            if (imeVisible && binding.layoutEmojiPanel.visibility == View.VISIBLE) {
                // 系统键盘打开：与表情面板互斥
                binding.layoutEmojiPanel.visibility = View.GONE
            }
            syncToolsVisibility(imeVisible = imeVisible)
            // Lift is the keyboard height minus the navigation bar, clamped at zero: IME 900px
            // with nav 48px gives 852; with the keyboard closed, 0 - 48 clamps to 0. The insets
            // are returned unconsumed.
            val bottom = (ime.bottom - nav.bottom).coerceAtLeast(0)
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun setupMessageList() {
        binding.rvMessages.adapter = messageAdapter
        // 滑到顶端 → 加载更旧一页
        binding.rvMessages.setOnLoadOlder { viewModel.loadOlder() }
        // 按下消息区域：收起表情面板/键盘，不消费事件
        binding.rvMessages.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) collapseInputPanels()
            // Returning false leaves the event to the list, so scrolling and taps still work.
            false
        }
    }

    override fun observeData() {
        val owner = viewLifecycleOwner
        // listUpdate and textSent are collected for the whole view lifetime, also while stopped,
        // so list changes are not skipped in the background; the block below collects only while
        // STARTED and restarts on each start.
        owner.lifecycleScope.launch { viewModel.listUpdate.collect { applyUpdate(it) } }
        owner.lifecycleScope.launch {
            // Clears the field once the view model reports the text as sent; the watcher then
            // hides the send button.
            viewModel.textSent.collect { binding.etInput.text?.clear() }
        }
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.messagingBlocked.collect { bindMessagingBlocked(it) } }
                launch { viewModel.quickSystemMode.collect { bindQuickMode(it) } }
                launch { viewModel.systemQuickChips.collect { systemQuickAdapter.submit(it) } }
                launch {
                    viewModel.customQuickChips.collect {
                        customQuickAdapter.submit(it)
                        // The list button depends on the custom chips, so it is re-evaluated on
                        // every change.
                        bindQuickListButton()
                    }
                }
                launch { viewModel.online.collect { bindOnline(it) } }
                // The peer card shows the peer's profile as it loads.
                launch { viewModel.peerInfo.collect { peerCardBinder?.bind(it) } }
                // The split-off observers, each suspending in its own coroutine.
                launch { TitleObserver(this@ChatFragment).observe() }
                launch { ErrorMessageObserver(this@ChatFragment).observe() }
                launch { SendFailedObserver(this@ChatFragment).observe() }
                launch { ShowCoinTransferObserver(this@ChatFragment).observe() }
                launch { InvitationActionStatesObserver(this@ChatFragment).observe() }
                launch { InvitationActionSucceededObserver(this@ChatFragment).observe() }
                launch { ApplicationActionStatesObserver(this@ChatFragment).observe() }
                launch { viewModel.myInfoData.collect(MyInfoCollector) }
            }
        }
    }

    /** 分发 [ChatListUpdate] 到 adapter；Append 时按 stickToLatest 贴底 */
    private fun applyUpdate(update: ChatListUpdate) {
        // Reset scrolls to the end only when rows exist. HeaderLoading and Prepend capture an
        // anchor before inserting above the visible content and restore it afterwards so the view
        // does not jump. Append decides on sticking before the rows are added, and Remove and
        // Patch work by index.
        val rv = binding.rvMessages
        when (update) {
            is ChatListUpdate.Reset -> {
                messageAdapter.reset(update.rows)
                if (update.rows.isNotEmpty()) rv.scrollToEnd()
            }
            is ChatListUpdate.HeaderLoading -> {
                // 顶端 loading 进/出会改变列表高度；锚定保持当前可见位置
                val anchor = rv.captureContentAnchor()
                messageAdapter.setHeaderLoading(update.visible)
                rv.restoreContentAnchor(anchor)
            }
            is ChatListUpdate.Prepend -> {
                val anchor = rv.captureContentAnchor()
                messageAdapter.prepend(update.rows, update.dropLeadingTime)
                rv.restoreContentAnchor(anchor)
            }
            is ChatListUpdate.Append -> {
                val atEnd = update.forceStick || rv.stickToLatest
                messageAdapter.append(update.rows)
                if (atEnd) rv.scrollToEnd()
            }
            is ChatListUpdate.Remove -> messageAdapter.removeAt(update.index)
            is ChatListUpdate.Patch -> messageAdapter.patch(update.index, update.row, update.payload)
        }
    }

    override fun initData() {
        // Reads the same raw key that newInstance writes; a missing or blank id closes the screen.
        val userId = arguments?.getString("extra_chat_user_id").orEmpty()
        if (userId.isBlank()) {
            LogUtils.w("IM 聊天页缺少 userId，关闭", TAG)
            close()
            return
        }
        LogUtils.i("私聊页进入 userId=$userId name=${arguments?.getString(ARG_CHAT_NAME).orEmpty()}", TAG)
        // A first open or a different peer shows the header loading row before open starts the
        // load; reopening the same peer keeps what is shown.
        if (viewModel.currentPeerUserId() != userId) {
            // 切换到新会话：先显示顶部 loading
            messageAdapter.setHeaderLoading(true)
        }
        viewModel.open(
            userId,
            arguments?.getString(ARG_CHAT_NAME),
            arguments?.getString(ARG_FACE_URL)
        )
    }

    override fun onResume() {
        super.onResume()
        // Peer info is refreshed on every resume, for example after returning from settings or the
        // transfer screen.
        viewModel.refreshPeerInfo()
    }

    /** 系统/自定义快捷消息模式切换：列表显隐、图标与切换按钮着色 */
    private fun bindQuickMode(system: Boolean) {
        // Exactly one of the two chip lists is visible at a time.
        binding.rvQuickSystem.visibility = if (system) View.VISIBLE else View.GONE
        binding.rvQuickCustom.visibility = if (system) View.GONE else View.VISIBLE
        binding.ivGreet.setImageResource(
            if (system) com.fendavia.chat.R.mipmap.ic_chat_system else com.fendavia.chat.R.mipmap.ic_chat_custom
        )
        // 系统通道淡紫 / 自定义通道天蓝
        binding.ivQuickSwitch.imageTintList = ColorStateList.valueOf(
            requireContext().getColor(
                if (system) com.fendavia.chat.R.color.message_color_c084fc
                else com.fendavia.chat.R.color.message_color_5ec8f8
            )
        )
        bindQuickListButton()
    }

    /** 列表按钮：仅自定义模式且含集合（Group）时显示 */
    private fun bindQuickListButton() {
        // Reads both values directly so it can be called from either collector.
        val showList = !viewModel.quickSystemMode.value &&
            viewModel.customQuickChips.value.any { it is QuickChip.Group }
        binding.ivQuickList.visibility = if (showList) View.VISIBLE else View.GONE
    }

    private fun bindOnline(online: Boolean?) {
        // Null means the status is unknown, so the whole online row is hidden.
        binding.layoutOnline.visibility = if (online != null) View.VISIBLE else View.GONE
        if (online == null) return
        binding.vOnlineDot.setBackgroundResource(
            if (online) com.fendavia.chat.R.drawable.bg_chat_online_dot
            else com.fendavia.chat.R.drawable.bg_chat_offline_dot
        )
        binding.tvOnline.setText(if (online) R.string.message_chat_online else R.string.message_chat_offline)
    }

    private fun openAlbumPicker() {
        if (viewModel.messagingBlocked.value) return
        val activity = activity ?: return
        // Per-session state: the set records URIs already sent and the flag limits the video toast
        // to one per picker session.
        val handled = linkedSetOf<String>()
        var unsupportedToastShown = false
        ChatAlbumPicker.pickMedia(activity, object : AlbumPickerListener {
            override fun onPickConfirm(
                pickedAlbumMedias: MutableList<AlbumMedia>,
                textMessage: String?
            ) {
                // 文字走 send；选中图片由 onMediaProcessing 发送，此处不重复
                if (!textMessage.isNullOrBlank()) {
                    // Text typed in the picker goes out as a normal message; picked images are
                    // sent only from onMediaProcessing.
                    binding.rvMessages.markStickToLatest()
                    viewModel.send(textMessage)
                }
                LogUtils.i("相册选择确认 count=${pickedAlbumMedias.size} textLen=${textMessage?.length ?: 0}", TAG)
            }

            override fun onMediaProcessing(albumMedia: AlbumMedia, progress: Float, error: Boolean) {
                val uri = albumMedia.uri ?: return
                // 视频暂不支持：仅提示一次
                if (isVideoMedia(albumMedia)) {
                    if (!unsupportedToastShown && (progress >= 1f || error)) {
                        unsupportedToastShown = true
                        requireContext().toast(R.string.message_chat_video_unsupported)
                    }
                    return
                }
                // 仅处理完成（progress=1）或出错的回调；中间进度跳过
                if (!error && progress < 1f) return
                // 同一 uri 只发送一次
                if (!handled.add(uri.toString())) return
                val path = albumMedia.mediaPath?.takeIf { it.isNotBlank() }
                if (path.isNullOrBlank()) {
                    LogUtils.w("相册图片无本地路径 uri=$uri error=$error", TAG)
                    return
                }
                LogUtils.i("相册图片就绪 path=$path progress=$progress error=$error", TAG)
                binding.rvMessages.markStickToLatest()
                viewModel.sendLocalImage(path)
            }

            override fun onMediaProcessed() {}

            override fun onCancel() {
                LogUtils.i("相册选择取消", TAG)
            }
        })
    }

    private fun isVideoMedia(media: AlbumMedia): Boolean {
        return media.mediaType == AlbumMediaType.VIDEO
    }

    private fun sendQuickGroup(chip: QuickChip.Group) {
        // Blocked sends are ignored; otherwise the list is pinned to the bottom before the group
        // is sent.
        if (viewModel.messagingBlocked.value) return
        binding.rvMessages.markStickToLatest()
        viewModel.sendQuickGroup(chip)
    }

    private fun sendInput() {
        if (viewModel.messagingBlocked.value) return
        val typed = binding.etInput.text?.toString().orEmpty()
        // Blank text is ignored; the field is cleared later, when textSent emits.
        if (typed.isBlank()) return
        binding.rvMessages.markStickToLatest() // 自己发送 → 贴底
        viewModel.send(typed)
    }

    private fun openMoreSheet() {
        // Falls back to the argument id while the view model has no peer yet; blacklist state
        // counts as false when peer info is null, and a missing message service means the report
        // does nothing.
        val peerId = viewModel.currentPeerUserId()
            .ifBlank { arguments?.getString("extra_chat_user_id").orEmpty() }
        ChatMoreSheet(
            context = requireContext(),
            lifecycleOwner = viewLifecycleOwner,
            userId = peerId,
            isBlack = viewModel.peerInfo.value?.isBlack == true,
            onReport = {
                RouterManager.getService(IMessageService::class.java)?.showReport(
                    requireActivity(),
                    userId = peerId,
                    nickname = viewModel.title.value,
                    avatarUrl = viewModel.faceUrl.value
                )
            },
            onBlacklistChanged = { isBlack ->
                viewModel.updatePeerBlacklist(peerId, isBlack)
            }
        ).show()
    }

    private fun openQuickMessageSheet() {
        if (viewModel.messagingBlocked.value) return
        // An open sheet is reused; onDismiss clears the reference so the next open builds a fresh
        // one, and edits to the custom list reload the custom chips.
        val sheet = quickMessageSheet ?: ChatQuickMessageSheet(
            context = requireContext(),
            lifecycleOwner = viewLifecycleOwner,
            onDismiss = { quickMessageSheet = null },
            onListChanged = { viewModel.loadCustomQuickMessages() },
            onSend = { sendQuickGroup(it) }
        ).also { quickMessageSheet = it }
        sheet.show()
    }

    private fun openGiftDialog() {
        if (viewModel.messagingBlocked.value) return
        val service = RouterManager.getService(IRoomService::class.java)
        // The receiver id must parse as a Long, e.g. "10086" gives 10086 while "abc" gives null; a
        // null id or missing room service is logged and shows the coming-soon toast.
        val receiverId = viewModel.currentPeerUserId().ifBlank {
            arguments?.getString("extra_chat_user_id").orEmpty()
        }.toLongOrNull()
        if (service == null || receiverId == null) {
            LogUtils.w("私聊送礼面板打开失败 serviceNull=${service == null} receiver=$receiverId", TAG)
            toastComingSoon()
            return
        }
        service.showPrivateChatGiftDialog(
            context = requireActivity(),
            receiverId = receiverId,
            receiverName = viewModel.title.value,
            receiverAvatar = viewModel.faceUrl.value ?: arguments?.getString(ARG_FACE_URL).orEmpty(),
            onSend = { gift ->
                binding.rvMessages.markStickToLatest()
                viewModel.sendGift(gift)
            }
        )
    }

    private fun openTransfer() {
        if (viewModel.messagingBlocked.value) return
        val peerId = viewModel.currentPeerUserId()
            .ifBlank { arguments?.getString("extra_chat_user_id").orEmpty() }
        // Passes the same argument keys this screen reads, so the transfer screen gets the peer
        // id, name and avatar.
        RouterManager.build("/message/transfer")
            .withString("extra_chat_user_id", peerId)
            .withString(ARG_CHAT_NAME, viewModel.title.value)
            .withString(ARG_FACE_URL, viewModel.faceUrl.value.orEmpty())
            .navigation(requireContext())
    }

    private fun close() {
        // invoke() returns Unit when a handler is set, so the Activity is finished only when
        // onClose is null.
        onClose?.invoke() ?: activity?.finish()
    }

    private fun toastComingSoon() {
        requireContext().toast(R.string.message_coming_soon)
    }

    override fun onDestroyView() {
        // Cleanup runs before super while the binding is still reachable: pending long press, blur
        // flag, binder tied to the old views, any recording, the overlay and audio playback.
        binding.btnVoice.removeCallbacks(voiceLongPressRunnable)
        blockedBlurConfigured = false
        peerCardBinder = null
        if (ChatAudioRecorder.isRecording()) {
            LogUtils.i("私聊页销毁，取消录音", TAG)
            ChatAudioRecorder.cancel()
        }
        dismissVoiceOverlay()
        messageAdapter.stopPlayback()
        super.onDestroyView()
    }

    companion object {
        const val ARG_CHAT_NAME = "extra_chat_name"
        const val ARG_FACE_URL = "extra_chat_face_url"
        /**
         * Column count for the emoji grid.
         */
        private const val EMOJI_SPAN_COUNT = 8
        private const val STATE_PEER_CARD_EXPANDED = "peer_card_expanded"
        private const val TAG = "TencentIM"

        /**
         * nickname and faceUrl may be null; initData reads the user id back and closes the screen
         * if it is blank.
         */
        fun newInstance(userId: String, nickname: String?, faceUrl: String?): ChatFragment =
            ChatFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_chat_user_id", userId)
                    putString(ARG_CHAT_NAME, nickname)
                    putString(ARG_FACE_URL, faceUrl)
                }
            }
    }
}
