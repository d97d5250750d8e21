/*
 * Supplies the activity's default view model factory on each invocation, for use where a factory
 * lambda is expected.
 */
package com.fendavia.message.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
