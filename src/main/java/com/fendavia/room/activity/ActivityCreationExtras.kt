package com.fendavia.room.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 房间 viewModels 的 CreationExtras 解析中转：extrasProducer 为 null 或返回 null 时回退 activity.defaultViewModelCreationExtras。
 */
private class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * A non-null producer result fully replaces the activity defaults, and the two are never
     * merged.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
