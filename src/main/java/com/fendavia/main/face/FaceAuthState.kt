/*
 * Outcome states for face authentication: normal, or a submit or liveness failure.
 */
package com.fendavia.main.face

enum class FaceAuthState {
    Normal,
    SubmitFailed,
    LivenessFailed,
}
