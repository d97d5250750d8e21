/*
 * First-launch language picker that cannot be closed by back or an outside tap, only by the save
 * button. It loads the option list once, seeds the selection from the stored preference and
 * re-submits the whole list with the current selection whenever an item is tapped. Saving stores
 * the chosen code, dismisses the dialog and then applies the locale from config.
 */
package com.fendavia.login.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.DialogInitialLanguageBinding
import com.fendavia.core.R
import com.fendavia.core.config.AppConfig
import com.fendavia.core.ext.onClick
import com.fendavia.core.locale.AppLocale
import com.fendavia.core.utils.LogUtils
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.setting.AppLanguageOptions
import com.fendavia.main.setting.LanguageSettingAdapter
import com.fendavia.ui.widget.BaseDialog

/**
 * 首次启动语言选择弹窗。
 * 仅允许点击确定关闭，用户点击其他地方不会关闭弹窗。
 * 列表顶部补充"跟随系统"选项。
 */
class InitialLanguageDialog(context: Context) : BaseDialog<DialogInitialLanguageBinding>(context) {

    override val cancelable: Boolean = false
    override val canceledOnTouchOutside: Boolean = false
    override val widthRatio: Float = 0.8933333f

    /**
     * Built once per dialog, with the localized follow-system label passed in; every re-submit
     * reuses this same list.
     */
    private val languages: List<CountryLanguageResp> = AppLanguageOptions.getLanguages(
        context.getString(R.string.language_setting_follow_system)
    )

    /**
     * May be null when no preference is stored; the adapter receives it unchanged.
     */
    private var selectedCode: String? = AppConfig.getAppLanguagePreference()

    private val adapter: LanguageSettingAdapter = LanguageSettingAdapter { item ->
        item.languageCode ?: return@LanguageSettingAdapter
        LogUtils.i("首次语言弹窗选择变化：原选择=$selectedCode，新选择=${item.languageCode}", TAG)
        selectedCode = item.languageCode
        adapterSelectionChanged()
    }

    override fun createBinding(inflater: LayoutInflater): DialogInitialLanguageBinding {
        return DialogInitialLanguageBinding.inflate(inflater)
    }

    override fun initView() {
        window?.setDimAmount(0.5f)
        binding.rvLanguages.layoutManager = LinearLayoutManager(context)
        binding.rvLanguages.adapter = adapter
        binding.rvLanguages.itemAnimator = null
        // Initial submit so the stored preference shows as selected before any tap.
        adapterSelectionChanged()
        LogUtils.i("首次语言弹窗已显示：选项数=${languages.size}，当前选择=$selectedCode", TAG)

        binding.btnSave.onClick {
            // The code must be written before applyFromConfig runs, because that call reads the
            // locale from config rather than taking the code as an argument.
            AppConfig.setAppLanguageCode(selectedCode)
            LogUtils.i("首次语言弹窗保存成功：用户选择=$selectedCode，实际语言=${AppConfig.getAppLanguageCode()}，后续不再提示", TAG)
            dismissSafely()
            AppLocale.applyFromConfig("首次弹窗保存")
        }
    }

    private fun adapterSelectionChanged() {
        adapter.submit(languages, selectedCode)
    }

    override fun onDialogDismissed() {
        LogUtils.i("首次语言弹窗已关闭：仍需提示=${AppConfig.needsInitialLanguageSelection()}", TAG)
    }

    private companion object {
        const val TAG = "Language"
    }
}
