/*
 * Buffers log entries from any thread in a bounded channel and writes them to per-stream daily
 * files from a single consumer coroutine. It can also concatenate a stream's recent daily files
 * into one file for upload. init must run first: until it sets logRoot, record drops entries and
 * pack returns null. Entries flow from record through the queue to consumeLoop, writeBatch and
 * writerFor, and the writers map is only touched inside that consumer. Daily files older than the
 * retention period are deleted at startup and again whenever a new day file is created.
 */
package com.fendavia.core.log

import android.content.Context
import android.util.Log
import com.fendavia.core.utils.LogUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.io.copyTo
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

// LogStore：按日志流分目录、按天分文件写盘，并负责把最近几天的日文件打包成待上传文件；
// 写盘在单线程协程中串行执行，每个日志流持有自己的写入器。
object LogStore {

    private const val TAG = "LogStore"
    const val IM_TAG = "TencentIM"
    const val RTC_TAG = "AgoraRtc"

    private data class Entry(
        val channel: LogChannel,
        val level: String,
        val tag: String,
        val message: String,
        val throwable: Throwable?,
        val timeMillis: Long
    )

    /**
     * The file is opened in append mode, and bytes starts at its current length, so the daily size
     * limit also counts data written before a restart.
     */
    private class Writer(val day: String, val file: File) {
        val buffer = BufferedWriter(FileWriter(file, true))
        var bytes = file.length()
    }

    // 队列容量：队列满时 trySend 直接丢弃新日志，不阻塞调用方
    private const val QUEUE_CAPACITY = 512

    // 单日文件写入上限：500MB，超限后当天余下日志丢弃
    private const val MAX_DAY_FILE_BYTES = 500L * 1024 * 1024

    /**
     * limitedParallelism(1) runs at most one block at a time, which is why writers can be a plain
     * map without locks; SupervisorJob keeps a failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    private val queue = Channel<Entry>(capacity = QUEUE_CAPACITY)
    private val writers = mutableMapOf<LogChannel, Writer>()

    @Volatile
    private var logRoot: File? = null

    // 待上传的打包文件放到 cacheDir
    private var uploadCacheDir: File? = null
    private const val PACK_DAYS = 3        // 打包取最近 N 天日志
    private const val KEEP_DAYS = 7        // 日志保留天数

    // 日志模块初始化：确定日志根目录（filesDir/log）并启动消费协程串行写盘
    fun init(context: Context) {
        // This is a double check under the object lock, so concurrent init calls launch only one
        // consumer; logRoot is assigned last, so once it is non-null, uploadCacheDir is already
        // set.
        if (logRoot != null) return
        synchronized(this) {
            if (logRoot != null) return
            val root = File(context.filesDir, "log").apply { mkdirs() }
            uploadCacheDir = context.cacheDir
            logRoot = root
            scope.launch {
                // 启动时清理各流过期日文件，之后每个流新建日文件时再清理一次
                LogChannel.values().forEach { cleanupExpired(root, it) }
                consumeLoop()
            }
        }
    }

    /**
     * 向队列投递一条日志后立即返回（trySend 不阻塞，队列满时丢弃）
     */
    fun record(channel: LogChannel, level: String, tag: String, message: String, throwable: Throwable?) {
        if (logRoot == null) return // 未初始化前丢弃，不缓存

        // The trySend result is ignored, so when the queue is full the entry is silently lost.
        queue.trySend(
            Entry(channel, level, tag, message, throwable, System.currentTimeMillis())
        )
    }

    /**
     * 把指定日志流最近 PACK_DAYS 天的日文件按从旧到新拼接成 cacheDir 下的 businessId.log，
     * 没有可打包的文件或打包失败时返回 null
     */
    fun pack(channel: LogChannel, businessId: Long, createTimeMillis:Long = System.currentTimeMillis()): File? {
        val root = logRoot ?: return null
        val cacheDir = uploadCacheDir ?: return null
        val fmt = SimpleDateFormat("yyyyMMdd", Locale.US)
        val cal = Calendar.getInstance().apply { timeInMillis = createTimeMillis }

        // 从创建时间当天往前收集存在的日文件
        val sources = mutableListOf<File>()
        // For a creation day D, this checks D, D-1 and D-2 in that order; missing days are skipped
        // rather than treated as errors.
        repeat(PACK_DAYS) {
            val file = dayFile(root, channel, fmt.format(cal.time))
            if (file.exists()) sources.add(file)
            cal.add(Calendar.DAY_OF_YEAR, -1)
        }
        if (sources.isEmpty()) return null

        // 倒转为从旧到新，最新日志放在文件末尾
        sources.reverse()

        // 以传参businessId命名
        val out = File(cacheDir, "$businessId.log")

        // outputStream truncates, so an earlier pack with the same businessId is overwritten.
        return try {
            out.outputStream().buffered().use { output ->
                sources.forEach { file ->
                    file.inputStream().buffered().use { input -> input.copyTo(output) }
                }
            }
            out
        } catch (e: Exception) {
            LogUtils.e("\u65e5\u5fd7\u6253\u5305\u5931\u8d25 channel=${channel.dir} businessId=$businessId", e, TAG)
            // Deleting the partial output means the caller never receives a truncated file.
            out.delete()
            null
        }
    }

