/*
 * Drives the consumption of one Google purchase token at a time per token, with retries and a
 * final report. process checks the purchase, registers a Job in jobs and calls start, which sends
 * consume under a 30-second timeout. A response of ITEM_NOT_OWNED leads to reconcile, which checks
 * whether the token is still owned. finishAttempt then completes the job, schedules a retry with
 * growing delays, or gives up. Only a final outcome goes to onResult. Each attempt carries a
 * number, so late timeouts and callbacks from older attempts are ignored.
 */
package com.fendavia.chat.payment

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase

/** Google 消耗任务的唯一所有者，保证同一个购买令牌只有一条消耗执行路径。 */
class GooglePurchaseConsumer(
    private val consume: (String, (Int) -> Unit) -> Unit,
    private val queryOwnedTokens: ((Int, Set<String>) -> Unit) -> Unit,
    private val postDelayed: (Long, () -> Unit) -> Unit,
    private val onResult: (String, Result) -> Unit,
    private val logInfo: (String) -> Unit = {},
    private val logWarning: (String) -> Unit = {},
    private val logError: (String, Throwable) -> Unit = { _, _ -> },
) {
    // code is either the billing response code as text or a fixed marker; complete marks the job
    // as finished successfully.
    data class Result(
        val code: String,
        val complete: Boolean,
        // 当前回调能确认 Google 已不再持有该凭证。
        val noLongerOwned: Boolean = false,
    )

    // attempts counts the consume calls started. running is true only from start until
    // finishAttempt, so any callback that arrives after the attempt has ended fails isCurrent.
    private class Job(val token: String) {
        var attempts = 0
        var running = false
    }

    // Holds tokens whose job is active, including jobs that are waiting out a retry delay.
    private val jobs = mutableMapOf<String, Job>()
    // Keeps up to 256 finished tokens in insertion order and evicts the oldest first.
    private val completed = LinkedHashSet<String>()

    /** 该购买令牌已被当前进程跟踪，任何重复启动消耗入口都必须跳过。 */
    fun hasSeen(token: String): Boolean = token in jobs || token in completed

    /** 当前购买是否已有后台任务拥有消耗权。 */
    fun isProcessing(token: String): Boolean = token in jobs

    /**
     * 该购买令牌未被跟踪时，直接记为已完成，并回报 Google 已不再持有该购买；不启动消耗。
     */
    fun reconcileMissing(token: String) {
        if (hasSeen(token)) {
            logInfo("跳过消费状态核对：购买凭证正在处理或已经完成")
            return
        }
        logInfo("消费状态核对成功：Google 已不再持有该购买")
        // The token is recorded before the report, so a later process call for it is skipped.
        rememberCompleted(token)
        onResult(token, Result("8", complete = true, noLongerOwned = true))
    }

    fun process(state: Int, token: String) {
        if (state != Purchase.PurchaseState.PURCHASED) {
            logWarning("启动 Google 消费失败：购买状态不是 PURCHASED，state=$state")
            return
        }
        if (token.isBlank()) {
            logWarning("启动 Google 消费失败：purchaseToken 为空")
            return
        }

        // A job that fails without retry leaves jobs but never enters completed, so the same token
        // can start a new job later.
        if (hasSeen(token)) {
            logInfo("跳过重复的 Google 消费任务")
            return
        }

        logInfo("创建 Google 消费任务成功")
        val job = Job(token)
        jobs[token] = job
        start(job)
    }

    private fun start(job: Job) {
        // A delayed retry runs only while this Job is still the one registered for its token.
        if (jobs[job.token] != job) return

        job.running = true
        job.attempts += 1
        // The attempt number tags this attempt's timeout and callbacks. For example, a timeout
        // from attempt 2 that fires after attempt 3 has begun fails isCurrent and does nothing.
        val attempt = job.attempts
        logInfo("开始第 $attempt 次 Google 消费请求")

        postDelayed(30_000L) {
            if (isCurrent(job, attempt)) {
                logWarning("第 $attempt 次 Google 消费请求超时")
                finishAttempt(job, Result("CONSUME_TIMEOUT", complete = false), true)
            }
        }
        try {
            consume(job.token) { responseCode ->
                if (!isCurrent(job, attempt)) {
                    logWarning("忽略已失效的 Google 消费结果：attempt=$attempt code=$responseCode")
                    return@consume
                }
                // This case does not finish the attempt: it stays running during the ownership
                // query, so the 30-second timeout still applies.
                if (responseCode == BillingResponseCode.ITEM_NOT_OWNED) {
                    logWarning("Google 消费返回商品不再持有，开始查询当前持有状态：attempt=$attempt")
                    reconcile(job, attempt)
                    return@consume
                }
                if (responseCode == BillingResponseCode.OK) {
                    logInfo("第 $attempt 次 Google 消费请求成功")
                } else {
                    logWarning("第 $attempt 次 Google 消费请求失败：code=$responseCode")
                }
                // Only OK completes the job. Other codes retry only when isRetryable accepts them.
                finishAttempt(job, Result(responseCode.toString(), responseCode == BillingResponseCode.OK), isRetryable(responseCode))
            }
        } catch (error: Exception) {
            logError("第 $attempt 次 Google 消费请求异常", error)
            if (isCurrent(job, attempt)) {
                finishAttempt(job, Result("CONSUME_ERROR", complete = false), true)
            }
        }
    }

    private fun reconcile(job: Job, attempt: Int) {
        logInfo("开始核对 Google 未消费购买：attempt=$attempt")
        try {
            queryOwnedTokens { responseCode, ownedTokens ->
                if (!isCurrent(job, attempt)) {
                    logWarning("忽略已失效的持有状态查询结果：attempt=$attempt")
                    return@queryOwnedTokens
                }
                // Consumption counts as confirmed only when the query succeeds and the token is
                // absent. A failed query never counts as "not owned".
                val notOwned = responseCode == BillingResponseCode.OK && job.token !in ownedTokens
                if (notOwned) {
                    logInfo("Google 持有状态核对成功：购买已经被消费")
                } else {
                    logWarning("Google 持有状态核对失败或购买仍被持有：code=$responseCode")
                }
                finishAttempt(
                    job,
                    Result("8", complete = notOwned, noLongerOwned = notOwned),
                    retry = !notOwned && (responseCode == BillingResponseCode.OK || isRetryable(responseCode)),
                )
            }
        } catch (error: Exception) {
            logError("查询 Google 持有状态异常：attempt=$attempt", error)
            if (isCurrent(job, attempt)) {
                finishAttempt(job, Result("8", complete = false), true)
            }
        }
    }

    private fun finishAttempt(job: Job, result: Result, retry: Boolean) {
        job.running = false
        if (result.complete) {
            logInfo("Google 消费任务完成：attempt=${job.attempts} code=${result.code}")
            jobs.remove(job.token)
            rememberCompleted(job.token)
        } else if (retry && job.attempts < 4) {
            // Attempts 1, 2 and 3 wait 2000, 4000 and 8000 ms. After the fourth attempt there are
            // no more retries.
            val delay = 2000L shl (job.attempts - 1)
            logWarning("Google 消费任务失败，${delay}ms 后重试：attempt=${job.attempts} code=${result.code}")
            postDelayed(delay) { start(job) }
            // Returning here skips onResult, so callers hear only the final outcome.
            return
        } else {
            logWarning("Google 消费任务失败且本轮不再重试：attempt=${job.attempts} code=${result.code}")
            jobs.remove(job.token)
        }
        onResult(job.token, result)
    }

    // An attempt is current only if its Job is still registered, still running and on this attempt
    // number.
    private fun isCurrent(job: Job, attempt: Int) = jobs[job.token] == job && job.running && job.attempts == attempt
    private fun rememberCompleted(token: String) {
        completed.add(token)
        // Once a token is evicted, hasSeen no longer reports it.
        if (completed.size > 256) completed.remove(completed.first())
    }
    private fun isRetryable(code: Int) = code == BillingResponseCode.SERVICE_DISCONNECTED ||
        code == BillingResponseCode.NETWORK_ERROR ||
        code == BillingResponseCode.SERVICE_UNAVAILABLE ||
        code == BillingResponseCode.ERROR
}
