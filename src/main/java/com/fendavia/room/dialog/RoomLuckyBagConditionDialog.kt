/*
 * Shows a bottom sheet that lists every RoomLuckyBagCondition entry as a tappable row, with a
 * check mark on the row equal to current. Tapping a row dismisses the sheet and then passes that
 * condition to onPicked, even when it is the current one. Cancel only dismisses and calls no
 * callback. The window is transparent, undimmed and drawn edge to edge, so the sheet pads its own
 * bottom for the navigation bar.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomLuckyBagConditionBinding
import com.fendavia.chat.databinding.ItemRoomLuckyBagConditionBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.RoomLuckyBagCondition
import com.fendavia.ui.widget.BaseDialog

/** 福袋条件的底部选择弹窗。 */
class RoomLuckyBagConditionDialog(
    context: Context,
    private val current: RoomLuckyBagCondition,
    private val onPicked: (RoomLuckyBagCondition) -> Unit = {},
) : BaseDialog<DialogRoomLuckyBagConditionBinding>(context) {

    override val widthRatio: Float? get() = null

    override fun createBinding(inflater: LayoutInflater) = DialogRoomLuckyBagConditionBinding.inflate(inflater)

    override fun initView() {
        val inflater = LayoutInflater.from(context)
        // Rows appear in the enum's declaration order.
        RoomLuckyBagCondition.entries.forEach { condition ->
            val row = ItemRoomLuckyBagConditionBinding.inflate(inflater, binding.layoutOptions, false).apply {
                tvLabel.setText(condition.labelRes)
                ivCheck.isVisible = condition == current
                root.onClick {
                    // Dismisses before reporting the pick.
                    dismiss()
                    onPicked(condition)
                }
            }
            binding.layoutOptions.addView(row.root)
        }

        binding.tvCancel.onClick { dismiss() }
        // Runs after the rows are built; it also installs the insets listener on layoutSheet.
        applyWindow()
    }

    private fun applyWindow() {
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setDimAmount(0f) // 不压暗房间背景。
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.Animation_Room_LuckyBagCondition)
        // Together with the next call, lets the window draw under the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // From API 30 the window itself is told to fit no inset types on any side, so the insets
        // reach the listener below instead.
        if (Build.VERSION.SDK_INT >= 30) {
            window.attributes = window.attributes.apply {
                @Suppress("DEPRECATION")
                fitInsetsTypes = 0
                @Suppress("DEPRECATION")
                fitInsetsSides = 0
                @Suppress("DEPRECATION")
                isFitInsetsIgnoringVisibility = true
            }
        }
        // 窗口延伸到系统栏下方，按导航栏高度补足底部内边距。
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutSheet) { view, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // The padding is recomputed from the constant on each insets pass rather than added to
            // the old value, e.g. a 63px navigation bar gives 10dp in pixels plus 63.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, BOTTOM_PADDING_DP.dp2px() + navBottom)
            // Returned unconsumed, so child views still receive the insets.
            insets
        }
    }

    private companion object {
        const val BOTTOM_PADDING_DP = 10
    }
}