    /**
     * 串行消费队列：被唤醒后尽量取满一批再写入，减少 flush 次数
     */
    private suspend fun consumeLoop() {
        while (true) {
            // 挂起等待队列中的下一条日志
            val first = queue.receive()
            // The batch capacity equals the queue capacity, so a full queue drains in one batch of
            // at most 512 entries.
            val batch = ArrayList<Entry>(QUEUE_CAPACITY)
            batch.add(first)

            // 被唤醒后立即非阻塞取出已排队的日志
            while (batch.size < QUEUE_CAPACITY) {
                // tryReceive fails when the queue is empty, and getOrNull turns that into null,
                // which ends the batch without suspending.
                val next = queue.tryReceive().getOrNull() ?: break
                batch.add(next)
            }
            writeBatch(batch)
        }
    }

    /**
     * 批量写入各日志流的日文件，写完统一 flush
     */
    private fun writeBatch(batch: List<Entry>) {
        val root = logRoot ?: return
        val lineFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        try {
            for (entry in batch) {
                // A null writer means the day file could not be opened, so the entry is dropped.
                val writer = writerFor(root, entry.channel) ?: continue
                // 日文件达上限后不再写入，丢弃该日余下日志
                if (writer.bytes >= MAX_DAY_FILE_BYTES) continue
                val line = buildString {
                    append(lineFmt.format(entry.timeMillis))
                    append(' ').append(entry.level).append('/').append(entry.tag)
                    append(": ").append(entry.message).append('\n')
                    entry.throwable?.let { append(Log.getStackTraceString(it)).append('\n') }
                }
                writer.buffer.write(line)
                writer.bytes += line.toByteArray(Charsets.UTF_8).size
            }
            // 一批日志写完后统一 flush
            writers.values.forEach { it.buffer.flush() }
        } catch (e: IOException) {
            // After any IOException every writer is closed and the rest of the batch is lost; the
            // next entry reopens its file through writerFor in append mode.
            LogUtils.e("\u65e5\u5fd7\u5199\u76d8\u5931\u8d25\uff0c\u5173\u95ed\u5f53\u524d\u5199\u5165\u5668", e, TAG)
            closeWriters()
        }
    }

    /**
     * 取日志流当天的写入器，日期变化时切换到新的日文件
     */
    private fun writerFor(root: File, channel: LogChannel): Writer? {
        // The day comes from the current time, not entry.timeMillis, so an entry queued just
        // before midnight can land in the next day's file.
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis())
        val current = writers[channel]

        // 同一天直接复用当前写入器
        if (current != null && current.day == day) return current

        // 日期已切换：关闭旧写入器
        writers.remove(channel)?.let { runCatching { it.buffer.close() } }

        val file = dayFile(root, channel, day)  // 当天日文件
        // This is checked before the Writer is built, because opening a FileWriter creates the
        // file.
        val isNewFile = !file.exists()
        runCatching { file.parentFile?.mkdirs() }
        return runCatching { Writer(day, file) }.getOrNull()?.also {
            writers[channel] = it

            // 新建当天文件时清理一次过期文件
            if (isNewFile) cleanupExpired(root, channel)
        }
    }

    /**
     * 删除早于保留期的日文件
     */
    private fun cleanupExpired(root: File, channel: LogChannel) {
        val fmt = SimpleDateFormat("yyyyMMdd", Locale.US)
        // With KEEP_DAYS = 7, oldest is today minus 6 days, so today and the six previous days are
        // kept.
        val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -(KEEP_DAYS - 1)) }
        val oldest = fmt.format(cal.time)
        File(root, channel.dir).listFiles()?.forEach { file ->
            val day = file.nameWithoutExtension
            // yyyyMMdd names compare lexically in date order; the length check leaves files with
            // differently shaped names alone.
            if (day.length == oldest.length && day < oldest) file.delete()
        }
    }

    /**
     * 按日志流分目录、按天分文件
     */
    private fun dayFile(root: File, channel: LogChannel, day: String): File {
        return File(File(root, channel.dir), "$day.log")
    }

    private fun closeWriters() {
        // Close failures are swallowed so that one bad writer does not stop the others; clearing
        // the map forces writerFor to reopen files.
        writers.values.forEach { runCatching { it.buffer.close() } }
        writers.clear()
    }
}
