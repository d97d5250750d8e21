/*
 * Polls one balance endpoint up to three times and applies the first value that arrives while no
 * gift send is pending.
 */
package com.fendavia.room.dialog

import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import kotlinx.coroutines.delay

/**
 * 余额校准：按 experience 拉取体验余额或普通余额的真值并落地。
 * 最多 3 次，每次之后等待 300ms。
 * - 真值到达且无在途送礼 → 落地覆盖。
 * - 真值到达但仍有送礼在途 → 这份真值已过时，作废。
 * - 接口失败 → 记录日志后重试。
 * 未在包外调用，保持 internal。
 */
internal suspend fun GiftDialog.reconcileBalance(experience: Boolean) {
    // If every attempt fails or is dropped, the balance stays unchanged after about 900ms of
    // waiting.
    repeat(3) { attempt ->
        val repo = userRepository
        val r = if (experience) repo.getExperienceBalance() else repo.balance()
        when (r) {
            is ApiResult.Success -> {
                if (pendingSends == 0) {
                    LogUtils.i("余额校准落地 attempt=${attempt + 1} balance=${r.data} experience=$experience", "RoomGift")
                    if (experience) updateExperienceCoins(r.data) else applyCoins(r.data)
                    // This non-local return leaves the whole function, so later attempts and the
                    // delay are skipped.
                    return
                }
                LogUtils.i("余额校准作废（又有送礼在途）attempt=${attempt + 1} pending=$pendingSends", "RoomGift")
            }
            is ApiResult.Error -> LogUtils.w(
                "余额校准失败 attempt=${attempt + 1} code=${r.code} msg=${r.message}", "RoomGift"
            )
        }
        // The delay also runs after the third attempt.
        delay(300)
    }
}
