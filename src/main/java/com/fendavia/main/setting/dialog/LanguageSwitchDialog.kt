/*
 * Lets the user pick a language from a list fetched from the server, and passes the chosen entry
 * to onLanguageSelected on save. initView first shows any list cached in the companion object,
 * then loadLanguages fetches through DiscoverRepository on a main-thread coroutine scope. The
 * fetch drops entries that lack a code or title, then caches and applies the rest. applyList works
 * out the preselected code and submits it to the adapter, and each row tap replaces selectedCode
 * and resubmits the list. dismiss closes the loading dialog and cancels the scope, so a fetch
 * still pending has its result dropped.
 */
package com.fendavia.main.setting.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.DialogLanguageSwitchBinding
import com.fendavia.core.R
import com.fendavia.core.config.AppConfig
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.data.repository.DiscoverRepository
import com.fendavia.main.setting.LanguageSettingAdapter
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 语言切换弹窗
 */
class LanguageSwitchDialog(
    context: Context,
    private val initialCode: String? = null,
    private val onLanguageSelected: (CountryLanguageResp) -> Unit = {}
) : BaseDialog<DialogLanguageSwitchBinding>(context) {

    private val repository by lazy { DiscoverRepository() }
    // SupervisorJob stops one failed child from cancelling the scope. Main.immediate runs result
    // handling on the main thread, where views and fields are changed.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loading: LoadingDialog? = null

    // Taps on rows with a null or blank code are ignored. Otherwise the new code is stored and the
    // whole list is resubmitted with it.
    private val adapter: LanguageSettingAdapter = LanguageSettingAdapter { item ->
        val code = item.languageCode ?: return@LanguageSettingAdapter
        if (code.isNotBlank()) {
            LogUtils.i("语言弹窗选择变化：原选择=$selectedCode，新选择=$code", TAG)
            selectedCode = code
            adapter.submit(items, selectedCode)
        }
    }

    private var items: List<CountryLanguageResp> = emptyList()
    private var selectedCode: String = ""
    // Blocks overlapping fetches. It is set before the launch and cleared once the result arrives.
    private var fetching = false

    override val widthRatio: Float = 335f / 375f

    override fun createBinding(inflater: LayoutInflater): DialogLanguageSwitchBinding {
        return DialogLanguageSwitchBinding.inflate(inflater)
    }

    override fun initView() {
        window?.setDimAmount(0.5f)

        binding.rvLanguages.layoutManager = LinearLayoutManager(context)
        binding.rvLanguages.adapter = adapter
        binding.rvLanguages.itemAnimator = null

        binding.btnRetry.onClick { loadLanguages(force = true) }
        binding.btnSave.onClick { save() }

        // cachedList lives in the companion, so it outlives this dialog and lets a later instance
        // show the last good list right away.
        cachedList?.let { cache ->
            applyList(cache)
        }

        loadLanguages(force = false)
    }

    override fun dismiss() {
        closeLoading()
        scope.cancel()
        super.dismiss()
    }

    private fun loadLanguages(force: Boolean) {
        if (fetching) return
        // A non-forced load is skipped only when a cache exists and items are shown. For example,
        // on a second opening with a cache, initView applies it and makes no request, while Retry
        // passes force=true.
        if (!force && cachedList != null && items.isNotEmpty()) return

        fetching = true
        loading = LoadingDialog.show(context)
        scope.launch {
            val result = repository.getLanguageList()
            // The flag and the loading dialog are reset before branching, so both the success and
            // the error path leave the dialog usable again.
            fetching = false
            closeLoading()
            when (result) {
                is ApiResult.Success -> {
                    val list = result.data.filter { !it.languageCode.isNullOrBlank() && !it.title.isNullOrBlank() }
                    // If nothing is left after filtering, the cache and the current items stay
                    // untouched and only the empty state with Retry appears.
                    if (list.isEmpty()) {
                        showEmpty()
                    } else {
                        cachedList = list
                        applyList(list)
                    }
                }

                is ApiResult.Error -> {
                    LogUtils.w("语言弹窗拉取接口失败 code=${result.code} msg=${result.message}", TAG)
                    // If cached items are already shown, a failed refresh is only logged and the
                    // old list stays.
                    if (items.isEmpty()) {
                        context.toast(R.string.language_setting_load_failed)
                        showEmpty()
                    }
                }
            }
        }
    }

    private fun applyList(list: List<CountryLanguageResp>) {
        if (list.isEmpty()) return
        items = list
        selectedCode = resolveSelection(list)
        adapter.submit(items, selectedCode)
        // Items and selection are updated even when no binding is available; only the view changes
        // are skipped.
        val currentBinding = bindingOrNull ?: return
        currentBinding.tvEmpty.visibility = View.GONE
        currentBinding.btnRetry.visibility = View.GONE
    }

    // Order of choice: initialCode, then the app language preference, then the first entry.
    // "system" means AppConfig.appLanguageCode is used, aligned through matchAppLanguageCode. Each
    // match returns the list's own spelling, so initialCode "EN" against an entry "en" yields
    // "en".
    private fun resolveSelection(list: List<CountryLanguageResp>): String {
        if (!initialCode.isNullOrBlank()) {
            list.firstOrNull { it.languageCode.equals(initialCode, ignoreCase = true) }
                ?.let { return it.languageCode.orEmpty() }
        }
        val appCode = AppConfig.appLanguagePreference
        val resolved = if (appCode == "system") {
            AppConfig.appLanguageCode
        } else {
            appCode
        }
        AppConfig.matchAppLanguageCode(resolved)?.let { alignedCode ->
            list.firstOrNull { it.languageCode.equals(alignedCode, ignoreCase = true) }
                ?.let { return it.languageCode.orEmpty() }
        }
        return list.firstOrNull()?.languageCode.orEmpty()
    }

    private fun showEmpty() {
        val currentBinding = bindingOrNull ?: return
        currentBinding.tvEmpty.visibility = View.VISIBLE
        currentBinding.btnRetry.visibility = View.VISIBLE
    }

    private fun save() {
        if (selectedCode.isBlank()) {
            context.toast(R.string.language_setting_select_required)
            return
        }

        // This match is case-sensitive, which works because selectedCode always comes from a list
        // entry's own languageCode.
        val item = items.firstOrNull { it.languageCode == selectedCode } ?: run {
            context.toast(R.string.language_setting_select_required)
            return
        }
        LogUtils.i("语言弹窗保存：选中=$selectedCode", TAG)
        // The dialog is closed before the callback gets the chosen entry.
        dismissSafely()
        onLanguageSelected(item)
    }

    private fun closeLoading() {
        loading?.dismissSafely()
        loading = null
    }

    private companion object {
        const val TAG = "Language"
        /**
         * Shared by every instance for the life of the process. It is only assigned non-empty,
         * filtered lists.
         */
        private var cachedList: List<CountryLanguageResp>? = null
    }
}
