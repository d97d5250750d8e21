/*
 * Extracts the audio track embedded in a PAG animation, caches it as an mp3 file named by an MD5
 * of a stable source string, and plays it through one shared MediaPlayer. playPagAudio records the
 * file as the latest for its view and resolves the audio on the IO dispatcher, pruning the disk
 * cache once first. It then plays on the main thread only if that view still maps to the same file
 * and hearing is not muted. A 16-entry LRU map remembers resolved paths, or a no-audio marker, so
 * repeat plays skip disk checks and extraction.
 */
package com.fendavia.core.anim

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.fendavia.core.ext.withContextMain
import com.fendavia.core.utils.EncryptUtils
import com.fendavia.core.utils.LogUtils
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGView

object PagAudioUtils {

    /**
     * Defaults to unmuted until setMuteHear replaces it. playPagAudio checks it both before
     * resolving and again just before playback, so muting during extraction still suppresses
     * sound.
     */
    var isMuteHear: () -> Boolean = { false }

    /** Room code registers its hear-mute state here, read on every play. */
    @JvmName("applyMuteHear")
    fun setMuteHear(provider: () -> Boolean) {
        isMuteHear = provider
    }
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Keyed by the view's hashCode and overwritten on each play, so only the newest animation per
     * view may still start its audio.
     */
    internal val latestPagFile = ConcurrentHashMap<Int, PAGFile>()
    private const val AUDIO_CACHE_KEY_PREFIX = "pagAudio-"
    private const val RETRY_DELAY_MS = 500L
    private const val MAX_MEMORY_CACHE_ENTRIES = 16
    private const val TOUCH_INTERVAL_MS = 60_000L

    // Cached marker for files known to carry no audio track
    private const val NO_AUDIO = ""

