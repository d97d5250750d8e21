/*
 * Tracks gift combo counts so that chat rows show only what is new. Local combos are keyed by
 * combo id. Pushed combos are keyed by the signature() string and hold a row id, the last and base
 * counts, and win coins. msgSegment reports the count since the base and rolls the row over after
 * a win, while winCoins and setWinCoinsTotal keep that round's coin total. Each map keeps at most
 * 128 rounds and drops the earliest inserted.
 */
package com.fendavia.room.model

/**
 * combo 累计逻辑全集中于此：
 *  - 推送用累计总数，只显示 baseCount 之后新增的 count；
 *  - 中奖轮次用新 rowId。
 */
internal class ComboTracker {

    private class LocalRound(
        var localCount: Int = 0,
        var appliedCount: Int = 0,
    )

    private class PushRound(
        /** null 表示推送未带 combo id */
        var comboId: Long?,
        var rowId: Long,
        var lastCount: Int = 0,
        var baseCount: Int = 0,
        var winCoins: Long = 0L,
    )

    /**
     * mutableMapOf keeps insertion order, so pruning with entries.first() removes the earliest
     * added key.
     */
    private val localRounds = mutableMapOf<Long, LocalRound>()
    private val pushRounds = mutableMapOf<String, PushRound>()

    /** 聊天行 id 自增计数 */
    private var nextRowId = 1L

    /**
     * 本地累计 count，返回累计后的值。
     */
    fun accumulateLocalCount(comboId: Long, amount: Int): Int {
        val round = localRounds.getOrPut(comboId) { LocalRound() }
        round.localCount += amount
        pruneLocalRounds()
        return round.localCount
    }

    /**
     * count 不小于已应用值时记录并返回 comboId 字符串，否则返回 null。
     */
    fun selfCardIdIfGrowing(comboId: Long, count: Int): String? {
        val round = localRounds.getOrPut(comboId) { LocalRound() }
        // An equal count still passes and returns the id again, while a lower, stale count returns
        // null.
        if (count < round.appliedCount) return null
        round.appliedCount = count
        return comboId.toString()
    }

    fun msgSegment(
        signature: String,
        comboId: Long?,
        count: Int,
        won: Boolean,
    ): Pair<Int, String>? {
        // A stored round is reused only when both combo ids are non-null and equal. Otherwise a
        // new round replaces the entry for this signature.
        val round = pushRounds[signature]
            ?.takeIf { comboId != null && it.comboId == comboId }
        if (round != null) {
            if (count < round.lastCount) return null
            // Example: with base 0, counts 5 and then 8 give deltas 5 and 8 on row r. If 8 won,
            // base becomes 8 and a later count of 10 gives 2 on a new row.
            val delta = count - round.baseCount
            val rowId = round.rowId.toString()
            round.lastCount = count
            // The returned row id is read before the rollover, so the winning count still lands on
            // the old row.
            if (won && delta > 0) {
                round.baseCount = count
                round.rowId = nextRowId++
            }
            return delta to rowId
        }
        // A fresh round reports the whole count, and a win at once starts a new row.
        val fresh = PushRound(comboId = comboId, rowId = nextRowId++)
        pushRounds[signature] = fresh
        prunePushRounds()
        fresh.lastCount = count
        val rowId = fresh.rowId.toString()
        if (won) {
            fresh.baseCount = count
            fresh.rowId = nextRowId++
        }
        return count to rowId
    }

    /**
     * @param comboTotal 大于 0 时直接覆盖累计值；否则累加 [prizeAmount]
     * @return 本 combo 当前累计，未中奖或无记录时为 0
     */
    fun winCoins(
        signature: String,
        won: Boolean,
        prizeAmount: Long,
        comboTotal: Long?,
    ): Long {
        val round = pushRounds[signature] ?: return 0L
        if (!won) {
            round.winCoins = 0L
            return 0L
        }
        // Example: a stored 100 with a prize of 50 gives 150 when there is no total, while a
        // comboTotal of 500 replaces it with 500.
        round.winCoins = comboTotal
            ?.takeIf { it > 0L }
            ?: (round.winCoins + prizeAmount)
        return round.winCoins
    }

    fun winCoinsTotal(signature: String): Long? =
        pushRounds[signature]?.winCoins?.takeIf { it > 0L }

    fun setWinCoinsTotal(signature: String, total: Long) {
        // A round created here has no combo id, so msgSegment never matches it and replaces it on
        // the next push.
        val round = pushRounds[signature] ?: PushRound(comboId = null, rowId = nextRowId++)
            .also { pushRounds[signature] = it }
        round.winCoins = total.coerceAtLeast(0L)
    }

    private fun prunePushRounds() {
        while (pushRounds.size > MAX_ROUNDS) {
            val oldest = pushRounds.entries.first()
            pushRounds.remove(oldest.key)
        }
    }

    private fun pruneLocalRounds() {
        while (localRounds.size > MAX_ROUNDS) {
            val oldest = localRounds.entries.first()
            localRounds.remove(oldest.key)
        }
    }

    fun signature(giftId: Long, senderId: Long, receiverIds: List<Long>): String =
        "$senderId-$giftId-${receiverIds.sorted().joinToString(",")}"

    private companion object {
        const val MAX_ROUNDS = 128
    }
}
