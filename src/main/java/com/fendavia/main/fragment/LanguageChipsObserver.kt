/*
 * Collects the view model's language chips into LanguageChipsCollector until cancelled.
 */
package com.fendavia.main.fragment

class LanguageChipsObserver(private val fragment: DiscoverFragment) {
    suspend operator fun invoke(): Nothing = fragment.viewModel.languageChips.collect(LanguageChipsCollector(fragment))
}
