/*
 * Holds the language list and the pending selected code for the language screen; load fills both,
 * select changes the code, and save applies it. The choice only takes effect through save, which
 * checks it against the loaded list, calls AppLocale.setAndApply and then emits saveSuccess. Load
 * must therefore run before save, or the empty list rejects every choice.
 */
package com.fendavia.main.setting

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.config.AppConfig
import com.fendavia.core.locale.AppLocale
import com.fendavia.core.utils.LogUtils
import com.fendavia.main.data.model.response.CountryLanguageResp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LanguageSettingViewModel : BaseViewModel() {

    private companion object {
        const val TAG = "Language"
    }

    private val _languages = MutableStateFlow<List<CountryLanguageResp>>(emptyList())
    val languages: StateFlow<List<CountryLanguageResp>> = _languages.asStateFlow()

    private val _selectedCode = MutableStateFlow(AppConfig.appLanguagePreference)
    val selectedCode: StateFlow<String> = _selectedCode.asStateFlow()

    private val _saveSuccess = MutableSharedFlow<Unit>()
    val saveSuccess: SharedFlow<Unit> = _saveSuccess.asSharedFlow()

    fun load(followSystemTitle: String?) {
        val languages = AppLanguageOptions.getLanguages(followSystemTitle)
        // Without a follow-system entry a stored "system" preference has no row to match, so it is
        // replaced by the current effective code from AppConfig.appLanguageCode.
        if (followSystemTitle == null && _selectedCode.value == "system") {
            _selectedCode.value = AppConfig.appLanguageCode
        }
        _languages.value = languages
        ensureSelection(languages)
        LogUtils.i(
            "加载本地语言列表 count=${languages.size} followSystem=${followSystemTitle != null} selected=${_selectedCode.value}",
            TAG
        )
    }

    fun select(code: String) {
        // No check against the list here; save does that.
        if (code.isBlank()) return
        LogUtils.i("变更待保存语言 previous=${_selectedCode.value} selected=$code", TAG)
        _selectedCode.value = code
    }

    fun save() {
        val code = _selectedCode.value
        if (code.isBlank() || _languages.value.none { it.languageCode == code }) {
            LogUtils.w("保存语言被拒绝，选择不在本地列表 selected=$code", TAG)
            postError(
                BaseApplication.appContext.getString(com.fendavia.core.R.string.language_setting_select_required)
            )
            return
        }
        viewModelScope.launch {
            LogUtils.i("切换语言 code=$code", TAG)
            AppLocale.setAndApply(code)
            LogUtils.i(
                "语言应用已请求 preference=${AppConfig.appLanguagePreference} effective=${AppConfig.appLanguageCode}",
                TAG
            )
            // Emitted after setAndApply returns; with no replay the event is dropped if nothing is
            // collecting.
            _saveSuccess.emit(Unit)
        }
    }

    private fun ensureSelection(languages: List<CountryLanguageResp>) {
        val selected = _selectedCode.value
        // Any code other than system is passed through AppConfig.matchAppLanguageCode before it is
        // looked up in the list.
        val effective = if (selected == "system") selected else AppConfig.matchAppLanguageCode(selected)
        val match = languages.firstOrNull { it.languageCode == effective }?.languageCode
        // If nothing matches, the first row is selected, or an empty string when the list is
        // empty, which save then refuses.
        _selectedCode.value = match ?: languages.firstOrNull()?.languageCode.orEmpty()
    }
}
