package com.fendavia.message.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Passing null for extrasProducer is the only way to get the activity's default extras.
 */
class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    // Falls back to the activity's default extras when no producer is given or it yields none
    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
