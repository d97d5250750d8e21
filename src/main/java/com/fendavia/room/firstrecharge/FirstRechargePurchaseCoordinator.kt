/*
 * Keeps first-purchase orders in memory by order number, marks them confirmed when the backend
 * reports arrival, and turns one confirmed order for the logged-in user at a time into a Reward on
 * a StateFlow. refreshPendingReward fetches the balance and refreshes the profile in a
 * main-dispatcher coroutine, and gives up if the account changes partway through. The UI then
 * calls consumeReward with the shown order number, which drops that order and starts the next
 * confirmed one. Failed or cancelled payments remove the registration.
 */
package com.fendavia.room.firstrecharge

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.event.MyEvent
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.resp.FirstPurchaseResp
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.main.mine.data.MyInfoStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 首充礼包到账协调器。
 *
 * 用途：
 * 1. 绑定 orderNo、userId 与首购礼包。
 * 2. 后端确认到账后刷新钱包/资料，并发布待展示的奖励。
 */
internal object FirstRechargePurchaseCoordinator {
    private const val TAG = "引导-首充"

    data class Reward(
        val orderNo: String,
        val userId: Long,
        val pack: FirstPurchaseResp,
        val balance: Long?
    )

    /**
     * The same mutable instance is read by the map lookups and by the launched coroutine, so flag
     * changes made in either place are seen by the other.
     */
    private data class Order(
        val userId: Long,
        val pack: FirstPurchaseResp,
        var confirmed: Boolean = false,
        var refreshing: Boolean = false
    )

    /**
     * SupervisorJob keeps one failed refresh from cancelling later launches in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository by lazy { UserRepository() }
    /**
     * Insertion order matters: firstOrNull picks the earliest-registered confirmed order.
     * Registering the same orderNo again replaces the entry and resets confirmed to false.
     */
    private val orders = LinkedHashMap<String, Order>()
    private val _reward = MutableStateFlow<Reward?>(null)

    /**
     * 待展示的奖励状态。
     */
    val reward: StateFlow<Reward?> = _reward.asStateFlow()

    /**
     * 注册一个首购订单。
     *
     * 用于记录这笔充值归属的用户和首充礼包，等待后端确认到账后再刷新资料。
     */
    fun registerOrder(orderNo: String, userId: Long, pack: FirstPurchaseResp) {
        orders[orderNo] = Order(userId = userId, pack = pack)
        LogUtils.d("首充礼包---登记首购订单 orderNo=$orderNo userId=$userId productId=${pack.productId}", TAG)
    }

    /**
     * 后端订单确认到账后标记可刷新奖励。
     */
    fun onOrderConfirmed(orderNo: String) {
        // Order numbers that were never registered, or were already removed, are ignored.
        val order = orders[orderNo] ?: return
        order.confirmed = true
        LogUtils.d("首充礼包---后端确认首购到账 orderNo=$orderNo userId=${order.userId}", TAG)
        refreshPendingReward()
    }

    /**
     * 根据支付状态清理终态订单。
     *
     * FAILED/CANCELLED 移除本地注册，其他状态保留等待后端确认。
     */
    fun onPaymentStatus(orderNo: String, status: String) {
        if (status == "FAILED" || status == "CANCELLED") {
            orders.remove(orderNo)
        }
    }

    /**
     * Google 支付结果（GooglePayManager 的 purchaseCallback）：CONSUMED 表示后端已发币并已消耗，
     * 视为到账确认；其余状态按 [onPaymentStatus] 处理。
     */
    fun onPurchaseResult(orderNo: String, status: String) {
        // Status matching is exact and case-sensitive, so any other value goes to onPaymentStatus.
        if (status == "CONSUMED") onOrderConfirmed(orderNo) else onPaymentStatus(orderNo, status)
    }

    /**
     * 刷新首购账户余额并生成待展示奖励。
     *
     * 当前用户已有待展示奖励或已有订单在刷新时跳过。
     */
    fun refreshPendingReward() {
        val currentUserId = MmkvAccountStore.userId
        // Only an unconsumed reward for the current user blocks. For example, a pending reward for
        // user 5 does not stop user 7's orders.
        if (_reward.value?.userId == currentUserId) return
        // A refresh in progress for any order, even another user's, blocks a second one.
        if (orders.values.any { it.refreshing }) return

        val entry = orders.entries.firstOrNull { (_, order) ->
            order.userId == currentUserId && order.confirmed && !order.refreshing
        } ?: return
        val order = entry.value
        // The flag is set before launching, so a re-entrant call sees it and skips.
        order.refreshing = true

        scope.launch {
            try {
                val balance = when (val result = repository.balance()) {
                    is ApiResult.Success -> result.data
                    is ApiResult.Error -> {
                        LogUtils.d("首充礼包---首购余额刷新失败 code=${result.code} message=${result.message}", TAG)
                        null
                    }
                }
                // Checked after each suspension. Returning early publishes nothing, but the order
                // stays confirmed, so a later call retries it.
                if (MmkvAccountStore.userId != currentUserId) return@launch
                when (val result = MyInfoStore.refresh()) {
                    is ApiResult.Success -> Unit
                    is ApiResult.Error -> LogUtils.d("首充礼包---首购资料刷新失败 code=${result.code} message=${result.message}", TAG)
                }
                if (MmkvAccountStore.userId != currentUserId) return@launch
                MyEvent.post("global_refresh_my_info")
                AppViewModel.getInstance().refreshRoomChatPopupConfig()
                // balance is null when the balance request failed, and the reward is still
                // published.
                _reward.value = Reward(
                    orderNo = entry.key,
                    userId = currentUserId,
                    pack = order.pack,
                    balance = balance
                )
                LogUtils.d("首充礼包---首购奖励待提示 orderNo=${entry.key} balance=$balance", TAG)
            } finally {
                // This runs on normal completion, early return or exception, so the guard at the
                // top never stays stuck.
                order.refreshing = false
            }
        }
    }

    /**
     * 消费指定订单的奖励，并继续处理下一笔待刷新的订单。
     */
    fun consumeReward(orderNo: String) {
        // A call with a stale or mismatched orderNo changes nothing.
        if (_reward.value?.orderNo != orderNo) return
        orders.remove(orderNo)
        _reward.value = null
        refreshPendingReward()
    }
}
