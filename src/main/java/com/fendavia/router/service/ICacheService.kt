package com.fendavia.router.service

import android.content.Context

/**
 * 缓存清理能力。
 */
interface ICacheService {
    /** 清理主线程缓存。 */
    fun clearMainThreadCache(context: Context)

    /** 清理磁盘缓存并返回是否成功。 */
    fun clearDiskCache(context: Context): Boolean

    /** 当前缓存总大小（字节）。 */
    fun calculateSizeBytes(context: Context): Long
}
