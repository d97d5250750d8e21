/*
 * A bottom dialog that switches the room entry animation on or off and picks one of three gift
 * effect modes. Every click writes straight into RoomEffectPrefs, redraws the controls from the
 * stored value, and only then calls the caller's callback. What is shown therefore always reflects
 * the saved preferences. initView first wires the click listeners, then sets up the window, then
 * draws both controls once from the current preferences.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomEffectSettingsBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.room.data.local.RoomEffectPrefs
import com.fendavia.room.model.RoomGiftEffectMode
import com.fendavia.ui.widget.BaseDialog

/**
 * 效果设置浮层。进房动画开关 + 礼物特效展示策略单选。
 * 偏好本身由 [RoomEffectPrefs] 持久化，构造回调用于把变更通知给调用方。
 */
class RoomEffectSettingsDialog(
    context: Context,
    private val onEntryEffectChanged: (Boolean) -> Unit = {},
    private val onGiftModeChanged: (RoomGiftEffectMode) -> Unit = {}
) : BaseDialog<DialogRoomEffectSettingsBinding>(context) {

    override val widthRatio: Float? = null

    // This is lazy so that binding is first read on use in initView rather than while the object
    // is being built. Each GiftRow ties a mode to its clickable row and its radio icon.
    private val giftRows by lazy {
        listOf(
            GiftRow(RoomGiftEffectMode.SHOW_ALL, binding.layoutGiftShowAll, binding.ivGiftShowAll),
            GiftRow(RoomGiftEffectMode.HIGH_VALUE, binding.layoutGiftHighValue, binding.ivGiftHighValue),
            GiftRow(RoomGiftEffectMode.DISABLE_ALL, binding.layoutGiftDisableAll, binding.ivGiftDisableAll)
        )
    }

    override fun createBinding(inflater: LayoutInflater): DialogRoomEffectSettingsBinding {
        return DialogRoomEffectSettingsBinding.inflate(inflater)
    }

    override fun initView() {
        binding.ivBack.onClick { dismissSafely() }
        binding.layoutEntryEffect.onClick { toggleEntryEffect() }
        // Each row selects its own mode. Because there is no separate selected state, the radio
        // icons are always redrawn from RoomEffectPrefs.
        giftRows.forEach { row -> row.container.onClick { selectGiftMode(row.mode) } }
        // The window is set up before the first render, so the panel appears with its bottom inset
        // handling already in place.
        applyWindow()
        renderEntryEffect()
        renderGiftMode()
    }

    // The new value is read back, flipped and saved before rendering. The callback then receives
    // the same value that is now stored.
    private fun toggleEntryEffect() {
        val next = !RoomEffectPrefs.entryEffectEnabled
        RoomEffectPrefs.entryEffectEnabled = next
        renderEntryEffect()
        onEntryEffectChanged(next)
    }

    private fun selectGiftMode(mode: RoomGiftEffectMode) {
        // Tapping the mode that is already active returns early, so nothing is saved again and the
        // callback does not fire.
        if (RoomEffectPrefs.giftEffectMode == mode) return
        RoomEffectPrefs.giftEffectMode = mode
        renderGiftMode()
        onGiftModeChanged(mode)
    }

    private fun renderEntryEffect() {
        val enabled = RoomEffectPrefs.entryEffectEnabled
        val bindRef = binding
        bindRef.layoutEntrySwitch.isSelected = enabled
        // The switch look comes from isSelected, which picks the track state, plus the knob
        // offset. When on, the knob moves right by KNOB_TRAVEL_DP converted to pixels; when off it
        // sits at 0.
        bindRef.viewEntryKnob.translationX = if (enabled) KNOB_TRAVEL_DP.dp2px().toFloat() else 0f
    }

    private fun renderGiftMode() {
        val current = RoomEffectPrefs.giftEffectMode
        // Exactly one icon is checked whenever the stored mode is one of the three modes in
        // giftRows.
        giftRows.forEach { row ->
            row.radio.setImageResource(
                if (row.mode == current) {
                    R.drawable.ic_room_radio_checked
                } else {
                    R.drawable.ic_room_radio_unchecked
                }
            )
        }
    }

    private fun applyWindow() {
        // With no window, all window setup is skipped, including the inset listener.
        val window = getWindow() ?: return
        // No dim behind the panel, which is pinned to the bottom at full width and content height.
        window.setDimAmount(0f)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setWindowAnimations(R.style.Animation_Room_Effect)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

        // 面板自己吸收底部导航栏高度；否则窗口会在三键导航下延伸到最底部，导致按钮被遮挡。
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // On API 30 and above, the window is told to fit no inset types or sides, so the system
        // adds no padding for the bars. The listener below supplies that padding instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.attributes = window.attributes.apply {
                setFitInsetsTypes(0)
                setFitInsetsSides(0)
                setFitInsetsIgnoringVisibility(true)
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { panel, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // The bottom padding is 20 dp plus the navigation bar height. With no bottom bar it is
            // just 20 dp. The insets are returned unconsumed.
            panel.updatePadding(bottom = BOTTOM_PADDING_DP.dp2px() + bottom)
            insets
        }
    }

    private data class GiftRow(
        val mode: RoomGiftEffectMode,
        val container: View,
        val radio: ImageView
    )

    private companion object {
        const val KNOB_TRAVEL_DP = 18
        const val BOTTOM_PADDING_DP = 20
    }
}
