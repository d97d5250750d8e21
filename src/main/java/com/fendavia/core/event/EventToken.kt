/*
 * Binds an event key to an owner token and forwards both observe calls to MyEvent under that pair.
 */
package com.fendavia.core.event

/**
 * 事件凭证类，负责成对订阅
 */
class EventToken(private val key: String, private val token: Any) {

    fun observe(onNotice: (Any?) -> Unit) {
        MyEvent.observe(key, token, onNotice)
    }

    fun observeSticky(onNotice: (Any?) -> Unit) {
        MyEvent.observeSticky(key, token, onNotice)
    }
}
