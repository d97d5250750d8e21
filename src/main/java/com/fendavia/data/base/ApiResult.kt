/*
 * Models a request outcome as either Success carrying data or Error carrying code, message,
 * optional cause and category.
 */
package com.fendavia.data.base

sealed interface ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>
    data class Error(
        val code: Int,
        val message: String,
        val throwable: Throwable? = null,
        val type: ApiErrorType = ApiErrorType.UNKNOWN,
    ) : ApiResult<Nothing>
}
