/*
 * Times each call and logs failures with method, path and elapsed milliseconds: exceptions from
 * the rest of the chain at error level, and responses outside 200–299 at warning level.
 */
package com.fendavia.network.interceptor

import com.fendavia.core.utils.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 接口失败日志：记录请求路径、状态码和异常。
 */
class ApiFailureLogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val api = request.url.encodedPath.trimStart('/') //接口路径（去掉开头 /）用来标识当前接口。
        // nanoTime is used because it is monotonic and suited to measuring durations.
        val startAt = System.nanoTime()

        val response = try {
            chain.proceed(request) 
        } catch (e: Exception) { //e 是异常对象，用来获取错误信息
            LogUtils.e(
                "${request.method} $api costMs=${elapsedMs(startAt)} msg=${e.message}",
                e,
                TAG
            )
            throw e //不吞异常继续抛给上层
        }

        // Unsuccessful responses are only logged and are returned unchanged.
        if (!response.isSuccessful) {
            LogUtils.w(
                "${request.method} $api code=${response.code} costMs=${elapsedMs(startAt)}",
                TAG
            )
        }
        return response
    }

    /**
     * Integer division truncates, e.g. 1,999,999 ns logs as 1 ms.
     */
    private fun elapsedMs(startAt: Long): Long = (System.nanoTime() - startAt) / 1_000_000

    private companion object {
        const val TAG = "Api"
    }
}
