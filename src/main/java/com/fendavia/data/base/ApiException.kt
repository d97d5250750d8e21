package com.fendavia.data.base

/**
 * 后端业务异常。
 *
 * @property code 业务码
 */
class ApiException(val code: Int, message: String) : Exception(message)
