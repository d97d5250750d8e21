/*
 * Counts failed password sign-ins per user id in its own key-value store and sets a lock deadline
 * fifteen minutes ahead on the tenth failure. Both public checks first call refreshIfExpired, so a
 * passed deadline wipes the count and the lock together. After a successful sign-in, clear removes
 * both.
 */
package com.fendavia.login.data.local

import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils

/**
 * 本地密码登录锁定管理器。
 *
 * 规则：
 * - 密码错误累计 10 次 → 锁定 15 分钟
 * - 锁定期内无法再尝试密码登录
 * - 登录成功后清除失败计数与锁定
 * - 锁定倒计时结束后自动解禁
 */
object LoginLockManager {
    private const val TAG = "Login"

    private const val MAX_FAIL_COUNT = 10
    /**
     * 900,000 ms, added to the current time when the lock is written.
     */
    private const val LOCK_DURATION_MS = 15 * 60 * 1000L // 15 分钟

    private const val STORE_ID = "login_lock"

    private val kv by lazy { KeyValueUtils.of(STORE_ID) }

    /**
     * 是否处于锁定期（[lockUntil] > 当前时间）。
     * 到期后自动清除本地锁定与失败计数。
     */
    fun isLocked(userId: Long): Boolean {
        refreshIfExpired(userId)
        return getLockUntil(userId) > System.currentTimeMillis()
    }

    /**
     * 记录一次密码登录失败，累计 [MAX_FAIL_COUNT] 次时写入 [LOCK_DURATION_MS] 锁定。
     */
    fun recordPasswordFailure(userId: Long) {
        refreshIfExpired(userId)
        // Failures during an active lock are ignored, so the deadline is never pushed further out.
        if (isLocked(userId)) return

        val failCount = getFailCount(userId) + 1
        // Example: nine stored failures become 10 here, so this failure writes the lock.
        val shouldLock = failCount >= MAX_FAIL_COUNT

        // On the locking failure, the count and the deadline are stored in one transaction.
        kv.transaction {
            putInt(failKey(userId), failCount)
            if (shouldLock) {
                putLong(lockKey(userId), System.currentTimeMillis() + LOCK_DURATION_MS)
            }
        }
        if (shouldLock) {
            LogUtils.w("密码连续错误 $failCount 次，本地锁定 15 分钟 userId=$userId", TAG)
        }
    }

    /** 登录成功后清除密码失败计数与锁定。 */
    fun clear(userId: Long) {
        // Read before removal so that only lifting a still-active lock is logged; the expiry path
        // through refreshIfExpired logs nothing.
        val wasLocked = getLockUntil(userId) > System.currentTimeMillis()
        kv.remove(failKey(userId), lockKey(userId))
        if (wasLocked) {
            LogUtils.i("登录成功，解除本地锁定 userId=$userId", TAG)
        }
    }

    private fun refreshIfExpired(userId: Long) {
        val lockUntil = getLockUntil(userId)
        // A stored deadline of zero or less counts as no lock.
        if (lockUntil > 0 && lockUntil <= System.currentTimeMillis()) {
            clear(userId)
        }
    }

    private fun getFailCount(userId: Long): Int = kv.getInt(failKey(userId))

    private fun getLockUntil(userId: Long): Long = kv.getLong(lockKey(userId))

    private fun failKey(userId: Long) = "$KEY_FAIL_PREFIX$userId"
    private fun lockKey(userId: Long) = "$KEY_LOCK_UNTIL_PREFIX$userId"

    private const val KEY_FAIL_PREFIX = "fail_count_"
    private const val KEY_LOCK_UNTIL_PREFIX = "lock_until_"
}
