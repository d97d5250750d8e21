/*
 * Measures and clears the app's cache storage for the cache service. The storage covers the
 * internal cache directory, every non-null external cache directory, Glide's caches, the WebView
 * cache and GiftPanelCache. Size and disk clearing walk the same directory list, deduplicated by
 * absolute path, so a path listed twice is counted or cleared once. clearDiskCache returns true
 * only if Glide, every directory and GiftPanelCache all report success. clearMainThreadCache
 * returns nothing and clears Glide's memory cache and the WebView cache.
 */
package com.fendavia.chat.cache

import android.content.Context
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.router.service.ICacheService
import com.therouter.inject.ServiceProvider
import java.io.File

@ServiceProvider(returnType = ICacheService::class)
class AppCacheServiceImpl : ICacheService {

    override fun calculateSizeBytes(context: Context): Long {
        val appContext = context.applicationContext
        val directoryBytes = cacheDirectories(appContext)
            .distinctBy { it.absolutePath }
            .sumOf { safeSize(it) }

        return directoryBytes + GiftPanelCache.sizeBytes()
    }

    override fun clearDiskCache(context: Context): Boolean {
        val appContext = context.applicationContext
        // Glide's disk clear throws when called on the main thread; runCatching turns that or any
        // other failure into false, so the directory and gift panel clears still run.
        val glideCleared = runCatching { Glide.get(appContext).clearDiskCache() }.isSuccess
        // Every directory is cleared, even when an earlier one fails
        val directoriesCleared = cacheDirectories(appContext)
            .distinctBy { it.absolutePath }
            .map { clearContents(it) }
            .all { it }
        val giftPanelCleared = GiftPanelCache.clear()

        return glideCleared && directoriesCleared && giftPanelCleared
    }

    override fun clearMainThreadCache(context: Context) {
        val appContext = context.applicationContext
        // Glide requires memory clearing on the main thread, which is why this is split from the
        // disk clear.
        Glide.get(appContext).clearMemory()
        runCatching {
            // A throwaway WebView exists only to clear the shared WebView cache and is destroyed
            // at once; a failure to create it is swallowed.
            WebView(appContext).apply {
                clearCache(true)
                destroy()
            }
        }
    }

    private fun cacheDirectories(context: Context): List<File> = buildList {
        add(context.cacheDir)
        context.externalCacheDirs.filterNotNull().forEach { add(it) }
    }

    /**
     * Sums recursively: a directory holding files of 10 and 20 bytes plus a subdirectory with a
     * 5-byte file gives 35. Missing paths and unlistable directories count as 0.
     */
    private fun safeSize(file: File): Long = when {
        !file.exists() -> 0L
        file.isFile -> file.length()
        else -> file.listFiles()?.sumOf { safeSize(it) } ?: 0L
    }

    private fun clearContents(file: File): Boolean {
        // A missing path or a non-directory counts as already cleared. Only the children are
        // deleted, so the directory itself survives. A null listing returns false.
        if (!file.exists() || !file.isDirectory) return true
        // Every child is deleted, even when an earlier one fails
        return file.listFiles()
            ?.map { child -> child.deleteRecursively() }
            ?.all { it }
            ?: false
    }
}
