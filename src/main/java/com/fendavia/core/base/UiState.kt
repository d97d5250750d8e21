package com.fendavia.core.base

/** Exhaustive UI state. Compiler enforces `when` branches. */
sealed interface UiState<out T> {
    /**
     * Nothing plus covariant T lets these objects fit any UiState<T>.
     */
    data object Loading : UiState<Nothing>
    data object Empty : UiState<Nothing>
    data class Failure(val code: Int, val message: String) : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
}
