package app.audio

import android.os.Handler
import android.os.Looper

/** Handler of a worker thread's looper that also ends that thread. */
class LooperHandler(looper: Looper) : Handler(looper) {

    fun postTask(task: () -> Unit) {
        post(task)
    }

    /** Runs [task] after everything already queued; the task is expected to [quit]. */
    fun postAndQuit(task: () -> Unit) {
        post(task)
    }

    /** Ends the looper once the queue is done, which ends its thread. */
    fun quit() {
        looper.quitSafely()
    }
}
