/*
 * Routes each view model error message to ErrorMessageCollector until cancelled.
 */
package com.fendavia.main.fragment

class ErrorMessageObserver(private val fragment: DiscoverFragment) {
    suspend operator fun invoke(): Nothing = fragment.viewModel.errorMessage.collect(ErrorMessageCollector(fragment))
}
