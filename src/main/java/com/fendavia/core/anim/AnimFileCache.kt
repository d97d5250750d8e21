/*
 * Downloads animation and audio files over HTTP into the app cache directory and returns the local
 * File, reusing any readable, non-empty copy. fetch resolves the URL and maps it to a hash-named
 * file under gift_anim. On a miss, it turns an asynchronous OkHttp call into a suspending result.
 * writeBody streams the response into a temporary file and renames it into place only when the
 * size checks pass. Audio files sit in a separate audio subfolder named by the caller's key, and
 * pruneAudioCache trims that folder by age, count and total size.
 */
package com.fendavia.core.anim

import android.content.Context
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.core.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 动效与音频文件的本地缓存，位于 getCacheDir/gift_anim/；
 * 已有可读且非空的缓存文件时直接复用，不再走网络。
 */
object AnimFileCache {

  private val DIR = "gift_anim"
  private val TIMEOUT_SECONDS = 30L
  private val MAX_AUDIO_BYTES = 32L * 1024L * 1024L
  private val MAX_AUDIO_FILES = 64
  private val AUDIO_RECENT_MS = 5L * 60L * 1000L
  private val TMP_TTL_MS = 24L * 60L * 60L * 1000L

  /** 缓存文件后缀——同一 URL 在不同后缀下各占一份缓存文件，互不覆盖。 */
  const val SUFFIX_MP3 = ".mp3"
  const val SUFFIX_PAG = ".pag"
  const val SUFFIX_MP4 = ".mp4"
  const val SUFFIX_SVGA = ".svga"

  private val client: OkHttpClient by lazy {
    OkHttpClient.Builder()
      .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
      .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
      .build()
  }

  /**
   * 命中缓存直接返回；未命中则下载落盘后返回。地址无效、下载失败或已取消时返回 null。
   */
  suspend fun fetch(context: Context, url: String, suffix: String): File? {
    val httpUrl = ImageUrlRegistry.resolveUrl(url)?.toHttpUrlOrNull() ?: run {
      LogUtils.w("动效地址无效 $url")
      return null
    }
    val target = cacheFile(context, httpUrl.toString(), suffix)
    // A zero-length file counts as a miss, so a leftover empty file is downloaded again instead of
    // being returned.
    if (target.canRead() && target.length() > 0L) return target
    val call = client.newCall(Request.Builder().url(httpUrl).build())
    // Cancelling the coroutine also cancels the call. Each callback checks isActive before
    // resuming because a continuation may be resumed only once, and failures that follow a
    // cancellation are not logged.
    return suspendCancellableCoroutine { continuation ->
      continuation.invokeOnCancellation { call.cancel() }
      call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          if (!call.isCanceled() && continuation.isActive) LogUtils.w("动效下载失败 $url: ${e.message}")
          if (continuation.isActive) continuation.resume(null)
        }

        override fun onResponse(call: Call, response: Response) {
          // Exceptions from writing, including the size-mismatch IOException thrown by writeBody,
          // end here as a logged null result.
          val saved = runCatching {
            response.use {
              if (call.isCanceled() || !continuation.isActive) null
              else writeBody(target, it) { !call.isCanceled() && continuation.isActive }
            }
          }.onFailure {
            if (!call.isCanceled() && continuation.isActive) LogUtils.e("动效下载或缓存失败 $url", it)
          }.getOrNull()
          if (continuation.isActive) continuation.resume(saved)
        }
      })
    }
  }

  /** 音频缓存文件：getCacheDir/gift_anim/audio/[key][suffix]。 */
  fun audioFile(context: Context, key: String, suffix: String): File =
      File(context.cacheDir, DIR_AUDIO + File.separator + key + suffix)

  /**
   * 清理音频缓存：先删超过 24 小时的残留 .tmp，再按修改时间从旧到新淘汰到 32 MiB / 64 个以内；
   * 5 分钟内修改过的文件和最新的一个文件不删。
   */
  fun pruneAudioCache(context: Context) {
    val dir = File(context.cacheDir, DIR_AUDIO)
    val now = System.currentTimeMillis()
    dir.listFiles { f -> f.isFile && f.name.endsWith(".tmp") && now - f.lastModified() > TMP_TTL_MS }
        ?.forEach { it.delete() }
    // Only .mp3 files count toward the limits. If the folder is missing, listFiles returns null
    // and pruning stops.
    val files = dir.listFiles { f -> f.isFile && f.extension.equals("mp3", ignoreCase = true) } ?: return
    var count = files.size
    var bytes = files.sumOf { it.length() }
    if (count <= MAX_AUDIO_FILES && bytes <= MAX_AUDIO_BYTES) return
    // Files are visited oldest first. For example, with 70 files the loop deletes eligible files
    // until 64 remain, skips any file changed in the last five minutes, and stops before the
    // newest, which has the last index.
    files.sortedBy { it.lastModified() }.forEachIndexed { index, file ->
      if ((count <= MAX_AUDIO_FILES && bytes <= MAX_AUDIO_BYTES) || index == files.lastIndex) return
      if (now - file.lastModified() < AUDIO_RECENT_MS) return@forEachIndexed
      val size = file.length()
      if (file.delete()) {
        count--
        bytes -= size
      } else if (!file.exists()) {
        count--
        bytes -= size
      }
    }
  }

  private val DIR_AUDIO = "gift_anim" + File.separator + "audio"

  /**
   * The name comes from the URL's hashCode, which may be negative, giving a path such as
   * gift_anim/-123.pag.
   */
  private fun cacheFile(context: Context, url: String, suffix: String): File =
      File(context.cacheDir, DIR + File.separator + url.hashCode() + suffix)

  private fun writeBody(target: File, response: Response, isActive: () -> Boolean): File? {
    if (!response.isSuccessful) {
      LogUtils.w("动效下载响应异常 code=${response.code}")
      return null
    }
    val body = response.body ?: return null
    target.parentFile?.mkdirs()
    val temp = File.createTempFile("${target.name}.", ".tmp", target.parentFile)
    try {
      val bytes = body.byteStream().use { input -> FileOutputStream(temp).use { output -> input.copyTo(output) } }
      // A cancelled request or an empty body gives null, and the finally block then removes the
      // temporary file.
      if (!isActive() || bytes <= 0L) return null
      val expected = body.contentLength()
      // contentLength is -1 when the server sends no length, and in that case this check is
      // skipped.
      if (expected >= 0L && bytes != expected) {
        throw IOException("动效下载不完整：expected=$expected, actual=$bytes")
      }
      // After a successful rename, nothing remains at the temporary path, so the finally block's
      // delete leaves the cached file untouched.
      if (temp.renameTo(target)) return target
      LogUtils.w("动效缓存改名失败 $target")
      return null
    } finally {
      temp.delete()
    }
  }
}
