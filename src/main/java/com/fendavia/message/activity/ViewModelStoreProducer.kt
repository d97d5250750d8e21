/*
 * Returns the activity's own view model store on each call, for code that expects a store lambda.
 */
package com.fendavia.message.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
