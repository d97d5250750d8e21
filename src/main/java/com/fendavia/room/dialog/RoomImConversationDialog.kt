/*
 * An in-room chat dialog that shows the message fragment supplied by IMessageService inside a
 * bottom panel sized to 65% of the screen height. onCreate sets a frameless style and onCreateView
 * inflates the binding. onViewCreated then wires dismissal, sizes the panel, pads it for the
 * navigation bar and attaches the child fragment. onStart stretches the window to full screen, and
 * onDestroyView drops the binding.
 */
package com.fendavia.room.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomImConversationBinding
import com.fendavia.core.ext.onClick
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService

/**
 * 直播间内嵌的 IM 会话浮层。底部弹出，承载 [IMessageService] 提供的消息 Fragment。
 */
class RoomImConversationDialog : DialogFragment() {

    /**
     * _binding is only non-null between onCreateView and onDestroyView. Reading binding outside
     * that span makes requireNotNull throw.
     */
    private var _binding: DialogRoomImConversationBinding? = null
    private val binding get() = requireNotNull(_binding)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.RoomBottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogRoomImConversationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 点面板外区域关闭；点面板内由面板自身消费不会冒泡到此。
        binding.root.onClick { dismissAllowingStateLoss() }
        binding.ivBack.onClick { dismissAllowingStateLoss() }
        applyPanelHeight()
        applyNavigationBarInset()

        // The fragment is added only when the container is empty. After the dialog is recreated,
        // childFragmentManager restores the earlier fragment, so it is not added a second time.
        if (childFragmentManager.findFragmentById(R.id.layoutImContainer) == null) {
            val messageFragment = RouterManager.getService(IMessageService::class.java)
                ?.getMessageFragment(true)
            // A missing service and a null fragment both lead here. The dialog closes itself
            // instead of showing an empty panel.
            if (messageFragment == null) {
                dismissAllowingStateLoss()
                return
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.layoutImContainer, messageFragment)
                .commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // DialogFragment 模式下需手动撑满窗口，否则底部面板无法 matchParent 高度。
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The isAdded check stops this instance from being shown again while it is already attached,
     * and TAG is used as its fragment tag.
     */
    fun show(host: FragmentManager) {
        if (!isAdded) show(host, TAG)
    }

    private fun applyPanelHeight() {
        // For example, a screen 2400 px tall gives a panel 1560 px tall.
        val panelHeight = (resources.displayMetrics.heightPixels * PANEL_HEIGHT_RATIO).toInt()
        binding.layoutImPanel.layoutParams = binding.layoutImPanel.layoutParams.apply { height = panelHeight }
    }

    /** 面板自己吸收底部导航栏高度，避免被三键导航遮挡输入区。 */
    private fun applyNavigationBarInset() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutImPanel) { panel, insets ->
            val bottom = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            ).bottom
            // The bottom padding is replaced by the navigation bar height alone. Any bottom
            // padding set in the layout is overwritten, and the insets are passed on unconsumed.
            panel.updatePadding(bottom = bottom)
            insets
        }
    }

    private companion object {
        const val TAG = "RoomImConversationDialog"
        const val PANEL_HEIGHT_RATIO = 0.65f
    }
}
