package com.fendavia.core.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import java.util.Collections
import java.util.WeakHashMap

/**
 * Activity 管理器：维护 Activity 栈与前后台状态，并负责"划掉任务后延迟真杀"。
 *
 * 原理：
 *  - 用 [Application.ActivityLifecycleCallbacks] 维护两套状态：
 *      activities —— 所有未销毁的 Activity 栈（供 [finishAll] 使用）；
 *      started   —— 当前 started（onStart 且未 onStop）的 Activity 集合，
 *                    其中有 Activity 即应用在前台。
 *  - 划掉最近任务时系统会 finish 掉 Task，但进程未必被杀。
 *    若 [scheduleKillOnTaskRemoved] 在延迟 [TASK_KILL_DELAY_MS] 后检测到
 *    "无新 Activity 重新拉起"，才调用 [Process.killProcess] 真杀。
 */
object AppManager {

    /**
     * 当前存活（未 destroy）的 Activity 列表，用于 [finishAll]。
     */
    private val activities = mutableListOf<Activity>()
    // Collections.newSetFromMap 基于弱引用 Map，配合 Activity 生命周期回调
    // 在 onStart 中 add、onStop 中 remove；
    // 即使漏 remove，弱引用也保证 Activity 可被回收。
    private val started = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())

    /** 是否前台。可排除指定 Activity 再判断。 */
    fun isForeground(ignoring: Activity? = null) = started.any { it != ignoring }

    /** 延迟真杀 Handler，运行在主线程。 */
    private val taskKillHandler = Handler(Looper.getMainLooper())

    /**
     * 延迟真杀是否已排程，避免连续销毁多个 Activity 时重复投递检测。
     */
    private var taskKillPending = false

    /** 延迟真杀等待窗口；到点若无新 Activity 重进，视为彻底退出，执行真杀。 */
    private const val TASK_KILL_DELAY_MS = 2000L

    /**
     * Activity 生命周期跟踪器，通过 [register] 注册。
     *  - onCreate：记录到栈
     *  - onDestroy：移除；若不是 finishing 则启动延迟真杀监听
     *  - onStart/onStop：维护 [started]，由 [isForeground] 读取
     */
    private object ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            remove(activity)
            // 非 finishing 表示是系统销毁或划掉任务导致，而非代码主动 finish
            if (!activity.isFinishing) {
                scheduleKillOnTaskRemoved()
            }
        }

        override fun onActivityStarted(activity: Activity) {
            started.add(activity)
        }
        override fun onActivityStopped(activity: Activity) { started.remove(activity) }
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    /** 注册生命周期跟踪器到 Application。 */
    internal fun register(application: Application) {
        // Registering more than once would add the tracker again, and every activity would then be
        // added to the stack twice.
        application.registerActivityLifecycleCallbacks(ActivityTracker)
    }

    /** 新增 Activity 到栈，由 [ActivityTracker] 在 onCreate 中回调。 */
    fun add(activity: Activity) {
        // Locked because getCurrent, getPrevious and finishAll may read the list from threads
        // other than the lifecycle callbacks.
        synchronized(activities) { activities.add(activity) }
    }

    /** 从栈移除 Activity，由 [ActivityTracker] 在 onDestroy 中回调。 */
    fun remove(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }

    /** 获取栈顶 Activity（当前正在显示的）。 */
    fun getCurrent(): Activity? = synchronized(activities) { activities.lastOrNull() }
    val current: Activity? @JvmName("currentActivity") get() = getCurrent()

    /** 获取上一个 Activity（栈顶的前一个）。 */
    fun getPrevious(): Activity? = synchronized(activities) {
        // lastIndex - 1 is -2 on an empty list and -1 with one entry; getOrNull returns null for
        // both instead of throwing.
        activities.getOrNull(activities.lastIndex - 1)
    }

    /**
     * 结束所有 Activity 并清空引用列表。
     *
     * 注意：此方法只 finish Activity，不保证进程真正结束。
     */
    fun finishAll() {
        synchronized(activities) {
            // Iterates a copy, so the live list is never walked while being changed. Activities
            // already finishing are skipped to avoid a second finish().
            activities.toList().forEach {
                if (!it.isFinishing) {
                    it.finish()
                }
            }
            // Cleared right away, so the later onDestroy calls to remove() find nothing and do no
            // work.
            activities.clear()
        }
    }

    /**
     * 在 Activity 销毁且非主动 finish 时调用。
     * 记录当前存活的 Activity，延迟 [TASK_KILL_DELAY_MS] 后检测是否出现了不在记录中的新 Activity：
     *  - 有：用户又重进，本轮不真杀；
     *  - 无：用户确实从最近任务退出应用，执行真杀。
     */
    fun scheduleKillOnTaskRemoved() {
        // 已有延迟检测在排程，无需重复投递
        if (taskKillPending) return
        taskKillPending = true
        val dying = synchronized(activities) { activities.toSet() }
        taskKillHandler.postDelayed({
            // Cleared before the check so that a destroy after this round can schedule a new one.
            // The flag is unsynchronized and relies on the caller running on the main thread, like
            // the lifecycle callbacks and this handler.
            taskKillPending = false
            val reopened = synchronized(activities) { activities.any { it !in dying } } || isForeground()
            if (reopened) {
                LogUtils.w("划掉后用户又重进，本轮不真杀")
                return@postDelayed
            }
            LogUtils.w("任务已划掉但进程仍存活，执行真杀")
            // Reached only when no activity appeared during the 2000 ms window and none is in the
            // foreground. Anything after this point in the process is not guaranteed to run.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }, TASK_KILL_DELAY_MS)
    }
}
