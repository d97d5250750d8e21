/*
 * Exposes the activity's ViewModelStore as a no-argument function, read on each invoke rather than
 * captured at construction.
 */
package com.fendavia.room.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * ComponentActivity 的 ViewModelStore 提供者：直接委托给 activity.viewModelStore。
 */
private class ActivityViewModelStore(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
