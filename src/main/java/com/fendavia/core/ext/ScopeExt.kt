/*
 * Launches coroutines with one shared exception handler attached. The global helpers start them in
 * GlobalScope, the Context helpers use an activity's lifecycle scope when one is found and
 * GlobalScope otherwise, and the CoroutineScope helpers use whatever scope they are called on.
 * Every launch path ends in launchWithExceptionHandler, which adds the handler last. The
 * withContext helpers only switch dispatcher and drop the block's result, while myRunBlocking
 * blocks the calling thread.
 */
package com.fendavia.core.ext

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.fendavia.core.BuildConfig
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// Logs uncaught coroutine errors; rethrows in debug builds, otherwise shows them as a toast.
private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
    val msg = throwable.stackTraceToString()
    LogUtils.e(msg, throwable, "协程异常")
    when {
        BuildConfig.DEBUG -> {
            // The thrown Throwable carries only the trace text, not the original exception as its
            // cause.
            throw Throwable(msg)
        }

        else -> AppManager.current?.toast(msg)
    }
}

/**
 * GlobalScope jobs are bound to no lifecycle, so they run until they finish or the returned Job is
 * cancelled.
 */
fun globalScopeIO(block: suspend () -> Unit): Job {
    return GlobalScope.launchWithExceptionHandler(dispatcherIO) { block() }
}

fun globalScopeMain(block: suspend () -> Unit): Job {
    return GlobalScope.launchWithExceptionHandler(dispatcherMain) { block() }
}

fun globalScopeDefault(block: suspend () -> Unit): Job {
    return GlobalScope.launchWithExceptionHandler(dispatcherDefault) { block() }
}

fun Context.lifecycleScopeIO(block: suspend CoroutineScope.() -> Unit): Job {
    return lifecycleScope(dispatcherIO, block)
}

fun Context.lifecycleScopeMain(block: suspend CoroutineScope.() -> Unit): Job {
    return lifecycleScope(dispatcherMain, block)
}

fun Context.lifecycleScopeDefault(block: suspend CoroutineScope.() -> Unit): Job {
    return lifecycleScope(dispatcherDefault, block)
}

// Falls back to GlobalScope when no activity lifecycle is available for this context.
private fun Context.lifecycleScope(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job {
    // Coroutines started in the owner's lifecycleScope are cancelled when its lifecycle is
    // destroyed, while the GlobalScope path has no such bound.
    val owner = getActivityIfAvailable()
    return when {
        owner == null -> GlobalScope.launchWithExceptionHandler(dispatcher + exceptionHandler, CoroutineStart.DEFAULT, block)
        else -> owner.lifecycleScope.launchWithExceptionHandler(dispatcher + exceptionHandler, CoroutineStart.DEFAULT, block)
    }
}

fun CoroutineScope.launchWithExceptionHandler(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    // Adding the handler last replaces any handler passed in context. It takes effect only when
    // this coroutine is a root or a supervisor's child; otherwise failures go to the parent.
    return launch(context + exceptionHandler, start, block)
}

suspend fun withContextMain(block: suspend CoroutineScope.() -> Unit) {
    withContext(Dispatchers.Main, block)
}

suspend fun withContextMainImmediate(block: suspend CoroutineScope.() -> Unit) {
    // Main.immediate runs the block at once, without redispatch, when already on the main thread.
    withContext(Dispatchers.Main.immediate, block)
}

suspend fun withContextDefault(block: suspend CoroutineScope.() -> Unit) {
    withContext(Dispatchers.Default, block)
}

suspend fun withContextIO(block: suspend CoroutineScope.() -> Unit) {
    withContext(Dispatchers.IO, block)
}

fun <T> myRunBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> T): T {
    // Blocks the calling thread until block finishes, then returns its value.
    return runBlocking(context, block)
}

/**
 * A passed context replaces the default dispatcher entirely, as in launchMain and launchIo:
 * passing only a CoroutineName leaves the scope's own dispatcher.
 */
fun CoroutineScope.launchDefault(
    context: CoroutineContext = Dispatchers.Default,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launchWithExceptionHandler(context, start, block)
}

fun CoroutineScope.launchMain(
    context: CoroutineContext = Dispatchers.Main,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launchWithExceptionHandler(context, start, block)
}

fun CoroutineScope.launchIo(
    context: CoroutineContext = Dispatchers.IO,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    return launchWithExceptionHandler(context, start, block)
}
