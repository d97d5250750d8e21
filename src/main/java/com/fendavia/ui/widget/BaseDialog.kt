package com.fendavia.ui.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.fendavia.core.utils.LogUtils
import com.fendavia.ui.R

/**
 * viewBinding 弹窗基类：封装 inflate binding 设为 contentView、宽度按比例适配、
 * 本地 [binding] 与 [bindingOrNull]、dismiss 时清理 binding 引用。
 *
 * 子类只需：
 * 1. 实现 [createBinding]（如 `DialogConfirmBinding.inflate(inflater)`）
 * 2. 在 [initView] 中完成视图初始化（此时 binding 已可用）。
 *
 * 可按需覆写 [widthRatio] / [cancelable] / [canceledOnTouchOutside] 调整行为。
 */
abstract class BaseDialog<VB : ViewBinding>(
    context: Context,
    themeResId: Int = R.style.BaseDialogTheme
) : Dialog(context, themeResId) {

    private var _binding: VB? = null

    /** dismiss 后可为 null */
    val bindingOrNull: VB? get() = _binding

    /** 仅在 dismiss 之前安全使用 */
    val binding: VB get() = requireNotNull(_binding)

    /** 子类：创建该弹窗对应的 viewBinding，如 `DialogConfirmBinding.inflate(inflater)`。 */
    protected abstract fun createBinding(inflater: LayoutInflater): VB

    /** 子类：视图初始化，此时 [binding] 已可用 */
    protected open fun initView() {}

    /** 宽度占屏比例（0~1），null 表示不调整 window 宽度 */
    protected open val widthRatio: Float? = 0.8f
    protected open val cancelable: Boolean = true
    protected open val canceledOnTouchOutside: Boolean = true

    init {
        // This runs during construction, before subclass properties are initialized, so
        // createBinding must rely only on the inflater.
        _binding = createBinding(LayoutInflater.from(context))
        setContentView(binding.root)
        // Dialog keeps a single dismiss listener. Setting another one replaces this one and
        // binding is no longer cleared, so override onDialogDismissed instead.
        setOnDismissListener {
            _binding = null
            onDialogDismissed()
        }
    }

    /** dismiss 监听回调（binding 已清理） */
    protected open fun onDialogDismissed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("当前弹窗：${this.javaClass.simpleName}")
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
        // This is applied before initView, so a window layout set in initView overrides this
        // width.
        applyWindowWidth()
        initView()
    }

    /** 安全显示：避免重复 show */
    fun showSafely() {
        if (!isShowing) show()
    }

    /** 安全关闭：仅当正在显示时 dismiss */
    fun dismissSafely() {
        if (isShowing) dismiss()
    }

    private fun applyWindowWidth() {
        val ratio = widthRatio ?: return
        val window = window ?: return
        // Example: 1080 px × 0.8 gives 864 px, truncated.
        val width = (context.resources.displayMetrics.widthPixels * ratio).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
