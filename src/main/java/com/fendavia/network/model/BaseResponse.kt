/*
 * Wraps an API reply's code, message and payload; success means the code is one of the config's
 * successCodes, not a fixed value.
 */
package com.fendavia.network.model

import com.google.gson.annotations.SerializedName
import com.fendavia.network.config.NetworkConfig

/**
 * 通用接口响应壳。
 */
data class BaseResponse<T>(
    val code: Int = 0,
    @SerializedName("msg") val message: String? = null,
    val data: T? = null
) {

    /** 当前响应是否表示业务成功。 */
    fun isSuccess(config: NetworkConfig): Boolean {
        return code in config.successCodes
    }
}