    // Access-ordered map, evicting the least recently used entry
    private val audioPathCache = object : java.util.LinkedHashMap<String, String>(
        MAX_MEMORY_CACHE_ENTRIES, 0.75f, true
    ) {
        // Returning true once an insert makes size 17 drops the least recently accessed key,
        // holding the map at 16 entries.
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<String, String>?
        ): Boolean = size > MAX_MEMORY_CACHE_ENTRIES
    }

    /**
     * Volatile so the unlocked fast-path check sees a flag set by another thread. It is set even
     * when pruning fails, so pruning is attempted only once.
     */
    @Volatile
    private var audioCachePruned = false
    private val audioPruneLock = Any()

    fun clearPagViewAudio(pagView: PAGView?) {
        if (pagView == null) return
        // Dropping the entry makes the main-thread identity check in any in-flight playPagAudio
        // for this view fail, so that audio never starts.
        latestPagFile.remove(pagView.hashCode())
    }

    fun release() {
        stopPlayAudio()
    }

    suspend fun playPagAudio(pagFile: PAGFile, pagView: PAGView, audioCacheKey: String? = null) {
        latestPagFile[pagView.hashCode()] = pagFile
        if (isMuteHear()) return
        try {
            val context = pagView.context.applicationContext
            // A non-empty audioCacheKey wins; otherwise the file's path is the source.
            // resolveAudioFile refuses to play when the chosen value is null or empty.
            val cacheSource = audioCacheKey?.takeIf { it.isNotEmpty() } ?: pagFile.path()
            val audioFile = withContext(Dispatchers.IO) {
                pruneAudioCacheOnce(context!!)
                resolveAudioFile(context!!, pagFile, cacheSource)
            }
            if (audioFile == null) return
            withContextMain {
                if (!isMuteHear() && latestPagFile[pagView.hashCode()] == pagFile) {
                    playLocalAudio(audioFile)
                }
            }
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation propagates instead of being logged as a playback
            // error.
            if (e is CancellationException) throw e
            LogUtils.e("动效音频播放异常", e)
        }
    }

    internal fun pruneAudioCacheOnce(context: Context) {
        if (audioCachePruned) return
        synchronized(audioPruneLock) {
            if (audioCachePruned) return
            runCatching { AnimFileCache.pruneAudioCache(context) }
                .onFailure { LogUtils.e("音轨缓存清理失败", it) }
            audioCachePruned = true
        }
    }

    /**
     * Lookup order is memory map, then the mp3 already on disk under the key, then extraction from
     * the PAGFile. For example, source "a.pag" gives key md5("pagAudio-a.pag").
     */
    internal fun resolveAudioFile(context: Context, pagFile: PAGFile, cacheSource: String?): File? {
        val cacheKey = cacheSource?.takeIf { it.isNotEmpty() }
            ?.let { EncryptUtils.md5(AUDIO_CACHE_KEY_PREFIX + it) }
        if (cacheKey.isNullOrEmpty()) {
            LogUtils.w("动效音频缺少稳定缓存标识，不播声 $cacheSource")
            return null
        }
        // A remembered path whose file vanished or is empty is forgotten, and lookup falls through
        // to the disk check.
        cachedAudioPath(cacheKey)?.let { cached ->
            if (cached == NO_AUDIO) return null
            val cachedFile = File(cached)
            if (cachedFile.isFile && cachedFile.length() > 0L) {
                touchAudioFile(cachedFile)
                return cachedFile
            }
            forgetAudioPath(cacheKey)
        }
        val file = AnimFileCache.audioFile(context, cacheKey, ".mp3")
        if (file.isFile && file.length() > 0L) {
            rememberAudioPath(cacheKey, file.path)
            touchAudioFile(file)
            return file
        }
        // Null or zero-length audio stores the no-audio marker, so later plays return null without
        // reading the PAG again.
        val buffer = pagFile.audioBytes() ?: run {
            rememberAudioPath(cacheKey, NO_AUDIO)
            return null
        }
        if (buffer.limit() <= 0) {
            rememberAudioPath(cacheKey, NO_AUDIO)
            return null
        }
        // A failed write caches nothing, so the next play retries extraction.
        if (!writeAudioBytes(file, buffer)) return null
        rememberAudioPath(cacheKey, file.path)
        // Pruning again after each new write keeps disk usage bounded as files are added.
        runCatching { AnimFileCache.pruneAudioCache(context) }
            .onFailure { LogUtils.e("音轨缓存清理失败", it) }
        return file
    }

    private fun cachedAudioPath(cacheKey: String): String? =
        synchronized(audioPathCache) { audioPathCache[cacheKey] }

    private fun rememberAudioPath(cacheKey: String, path: String) {
        synchronized(audioPathCache) { audioPathCache[cacheKey] = path }
    }

    private fun forgetAudioPath(cacheKey: String) {
        synchronized(audioPathCache) { audioPathCache.remove(cacheKey) }
    }

    /**
     * Refreshes the modification time of a reused file at most once per minute, avoiding a disk
     * write on every play.
     */
    private fun touchAudioFile(file: File) {
        val now = System.currentTimeMillis()
        if (now - file.lastModified() < TOUCH_INTERVAL_MS) return
        runCatching { file.setLastModified(now) }
    }

    /**
     * Writes to a temp file in the target's directory and renames it, so the target never appears
     * half written. If the rename fails, it deletes the target and renames once more. Reading
     * through duplicate() leaves the caller's buffer position untouched. The finally delete only
     * removes a leftover temp.
     */
    private fun writeAudioBytes(target: File, buffer: ByteBuffer): Boolean {
        return runCatching {
            val parent = target.parentFile ?: return@runCatching false
            parent.mkdirs()
            val tmp = File.createTempFile("${target.name}.", ".tmp", parent)
            try {
                val bytes = ByteArray(buffer.remaining())
                buffer.duplicate().get(bytes)
                tmp.outputStream().use { it.write(bytes) }
                if (!tmp.renameTo(target)) {
                    if (!target.delete() || !tmp.renameTo(target)) {
                        LogUtils.w("动效音频缓存改名失败 $target")
                        return@runCatching false
                    }
                }
                true
            } finally {
                tmp.delete()
            }
        }.onFailure { LogUtils.e("动效音频写入缓存失败", it) }.getOrDefault(false)
    }

    /**
     * Stopping first ensures only one clip plays at a time.
     */
    internal fun playLocalAudio(audioFile: File) {
        stopPlayAudio()
        prepareMediaPlayer(audioFile)
    }

    /**
     * Runs on the main looper. Any setup exception releases the player and retries once after 500
     * ms: retryCount goes from 0 to 1, and no further retry follows.
     */
    private fun prepareMediaPlayer(audioFile: File, retryCount: Int = 0) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            try {
                mediaPlayer?.let {
                    it.reset()
                    it.release()
                }
                mediaPlayer = MediaPlayer().also { mediaPlayer = it }.apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    // Completion releases the player and clears the shared reference.
                    setOnCompletionListener { stopPlayAudio() }
                    setDataSource(audioFile.path)
                    prepareAsync()
                    setOnPreparedListener { it.start() }
                }
            } catch (e: Exception) {
                LogUtils.e("动效音频播放异常", e)
                mediaPlayer?.release()
                mediaPlayer = null
                if (retryCount < 1) handler.postDelayed(
                    { prepareMediaPlayer(audioFile, retryCount + 1) }, RETRY_DELAY_MS
                )
            }
        }
    }

    /**
     * Release happens in finally, so the player is freed and the reference cleared even if stop
     * throws.
     */
    fun stopPlayAudio() {
        mediaPlayer?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (e: Exception) {
                LogUtils.e("停止动效音频异常", e)
            } finally {
                it.release()
                mediaPlayer = null
            }
        }
    }
}
