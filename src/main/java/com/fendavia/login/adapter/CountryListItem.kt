/*
 * List rows: either a header with a letter or a wrapped country response.
 */
package com.fendavia.login.adapter

import com.fendavia.login.data.model.response.CountryResp

sealed class CountryListItem {
    data class Header(val letter: String) : CountryListItem()
    data class Country(val data: CountryResp) : CountryListItem()
}
