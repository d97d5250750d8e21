package com.tencent.imsdk.v2

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** For the tests' end of a test: the IM stand-in's request thread, seen from its own package. */
object RelayQueue {

    /** Waits until the requests queued so far have run, and so have posted their answers. */
    fun awaitRun(timeoutMs: Long) {
        try {
            RelayClient.IO.submit {}.get(timeoutMs.coerceAtLeast(1), TimeUnit.MILLISECONDS)
        } catch (_: TimeoutException) {
            // Left to the caller's own time limit.
        }
    }
}
