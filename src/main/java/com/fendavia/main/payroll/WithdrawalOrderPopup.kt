/*
 * Keeps a process-wide queue of withdrawal orders parsed from push payloads and shows them one at
 * a time in a WithdrawalOrderDialog on the currently resumed Activity. onPushExt filters the
 * payload, then on the main thread skips ids already showing or queued, records an elapsedRealtime
 * deadline and calls showNext. showNext pops orders, recomputes their remaining seconds from that
 * deadline and drops expired ones. The dialog's close callback and each Activity resume call
 * showNext again. Lifecycle callbacks track the resumed Activity and drop the dialog when its host
 * pauses or is destroyed, and an account-clear listener empties everything. Without install no
 * Activity is tracked, so no dialog is shown.
 */
package com.fendavia.main.payroll

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import org.json.JSONObject

/**
 * 进程级管理器：把 [WithdrawalOrderDialog] 的展示去重 + 队列化 +
 * 等待当前可见 Activity 接住。
 *
 * - 按订单 `id` 去重；
 * - 当前有弹窗在展示就排队等待，关闭后自动出下一条；
 * - 应用不在前台时（[AppManager.isForeground] 返回 `false`）直接忽略。
 */
internal object WithdrawalOrderPopup {

    private const val TAG = "Mine"
    /** 提现订单推送的 pushType。 */
    private const val PUSH_TYPE_WITHDRAW_APPLY = 3

    /**
     * Queue and dialog state is only touched on the main thread: pushes and clears are posted
     * here, and lifecycle callbacks run on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val pending = ArrayDeque<WithdrawalOrder>()

    /** 排队订单的截止时间（elapsedRealtime 毫秒），按订单 id 记录。 */
    private val deadlines = HashMap<Long, Long>()

    /** 当前正在展示的弹窗。 */
    private var currentDialog: WithdrawalOrderDialog? = null
    /**
     * Set as soon as an order is chosen, before its dialog shows, and checked for duplicates.
     */
    private var currentOrder: WithdrawalOrder? = null

    /** Application.registerActivityLifecycleCallbacks 仅注册一次。 */
    private var installed = false

    /** 当前可见 Activity 弱引用（用作弹窗宿主）。 */
    private var currentActivity: WeakReference<Activity> = WeakReference(null)

    /** 当前弹窗所属的 Activity。 */
    private var dialogActivity: WeakReference<Activity> = WeakReference(null)

    fun install(application: Application) {
        // Repeat calls return early, so the callbacks and the clear listener are registered only
        // once.
        if (installed) return
        installed = true
        application.registerActivityLifecycleCallbacks(ActivityCallbacks)
        // 账号数据清除时清空队列并关闭当前弹窗（切到主线程执行）。
        MmkvAccountStore.addClearListener {
            // Work runs on the main looper whichever thread calls the listener, keeping state
            // single-threaded.
            if (Looper.myLooper() == Looper.getMainLooper()) clearTasks()
            else handler.post { clearTasks() }
        }
    }

    /**
     * 传入推送的 `ext` 字段，判断是不是提现推送、是否已超时，
     * 去重后排队展示。
     */
    fun onPushExt(ext: String?) {
        val order = parse(ext) ?: return
        // Taken before posting, so the deadline counts from arrival, not from when the main thread
        // handles it.
        val receivedAt = SystemClock.elapsedRealtime()
        // Orders arriving in the background are dropped, not queued.
        if (!AppManager.isForeground()) {
            LogUtils.i("提现推送 id=${order.id} 在后台到达，只走通知栏", TAG)
            return
        }
        handler.post {
            // The check runs inside the post, so two identical pushes arriving together are
            // handled one after the other, and the second is caught.
            val dedup = (currentOrder?.id == order.id)
                    || pending.any { it.id == order.id }
            if (dedup) {
                LogUtils.i("提现推送 id=${order.id} 已在展示队列，忽略重复", TAG)
                return@post
            }
            // For example, arrival at 10000 ms with 30 residue seconds gives a deadline of 40000
            // ms.
            deadlines[order.id] = receivedAt + order.residueSeconds * 1000L
            pending.addLast(order)
            showNext()
        }
    }

