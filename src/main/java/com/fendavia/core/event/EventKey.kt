package com.fendavia.core.event

/**
 * 事件密钥入口类
 */
class EventKey(private val key: String) {

    /**
     * 生成事件凭证，用于成对管理订阅
     */
    fun lifeToken(token: Any) = EventToken(key, token)
}
