package com.fendavia.data.log.model

/**
 * SDK 日志上传任务。
 * @param uploadId 上传任务 ID
 * @param logPath  本地 SDK 日志文件路径
 */
data class SdkLogUploadReq(
    val uploadId: Long,
    val logPath: String
)
