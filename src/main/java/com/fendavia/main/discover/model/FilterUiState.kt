/*
 * Chip lists and one selected id for each filter kind.
 */
package com.fendavia.main.discover.model

data class FilterUiState(
    val expanded: Boolean = false,
    val countryExpanded: Boolean = false,
    val selectedHotId: String? = null,
    val selectedCountryId: String? = null,
    val selectedLanguageId: String? = null,
    val hotChips: List<FilterChip> = emptyList(),
    val countryChips: List<FilterChip> = emptyList(),
    val languageChips: List<FilterChip> = emptyList()
) {
    /**
     * Checks hot, then country, then language, so with hot "a" and country "b" both set, the
     * result is "a".
     */
    fun selectedFilterId(): String? = selectedHotId ?: selectedCountryId ?: selectedLanguageId
    /**
     * Uses the same order as selectedFilterId, so the type matches the id returned there; null
     * when nothing is selected.
     */
    fun selectedFilterType(): FilterType? = when {
        selectedHotId != null -> FilterType.HOT
        selectedCountryId != null -> FilterType.COUNTRY
        selectedLanguageId != null -> FilterType.LANGUAGE
        else -> null
    }
}
