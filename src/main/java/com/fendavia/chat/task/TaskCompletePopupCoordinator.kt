/*
 * Queues task-completion notices from the IM stream and shows them one at a time in a dialog over
 * whichever activity is resumed. install wires up lifecycle callbacks, an account-clear listener
 * and the stream collector, and each of these leads into showNext. showNext checks the account,
 * the task center page, any open dialog and a live activity before it takes the next task. Pausing
 * or destroying the host activity puts the shown task back at the head of the queue, so it appears
 * again on the next resume.
 */
package com.fendavia.chat.task

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.im.ImManager
import com.fendavia.im.model.ImTaskComplete
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TaskCompletePopupCoordinator {
    private const val TAG = "TaskComplete"
    /**
     * Main.immediate keeps collection on the main thread along with the lifecycle callbacks, so
     * the fields below are shared without locks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val pending = ArrayDeque<ImTaskComplete>()
    private val handler = Handler(Looper.getMainLooper())

    private var currentDialog: TaskCompleteDialog? = null
    private var currentTask: ImTaskComplete? = null
    private var installed = false
    private var currentActivity: WeakReference<Activity?> = WeakReference(null)
    private var dialogActivity: WeakReference<Activity?> = WeakReference(null)
    /**
     * User id the queue belongs to; 0 means no logged-in user.
     */
    private var queueUserId = 0L

    fun install(application: Application) {
        // Registering callbacks or the collector twice would show each notice twice.
        if (installed) return
        installed = true
        application.registerActivityLifecycleCallbacks(ActivityCallbacks)
        MmkvAccountStore.addClearListener {
            // The clear listener may fire on another thread, so the clear is moved onto the main
            // looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                clearTasks()
            } else {
                handler.post(::clearTasks)
            }
        }
        scope.launch {
            ImManager.taskCompletions.collect { task ->
                if (!syncAccount()) return@collect
                if (discardPendingInTaskCenter()) {
                    return@collect
                }
                if (!task.showNotice) {
                    LogUtils.i("任务完成通知不展示 taskId=${task.taskId}", TAG)
                    return@collect
                }
                pending.addLast(task)
                showNext()
            }
        }
    }

    private fun showNext() {
        if (!syncAccount()) return
        if (discardPendingInTaskCenter()) {
            return
        }
        // Only one dialog at a time; the dismissal callback posts showNext to pick up the next
        // queued task.
        if (currentDialog?.isShowing == true) return
        val activity = currentActivity.get()?.takeIf {
            !it.isFinishing && !it.isDestroyed
        } ?: return
        val task = pending.pollFirst() ?: return

        currentTask = task
        dialogActivity = WeakReference(activity)
        currentDialog = TaskCompleteDialog(activity, task) {
            currentDialog = null
            currentTask = null
            dialogActivity.clear()
            // Posted, so the next dialog opens on a later main-loop turn rather than inside the
            // dismiss callback.
            handler.post(::showNext)
        }.also(TaskCompleteDialog::showSafely)
        LogUtils.i("任务完成弹窗已展示 taskId=${task.taskId}", TAG)
    }

    // Queued popups are dropped while the task center page is in front.
    private fun discardPendingInTaskCenter(): Boolean {
        val taskCenter = currentActivity.get() as? WebViewActivity ?: return false
        if (!taskCenter.isShowingH5Route("/task")) return false
        pending.clear()
        return true
    }

    private fun syncAccount(): Boolean {
        // Logged-out maps to 0, e.g. a stored userId 42 with isLogin false gives 0.
        val userId = MmkvAccountStore.userId.takeIf { MmkvAccountStore.isLogin } ?: 0L
        // E.g. the queue held user 42's tasks and user 57 is now logged in: everything is cleared,
        // queueUserId becomes 57 and the method returns true.
        if (queueUserId != userId) {
            clearTasks()
            queueUserId = userId
        }
        return userId > 0L
    }

    private fun clearTasks() {
        pending.clear()
        currentTask = null
        currentDialog?.dismissSafely()
        currentDialog = null
        dialogActivity.clear()
        // Reset so the next syncAccount adopts whichever user is current.
        queueUserId = 0L
    }

    private fun releaseHost(activity: Activity) {
        // Only the activity actually hosting the dialog releases it.
        if (dialogActivity.get() !== activity) return

        // addFirst so the interrupted task is shown again before any task queued later.
        currentTask?.let(pending::addFirst)
        currentTask = null
        currentDialog?.dismissSafely()
        currentDialog = null
        dialogActivity.clear()
    }

    private object ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
            showNext()
        }

        override fun onActivityPaused(activity: Activity) {
            // Identity check so the reference is not cleared if it already points to a different
            // activity.
            if (currentActivity.get() === activity) {
                currentActivity.clear()
            }
            releaseHost(activity)
        }

        override fun onActivityDestroyed(activity: Activity) = releaseHost(activity)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    }
}