    private fun parse(ext: String?): WithdrawalOrder? {
        if (ext.isNullOrBlank()) return null
        // Malformed JSON gives null instead of throwing.
        val root = runCatching { JSONObject(ext) }.getOrNull() ?: return null
        // A missing pushType reads as -1, so it never matches.
        if (root.optInt("pushType", -1) != PUSH_TYPE_WITHDRAW_APPLY) return null
        // A missing residueTime reads as 0 and is rejected below.
        val residue = root.optInt("residueTime", 0)
        if (residue <= 0) {
            // 剩余时间为 0 或负数时不弹窗。
            LogUtils.i("提现推送 id=${root.optLong("id")} 已超时，不弹窗", TAG)
            return null
        }
        // Missing fields fall back to id 0, empty strings and 0.0. detailRoute keeps the text
        // after the first '#', so "a#/detail" gives "/detail"; with no '#', the whole h5Path is
        // kept.
        return WithdrawalOrder(
            id = root.optLong("id"),
            currencySign = root.optString("currencySign"),
            amount = root.optDouble("amount", 0.0),
            income = root.optDouble("income", 0.0),
            residueSeconds = residue,
            detailRoute = root.optString("h5Path").substringAfter('#'),
            status = root.optString("status")
        )
    }

    private fun showNext() {
        // Only one dialog at a time; the close callback retries.
        if (currentDialog?.isShowing == true) return
        // With no resumed Activity, orders stay queued until the next onActivityResumed.
        val activity = currentActivity.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        var next: WithdrawalOrder
        do {
            val polled = pending.pollFirst() ?: return
            // An order with no recorded deadline gets its full residue counted from now.
            val deadline = deadlines.remove(polled.id)
                ?: (SystemClock.elapsedRealtime() + polled.residueSeconds * 1000L)
            // Rounds up to whole seconds: 1500 ms left gives 2 and 1 ms gives 1. Zero or less
            // gives 0, which drops the order and loops to the next. An empty queue returns.
            val left = ((deadline - SystemClock.elapsedRealtime() + 999L) / 1000L).toInt()
            next = polled.copy(residueSeconds = left)
        } while (left <= 0)
        currentOrder = next
        dialogActivity = WeakReference(activity)
        // The callback resets state and posts showNext, so the next order appears only after this
        // dismissal has finished.
        val dialog = WithdrawalOrderDialog(activity, next) {
            currentDialog = null
            currentOrder = null
            dialogActivity.clear()
            handler.post { showNext() }
        }
        dialog.showSafely()
        currentDialog = dialog
        LogUtils.i("提现订单弹窗已展示 id=${next.id} 剩余=${next.residueSeconds}s", TAG)
    }

    private fun clearTasks() {
        // The queue and deadlines are emptied before dismissing, so a later showNext finds nothing
        // to show.
        pending.clear()
        deadlines.clear()
        currentOrder = null
        currentDialog?.dismissSafely()
        currentDialog = null
        dialogActivity.clear()
    }

    /** 弹窗所属 Activity 切走 / 销毁时收起当前弹窗，该订单不再展示。 */
    private fun releaseHost(activity: Activity) {
        // 只处理弹窗所属 Activity。
        if (dialogActivity.get() !== activity) return
        // This only acts while an order is showing, and the dropped order is not put back in the
        // queue.
        val dropped = currentOrder ?: return
        LogUtils.i("提现订单弹窗随页面切走收起 id=${dropped.id}", TAG)
        currentOrder = null
        currentDialog?.dismissSafely()
        currentDialog = null
        dialogActivity.clear()
    }

    private object ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Each resumed Activity becomes the host and gets a chance to show queued orders.
            currentActivity = WeakReference(activity)
            showNext()
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityPaused(activity: Activity) {
            // The identity check keeps an Activity that has already resumed since from being
            // cleared.
            if (currentActivity.get() === activity) currentActivity.clear()
            // 弹窗所属页面切走时收起弹窗。
            releaseHost(activity)
        }
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) {
            // This only acts if this Activity still holds the dialog, for example when no pause
            // released it first.
            releaseHost(activity)
        }
    }
}
