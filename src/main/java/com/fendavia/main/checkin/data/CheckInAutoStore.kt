/*
 * Records, per logged-in account, the local date on which the automatic check-in dialog was last
 * handled, so it triggers at most once a day.
 */
package com.fendavia.main.checkin.data

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.KeyValueUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 签到弹框自动触发的“今日已处理”标记，按账号和日期记录。
 */
object CheckInAutoStore {

    /**
     * Formats in the device's default time zone, so the day rolls over at local midnight.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun canTriggerToday(): Boolean {
        // Without a logged-in user with a positive id, nothing triggers and nothing is marked.
        val userId = accountUserId() ?: return false
        return KeyValueUtils.default.getString(markKey(userId)) != today()
    }

    fun markHandledToday() {
        val userId = accountUserId() ?: return
        KeyValueUtils.default.putString(markKey(userId), today())
    }

    private fun accountUserId(): Long? {
        val userId = MmkvAccountStore.userId
        return userId.takeIf { it > 0 && MmkvAccountStore.loggedIn }
    }

    private fun markKey(userId: Long) = "check_in_auto_trigger_date_$userId"

    private fun today() = dayFormat.format(Date())
}
