/*
 * Immutable face authentication screen state, where the failure counters start at zero and the
 * other counts start null.
 */
package com.fendavia.main.face

data class FaceAuthUiState(
    val state: FaceAuthState = FaceAuthState.Normal,
    val failMessage: String? = null,
    val faceUrl: String? = null,
    val faceCheckCount: Int? = null,
    val livepersonCount: Int? = null,
    val submitFailCount: Int = 0,
    val livenessFailCount: Int = 0,
)
