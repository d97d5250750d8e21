package com.fendavia.login.viewmodel

import com.fendavia.login.adapter.CountryListItem
import com.fendavia.login.data.model.response.CountryResp

/**
 * 选择国家页 UI 状态：当前所选国家与列表项。
 */
data class SelectCountryUi(
    val selected: CountryResp? = null,
    val items: List<CountryListItem> = emptyList(),
)
