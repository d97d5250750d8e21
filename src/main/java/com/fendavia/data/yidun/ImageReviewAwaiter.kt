/*
 * Submits an image URL for a content check, then waits up to ten seconds for the matching result
 * pushed through a global event. A listener registered under a unique token feeds every
 * ImageCheckResult into an unbounded channel. The submission's returned id becomes the record id,
 * and results with other record ids are discarded. The listener is removed and the channel closed
 * on every exit path.
 */
package com.fendavia.data.yidun

import com.fendavia.core.event.MyEvent
import com.fendavia.core.model.ImageCheckResult
import com.fendavia.data.base.ApiResult
import java.util.UUID
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

class ImageReviewAwaiter {

    private val repository by lazy { YidunCheckRepository() }

    suspend fun review(
        url: String,
        from: ImageCheckFrom
    ): ApiResult<ReviewedImage> {
        // A fresh token per call means removal drops only this call's listener.
        val eventToken = "image_review_${UUID.randomUUID()}"
        val results = Channel<ImageCheckResult>(Channel.UNLIMITED)
        // Registered before submitting, so a result arriving before the wait begins is buffered
        // rather than lost.
        MyEvent.observe("global_image_check_result", eventToken) { value ->
            (value as? ImageCheckResult)?.let { results.trySend(it) }
        }
        try {
            return when (val submitted = repository.checkImage(url, from)) {
                is ApiResult.Error -> submitted
                is ApiResult.Success -> {
                    val pending = ReviewedImage(url, submitted.data)
                    val result = withTimeoutOrNull(REVIEW_TIMEOUT_MS) {
                        // Skip results that belong to other review records
                        var candidate = results.receive()
                        while (candidate.recordId != pending.recordId) {
                            candidate = results.receive()
                        }
                        candidate
                    }
                    // A timeout (null) and a failed check both give the same -1 error.
                    if (result?.passed == true) {
                        ApiResult.Success(pending)
                    } else {
                        ApiResult.Error(-1, "Image review failed or timed out")
                    }
                }
            }
        } finally {
            MyEvent.removeCallbacksByToken(eventToken)
            results.close()
        }
    }

    private companion object {
        const val REVIEW_TIMEOUT_MS = 10_000L
    }
}
