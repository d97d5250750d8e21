/*
 * Loads the country list from LoginRepository and turns it into UI state for a country picker with
 * search and single selection. After a successful load, the cleaned list is copied into the global
 * AppViewModel, the default selection is matched by code, and the UI state is rebuilt. Every
 * change to the loaded list, the query or the selection goes through publish(), which filters,
 * sorts and groups the countries into a flat header-and-item list. The ui StateFlow is the only
 * output, and confirmSelection() returns the current selection.
 */
package com.fendavia.login.viewmodel

import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.CountryInfo
import com.fendavia.data.base.ApiResult
import com.fendavia.login.adapter.CountryListItem
import com.fendavia.login.data.model.response.CountryResp
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.login.util.CountryLocator

import java.util.Comparator
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 选国地址。
 *
 * 数据来源：`getCountryList()`；按 [load] 传入的国家码确定默认选中项，
 * 列表经 [com.fendavia.login.util.CountryLocator] 过滤、排序并按首字母分组。
 */
class SelectCountryViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "Login"
    }

    private val repository = LoginRepository()
    /**
     * Replaced on each successful load. Search and selection only filter or point into this list,
     * and never change it.
     */
    private var allCountries: List<CountryResp> = emptyList()
    private var selected: CountryResp? = null
    private var query: String = ""

    private val _ui = MutableStateFlow(SelectCountryUi())
    val ui: StateFlow<SelectCountryUi> = _ui.asStateFlow()

    /** 加载国家列表，并依据 [initialCode] 选中默认项。 */
    fun load(initialCode: String?) {
        launchWithLoading {
            when (val r = repository.getCountryList()) {
                is ApiResult.Success -> {
                    // Drops entries with a blank code, then keeps the first entry for each code
                    // ignoring case, so "cn" followed by "CN" leaves only the "cn" entry.
                    allCountries = r.data
                        .filter { !it.countryCode.isNullOrBlank() }
                        .distinctBy { it.countryCode!!.uppercase(Locale.US) }
                    // 同步国家列表到全局 AppViewModel
                    AppViewModel.getInstance().updateCountriesByCode(
                        allCountries.map {
                            CountryInfo(it.id, it.icon, it.countryEn, it.countryZh, it.countryCode)
                        },
                    )
                    // Runs after every successful load, so any earlier selection is replaced, and
                    // becomes null when no code matches.
                    selected = matchByCode(initialCode)
                    publish()
                }
                is ApiResult.Error -> {
                    LogUtils.w("\u56fd\u5bb6\u5217\u8868\u52a0\u8f7d\u5931\u8d25 code=${r.code} msg=${r.message}", TAG)
                    // Uses the server message when it is not blank, and otherwise the localized
                    // load-failed string.
                    postError(
                        r.message.takeIf { it.isNotBlank() }
                            ?: BaseApplication.getAppContext().getString(R.string.select_country_load_failed)
                    )
                }
            }
        }
    }

    /** 更新搜索关键词并刷新列表。 */
    fun search(raw: String) {
        query = raw
        publish()
    }

    /** 选中指定国家。 */
    fun select(country: CountryResp) {
        selected = country
        publish()
    }

    /** 确认结果（返回当前选中的国家，未选则为 null）。 */
    fun confirmSelection(): CountryResp? = selected

    private fun matchByCode(code: String?): CountryResp? {
        // Trims and uppercases with Locale.US, so " us " matches a stored "US".
        val normalized = code?.trim()?.uppercase(Locale.US).orEmpty()
        if (normalized.isEmpty()) return null
        return allCountries.firstOrNull { it.countryCode?.uppercase(Locale.US) == normalized }
    }

    private fun publish() {
        // Applies the current query first, then sorts by lowercased display name, which fixes the
        // order of countries inside each letter group.
        val filtered = allCountries
            .filter { CountryLocator.matchesQuery(it, query) }
            .sortedBy { CountryLocator.displayName(it).lowercase(Locale.US) }
        // "#" 分组排在最后
        val grouped = filtered.groupBy { CountryLocator.sectionLetter(it) }
            .toSortedMap(Comparator { a, b ->
                if (a == "#" && b != "#") 1 else if (a != "#" && b == "#") -1 else a.compareTo(b)
            })
        // Flattens the groups in key order, so each Header comes directly before its countries.
        val items = buildList {
            grouped.forEach { (letter, list) ->
                add(CountryListItem.Header(letter))
                list.forEach { add(CountryListItem.Country(it)) }
            }
        }
        // Publishes the selection even when the current query filters it out of items.
        _ui.value = SelectCountryUi(selected, items)
    }
}
