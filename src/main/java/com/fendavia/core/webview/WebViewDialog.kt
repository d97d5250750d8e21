package com.fendavia.core.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fendavia.core.R
import com.fendavia.core.databinding.DialogWebViewBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.utils.LogUtils

/**
 * WebView Dialog
 *
 * 承载 H5 的底部 sheet。内部直接复用 [WebViewFragment]，只补 Dialog 特有的窗口/定位处理。
 */
class WebViewDialog : DialogFragment() {

    private var _binding: DialogWebViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; it throws outside that window.
     */
    private val binding get() = requireNotNull(_binding)

    private val pageCallback = object : WebViewPageCallback {
        override fun onTitleChanged(title: String) {
            // Dialog 无标题栏，忽略
        }

        override fun onRightButtonChanged(text: String) {
            // Dialog 无标题栏/右上按钮，忽略
            LogUtils.w("WebViewDialog 没有标题栏，右上按钮文案被忽略：$text", TAG_WEBVIEW)
        }

        override fun onRequestClose() {
            // The state-loss variant keeps a close request that arrives after state save from
            // throwing.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.WebBottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = DialogWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root fills the whole window, so a tap on it dismisses the dialog.
        binding.root.onClick { dismissAllowingStateLoss() }

        // 完全透明：去掉面板容器背景
        if (isTranslucentPage) binding.layoutWebPanel.setBackgroundColor(android.graphics.Color.TRANSPARENT)

        applyTopCornerRadius()
        applyPanelHeight()
        applyNavigationBarInset()

        // After recreation the child manager restores the fragment, so it is reused rather than
        // added twice. The callback is set on both paths.
        val fragment = childFragmentManager.findFragmentById(R.id.layoutFragmentContainer) as? WebViewFragment
            ?: WebViewFragment.newInstance(
                url = pageUrl.orEmpty(),
                transparent = isTranslucentPage,
            ).also {
                childFragmentManager.beginTransaction()
                    .replace(R.id.layoutFragmentContainer, it)
                    .commitAllowingStateLoss()
            }

        fragment.setPageCallback(pageCallback)
    }

    override fun onStart() {
        super.onStart()
        // 全屏窗口，面板高度由面板容器决定
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held while the fragment lives on.
        _binding = null
    }

    fun show(host: FragmentManager) {
        // A second call while already added is ignored to avoid a duplicate transaction.
        if (isAdded) return
        show(host, TAG)
    }

    /** 是否为透明页模式。 */
    private val isTranslucentPage
        get() = arguments?.getBoolean(ARG_TRANSLUCENT) == true

    private val pageUrl
        get() = arguments?.getString(ARG_URL)

    private val topCornerRadiusDp
        get() = arguments?.getInt(ARG_TOP_CORNER_RADIUS_DP) ?: 0

    private fun applyTopCornerRadius() {
        val radius = topCornerRadiusDp.dp2px().toFloat()
        // Translucent mode skips rounding so the panel stays fully transparent. A radius of 0 dp
        // leaves the panel unclipped. The opaque fill gives the clip a visible shape.
        if (radius <= 0f || isTranslucentPage) return
        val panel = binding.layoutWebPanel
        panel.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.web_page_bg))
        panel.outlineProvider = TopCornerOutlineProvider(radius)
        panel.clipToOutline = true
    }

    /**
     * 面板高度，优先级：①像素 ②屏高比例 ③宽高比（不超过屏高的 [PANEL_MAX_HEIGHT]）。
     */
    private fun applyPanelHeight() {
        val px = arguments?.getInt(ARG_HEIGHT_PX) ?: 0
        if (px > 0) {
            binding.layoutWebPanel.updateLayoutParams<ViewGroup.LayoutParams> { height = px }
            return
        }
        val fraction = arguments?.getFloat(ARG_HEIGHT_FRACTION) ?: 0f
        if (fraction > 0f) {
            binding.layoutWebPanel.updateLayoutParams<ViewGroup.LayoutParams> {
                // This height is not capped: 0.5 on a 2400 px screen gives 1200 px, and a fraction
                // above 1 exceeds the screen.
                height = (resources.displayMetrics.heightPixels * fraction).toInt()
            }
            return
        }
        val w = arguments?.getInt(ARG_RATIO_WIDTH) ?: 1
        val h = arguments?.getInt(ARG_RATIO_HEIGHT) ?: 1
        // A ratio height of 0 or less falls back to square. A ratio width of 0 makes the height
        // infinite, which is then clamped to the cap.
        val ratio = if (h > 0) w.toFloat() / h else 1f
        val screenW = resources.displayMetrics.widthPixels
        val maxHeight = (resources.displayMetrics.heightPixels * PANEL_MAX_HEIGHT).toInt()
        binding.layoutWebPanel.updateLayoutParams<ViewGroup.LayoutParams> {
            // Example: a 1080×2400 screen at 1:2 gives 2160, capped to 1920 (80%). At the default
            // 1:1 it gives 1080.
            height = (screenW / ratio).toInt().coerceAtMost(maxHeight)
        }
    }

    private fun applyNavigationBarInset() {
        if ((arguments?.getInt(ARG_HEIGHT_PX) ?: 0) > 0) return // 固定像素尺寸不避让
        // This replaces any bottom padding and is recomputed on every insets dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            binding.layoutWebPanel.setPadding(
                binding.layoutWebPanel.paddingLeft,
                binding.layoutWebPanel.paddingTop,
                binding.layoutWebPanel.paddingRight,
                navHeight,
            )
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    companion object {
        private const val TAG = "WebViewDialog"

        /** Dialog 高度上限，屏高的 80%。 */
        private const val PANEL_MAX_HEIGHT = 0.80f

        /**
         * 导航栏高度(px)。取不到 insets 时退回系统资源。
         */
        fun navigationBarHeight(view: View): Int {
            val insets = ViewCompat.getRootWindowInsets(view)
            // Root insets are null while the view is detached. In that case the platform dimen is
            // used, and 0 is returned if that dimen is absent.
            if (insets != null) return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val id = view.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (id != 0) view.resources.getDimensionPixelSize(id) else 0
        }

        private const val ARG_URL = "arg_url"
        private const val ARG_RATIO_WIDTH = "arg_ratio_width"
        private const val ARG_RATIO_HEIGHT = "arg_ratio_height"
        private const val ARG_TRANSLUCENT = "arg_translucent"
        private const val ARG_HEIGHT_FRACTION = "arg_height_fraction"
        private const val ARG_HEIGHT_PX = "arg_height_px"
        private const val ARG_TOP_CORNER_RADIUS_DP = "arg_top_corner_radius_dp"

        /**
         * Height priority follows applyPanelHeight: heightPx, then heightFraction, then the ratio.
         * Leaving the first two at 0 selects the ratio.
         */
        fun newInstance(
            url: String?,
            ratioWidth: Int = 1,
            ratioHeight: Int = 1,
            translucent: Boolean = false,
            heightFraction: Float = 0f,
            heightPx: Int = 0,
            topCornerRadiusDp: Int = 0,
        ): WebViewDialog {
            return WebViewDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putInt(ARG_RATIO_WIDTH, ratioWidth)
                    putInt(ARG_RATIO_HEIGHT, ratioHeight)
                    putBoolean(ARG_TRANSLUCENT, translucent)
                    putFloat(ARG_HEIGHT_FRACTION, heightFraction)
                    putInt(ARG_HEIGHT_PX, heightPx)
                    putInt(ARG_TOP_CORNER_RADIUS_DP, topCornerRadiusDp)
                }
            }
        }
    }
}
