/*
 * Sends a delivery callback for each pending receipt and retries failures with a growing delay
 * until one succeeds or four attempts are used. Jobs are keyed by purchase token, so a token has
 * at most one job at a time. dispatch registers the job, start runs one attempt, and finishAttempt
 * either ends the job or schedules the next start. Each attempt races its request result against a
 * timeout, and isCurrent lets only the first of the two settle it.
 */
package com.fendavia.chat.payment

internal class GooglePayCallbackDispatcher(
    private val request: (GooglePurchaseStore.Receipt, (Boolean, String) -> Unit) -> Unit,
    private val postDelayed: (Long, () -> Unit) -> Unit,
    private val onSuccess: (GooglePurchaseStore.Receipt) -> Unit,
    private val onFailure: (GooglePurchaseStore.Receipt, String) -> Unit,
    private val logInfo: (String) -> Unit = {},
    private val logWarning: (String) -> Unit = {},
    private val logError: (String, Throwable) -> Unit = { _, _ -> },
) {
    // attempts counts started attempts, and running is true only from start until that attempt is
    // settled. Together they identify which attempt a late callback or timeout belongs to.
    private class Job(val receipt: GooglePurchaseStore.Receipt, var attempts: Int = 0, var running: Boolean = false)

    // Holds only unfinished jobs. Entries are removed on success or when retries run out, which
    // makes isProcessing false again for that token.
    private val jobs = mutableMapOf<String, Job>()

    fun isProcessing(token: String): Boolean = jobs.containsKey(token)

    fun dispatch(receipt: GooglePurchaseStore.Receipt) {
        if (!receipt.callbackPending) {
            logWarning("启动发币回调失败：凭证不是待回调状态，productId=${receipt.productId}")
            return
        }
        if (receipt.token.isBlank()) {
            logWarning("启动发币回调失败：purchaseToken 为空，productId=${receipt.productId}")
            return
        }
        if (isProcessing(receipt.token)) {
            logInfo("跳过重复的发币回调任务：productId=${receipt.productId}")
            return
        }
        logInfo("创建发币回调任务成功：productId=${receipt.productId}")
        val job = Job(receipt)
        jobs[receipt.token] = job
        start(job)
    }

    private fun start(job: Job) {
        // A retry scheduled through postDelayed first checks that this job is still the one
        // registered for its token.
        if (jobs[job.receipt.token] !== job) return
        job.running = true
        job.attempts += 1
        val attempt = job.attempts
        logInfo("开始第 $attempt 次发币回调请求：productId=${job.receipt.productId}")

        // Fails this attempt if no result arrived within the timeout.
        postDelayed(CALLBACK_REQUEST_TIMEOUT) {
            // After a success the job is gone from the map, and after a retry the attempt number
            // has moved on, so a stale timeout does nothing.
            if (!isCurrent(job, attempt)) return@postDelayed
            logWarning("第 $attempt 次发币回调请求超时：productId=${job.receipt.productId}")
            finishAttempt(job, false, "CALLBACK_TIMEOUT")
        }
        try {
            request(job.receipt) { ok, code ->
                if (!isCurrent(job, attempt)) {
                    logWarning("忽略已失效的发币回调结果：productId=${job.receipt.productId} attempt=$attempt")
                    return@request
                }
                if (ok) {
                    logInfo("第 $attempt 次发币回调请求成功：productId=${job.receipt.productId}")
                } else {
                    logWarning("第 $attempt 次发币回调请求失败：productId=${job.receipt.productId} code=$code")
                }
                finishAttempt(job, ok, code)
            }
        } catch (e: Exception) {
            logError("第 $attempt 次发币回调请求异常：productId=${job.receipt.productId}", e)
            // A synchronous throw counts as a failed attempt only if no callback has already
            // settled it.
            if (isCurrent(job, attempt)) {
                finishAttempt(job, false, "CALLBACK_ERROR")
            }
        }
    }

    private fun finishAttempt(job: Job, ok: Boolean, code: String) {
        job.running = false
        if (ok) {
            logInfo("发币回调任务完成：productId=${job.receipt.productId}")
            // Removing the job before calling onSuccess or onFailure means a dispatch made from
            // inside those callbacks for the same token is not skipped as a duplicate.
            jobs.remove(job.receipt.token)
            onSuccess(job.receipt)
            return
        }

        if (job.attempts < MAX_ATTEMPTS) {
            // Exponential backoff: the delay doubles with each failed attempt.
            val delay = RETRY_BASE_DELAY shl (job.attempts - 1)
            logWarning("发币回调失败，${delay}ms 后重试：productId=${job.receipt.productId} attempt=${job.attempts}")
            postDelayed(delay) { start(job) }
        } else {
            logWarning("发币回调重试耗尽，等待下次前台恢复：productId=${job.receipt.productId} code=$code")
            jobs.remove(job.receipt.token)
            onFailure(job.receipt, code)
        }
    }

    private fun isCurrent(job: Job, attempt: Int): Boolean =
        jobs[job.receipt.token] === job && job.running && job.attempts == attempt

    private companion object {
        const val MAX_ATTEMPTS = 4
        private const val RETRY_BASE_DELAY = 2_000L
        private const val CALLBACK_REQUEST_TIMEOUT = 30_000L
    }
}
