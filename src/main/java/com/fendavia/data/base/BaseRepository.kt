/*
 * Turns suspend calls that return a BaseResponse into ApiResult values, so subclasses receive
 * failures as data rather than as exceptions. safeCall needs a success code and non-null data,
 * while safeCallNoData checks only the code. Both map HTTP errors, I/O errors, ApiException and
 * any other exception to an Error with a matching ApiErrorType, and they rethrow coroutine
 * cancellation. User-facing messages come from string resources through the application context,
 * and every log line shares one tag.
 */
package com.fendavia.data.base

import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.R
import com.fendavia.network.client.NetworkManager
import com.fendavia.network.exception.NetworkException
import com.fendavia.network.model.BaseResponse
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Repository 层基类：统一接口请求方式（response.code + data）。
 */
open class BaseRepository {

    /**
     * 发起请求并解析 response.code/data（用于接口返回 data 的场景）。
     */
    protected suspend fun <T> safeCall(block: suspend () -> BaseResponse<T>): ApiResult<T> {
        return try {
            val response = block()
            // Whether a response succeeded is decided against the shared NetworkManager config,
            // not by this class.
            if (!response.isSuccess(NetworkManager.config)) {
                // A null or blank backend message falls back to the localized request-failed text.
                val msg = response.message.orEmpty()
                    .ifBlank { messageOf(R.string.api_error_request_failed) }
                logFailure(response.code, msg)
                ApiResult.Error(code = response.code, message = msg, type = ApiErrorType.BUSINESS)
            } else {
                val data = response.data
                // A success code with null data is still reported as an Error of type UNKNOWN, and
                // that Error carries the success code itself.
                if (data == null) {
                    val msg = response.message.orEmpty().ifBlank { messageOf(R.string.api_error_data_empty) }
                    LogUtils.i(
                        message = "接口返回空数据 repo=${this::class.simpleName} msg=$msg",
                        tag = TAG
                    )
                    ApiResult.Error(code = response.code, message = msg, type = ApiErrorType.UNKNOWN)
                } else {
                    ApiResult.Success(data)
                }
            }
        } catch (e: CancellationException) {
            // 协程取消需要继续向上抛出，不能吃掉
            throw e
        } catch (e: HttpException) {
            // The HTTP status becomes the error code and is formatted into the message, so a 404
            // yields code 404.
            ApiResult.Error(
                code = e.code(),
                message = messageOf(R.string.api_error_http, e.code()),
                throwable = NetworkException(e.code(), e.message(), e),
                type = ApiErrorType.HTTP
            )
        } catch (e: IOException) {
            // Network failures use code -1, the same code as unclassified exceptions, so callers
            // must tell them apart by type.
            ApiResult.Error(
                code = -1,
                message = messageOf(R.string.api_error_network),
                throwable = NetworkException(-1, messageOf(R.string.api_error_network), e),
                type = ApiErrorType.NETWORK
            )
        } catch (e: ApiException) {
            // ApiException is caught before the generic Exception clause, which would otherwise
            // take it. It is logged at error level, unlike response-level failures, which only log
            // a warning.
            LogUtils.e("接口异常 repo=${this::class.simpleName} ${e.message}", e, TAG)
            ApiResult.Error(
                code = e.code,
                message = e.message ?: "",
                throwable = e,
                type = ApiErrorType.BUSINESS
            )
        } catch (e: Exception) {
            // A null or blank exception message falls back to the localized unknown-error text.
            LogUtils.e("接口异常 repo=${this::class.simpleName} ${e.message}", e, TAG)
            ApiResult.Error(
                code = -1,
                message = e.message?.ifBlank { messageOf(R.string.api_error_unknown) }
                    ?: messageOf(R.string.api_error_unknown),
                throwable = e,
                type = ApiErrorType.UNKNOWN
            )
        }
    }

    /**
     * 发起请求并仅关心 response.code 是否成功（用于接口不返回 data 的场景）。
     */
    protected suspend fun safeCallNoData(block: suspend () -> BaseResponse<*>): ApiResult<Unit> {
        return try {
            val response = block()
            if (!response.isSuccess(NetworkManager.config)) {
                val msg = response.message.orEmpty()
                    .ifBlank { messageOf(R.string.api_error_request_failed) }
                logFailure(response.code, msg)
                ApiResult.Error(code = response.code, message = msg, type = ApiErrorType.BUSINESS)
            } else {
                // Any data in the response is ignored, so a null body still counts as success.
                ApiResult.Success(Unit)
            }
        } catch (e: CancellationException) {
            // This clause comes first so the generic Exception clause cannot swallow coroutine
            // cancellation.
            throw e
        } catch (e: HttpException) {
            ApiResult.Error(
                code = e.code(),
                message = messageOf(R.string.api_error_http, e.code()),
                throwable = NetworkException(e.code(), e.message(), e),
                type = ApiErrorType.HTTP
            )
        } catch (e: IOException) {
            ApiResult.Error(
                code = -1,
                message = messageOf(R.string.api_error_network),
                throwable = NetworkException(-1, messageOf(R.string.api_error_network), e),
                type = ApiErrorType.NETWORK
            )
        } catch (e: ApiException) {
            LogUtils.e("接口异常 repo=${this::class.simpleName} ${e.message}", e, TAG)
            ApiResult.Error(
                code = e.code,
                message = e.message ?: "",
                throwable = e,
                type = ApiErrorType.BUSINESS
            )
        } catch (e: Exception) {
            LogUtils.e("接口异常 repo=${this::class.simpleName} ${e.message}", e, TAG)
            ApiResult.Error(
                code = -1,
                message = e.message?.ifBlank { messageOf(R.string.api_error_unknown) }
                    ?: messageOf(R.string.api_error_unknown),
                throwable = e,
                type = ApiErrorType.UNKNOWN
            )
        }
    }

    /**
     * Arguments are spread into the format arguments of getString, which needs the application
     * context to be available whenever a failure is mapped.
     */
    private fun messageOf(id: Int, vararg args: Any): String {
        return BaseApplication.appContext.getString(id, *args)
    }

    private fun logFailure(code: Int, message: String) {
        LogUtils.w(
            message = "接口业务失败 repo=${this::class.simpleName} code=$code msg=$message",
            tag = TAG
        )
    }

    private companion object {
        const val TAG = "Api"
    }
}
