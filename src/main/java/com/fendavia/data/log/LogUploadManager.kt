/*
 * Turns a push or a refresh retry into a background log upload. start maps the type to a log
 * channel, checks the id and launches execute. execute packs that channel's logs up to the create
 * time, uploads the file, then reports its path to the server. Both entry points convert the
 * create time to milliseconds and use the current time when it is missing or invalid.
 */
package com.fendavia.data.log

import com.fendavia.core.log.LogChannel
import com.fendavia.core.log.LogStore
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.upload.ImageUploader
import com.fendavia.data.upload.UploadScene
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 统一编排「打包 .log → COS → 路径回报」。
 *
 * - createTime：刷新补传无创建时间时用当前时间。
 *
 * ```
 * LogUploadManager.onPush(type, businessId, createTimeMillis)
 * LogUploadManager.retryPending(type, uploadId, createTime)
 * ```
 */
object LogUploadManager {

    const val TYPE_CLIENT_LOG = 100_000
    const val TYPE_RTC_LOG = 100_001
    const val TYPE_IM_LOG = 100_002
    private const val CREATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    private const val TAG = "LogUpload"

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope for later pushes; the IO
     * dispatcher suits packing files and network calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val repository = LogUploadRepository()

    fun onPush(type: Int, businessId: Long, createTimeMillis: Long?) {
        start(type, businessId, toMillis(createTimeMillis), source = "推送")
    }

    /** 刷新补传；无 createTime 时传 null，用当前时间兜底 */
    fun retryPending(type: Int?, uploadId: Long?, createTime: String? = null) {
        if (type == null || uploadId == null) return
        start(type, uploadId, parseCreateTime(createTime), source = "刷新补传")
    }

    private fun start(
        type: Int,
        businessId: Long,
        createTimeMillis: Long,
        source: String,
    ) {
        // Unknown types return silently here, with no warning, unlike the invalid-id case below.
        val channel = when (type) {
            TYPE_CLIENT_LOG -> LogChannel.CLIENT
            TYPE_RTC_LOG -> LogChannel.AGORA_RTC
            TYPE_IM_LOG -> LogChannel.TENCENT_IM
            else -> return
        }
        // Zero or negative ids stop here, before any coroutine is launched.
        if (businessId <= 0L) {
            LogUtils.w(
                "日志上传跳过：businessId 无效 source=$source type=$type businessId=$businessId",
                TAG,
            )
            return
        }
        scope.launch { execute(channel, businessId, createTimeMillis, source) }
    }

    private suspend fun execute(
        channel: LogChannel,
        businessId: Long,
        createTimeMillis: Long,
        source: String,
    ) {
        // A null result means there is nothing to send; the warning records it as no logs in the
        // three days before createTime.
        val packed = LogStore.pack(channel, businessId, createTimeMillis)
        if (packed == null) {
            LogUtils.w(
                "日志上传跳过：createTime 往前 3 天无日志 source=$source channel=${channel.dir} " +
                    "businessId=$businessId createTime=${createTimeFormat().format(createTimeMillis)}",
                TAG,
            )
            return
        }
        try {
            // The file is sent under the business id plus .log, e.g. 42 becomes "42.log". Failures
            // are only logged and never retried.
            when (val upload = ImageUploader.uploadFile(packed, UploadScene.LOG, "$businessId.log")) {
                is ApiResult.Error -> {
                    LogUtils.w(
                        "日志上传失败（不重试）：source=$source businessId=$businessId ${upload.message}",
                        TAG,
                    )
                }
                is ApiResult.Success -> {
                    val url = upload.data
                    // Reports the relative path when CosConfig can derive one, otherwise the full
                    // URL.
                    val logPath = CosConfig.relativeUrl(url) ?: url
                    when (val reported = repository.uploadLog(businessId, logPath)) {
                        is ApiResult.Error ->
                            LogUtils.w(
                                "日志路径回报失败：source=$source businessId=$businessId path=$logPath ${reported.message}",
                                TAG,
                            )
                        is ApiResult.Success ->
                            LogUtils.i(
                                "日志上传完成：source=$source businessId=$businessId path=$logPath",
                                TAG,
                            )
                    }
                }
            }
        } finally {
            // finally deletes the packed file even when the upload or the report throws.
            packed.delete()
        }
    }

    private fun parseCreateTime(createTime: String?): Long {
        val trimmed = createTime?.trim().orEmpty()
        if (trimmed.isEmpty()) return System.currentTimeMillis()
        // runCatching absorbs parse exceptions, so text not matching yyyy-MM-dd HH:mm:ss falls
        // back to the current time, as a null parse result does.
        return runCatching {
            createTimeFormat().parse(trimmed)?.time
        }.getOrNull() ?: System.currentTimeMillis()
    }

    /**
     * A new formatter on each call, because SimpleDateFormat is not thread-safe and execute runs
     * on IO threads. Locale.US keeps parsing independent of the device locale.
     */
    private fun createTimeFormat() =
        SimpleDateFormat(CREATE_TIME_PATTERN, Locale.US)

    /** 秒级时间戳 → 毫秒；非法值用当前时间兜底 */
    private fun toMillis(time: Long?): Long {
        // Example: 1_700_000_000 seconds becomes 1_700_000_000_000 ms. Values of 10^12 or more are
        // returned unchanged.
        if (time == null || time <= 0L) return System.currentTimeMillis()
        // 小于 10^12 视为秒级时间戳
        return if (time < 1_000_000_000_000L) time * 1000L else time
    }
}
