/*
 * Routes the view model's error messages to ErrorMessageCollector until the flow completes.
 */
package com.fendavia.message.fragment

internal class ErrorMessageObserver(private val fragment: ChatFragment) {

    suspend fun observe() {
        fragment.viewModel.errorMessage.collect(ErrorMessageCollector(fragment))
    }
}
