/*
 * Keeps one callback per event key plus owner token, and the last value sent for each key. post
 * and setValue both store the value first. They then walk every callback whose composite key
 * starts with the event key: post queues each call on the main looper, while setValue runs them at
 * once on the caller's thread. observeSticky registers and then replays the stored value. Null is
 * stored as a sentinel object and turned back into null just before a callback runs.
 */
package com.fendavia.core.event

import android.os.Handler
import android.os.Looper
import com.fendavia.core.BuildConfig
import com.fendavia.core.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 轻量级事件总线
 * - post 通过 Handler 推送到主线程分发
 * - 支持粘性事件，便于页面重建后补偿
 * - 回调异常会被捕获并记录错误日志，避免中断事件分发
 */
object MyEvent {

    private const val TAG = "MyEvent"
    /**
     * The separator also closes the composite key, so key "a" with token 1 gives "a__1__". Prefix
     * matching by key and suffix matching by token both depend on this shape.
     */
    private const val SEPARATOR = "__"

    /**
     * The handler is bound to the main looper, so queued deliveries from post run on the main
     * thread whatever thread posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 事件回调：compositeKey（事件key + 拥有者token） -> 事件回调 */
    private val callbacks = ConcurrentHashMap<String, (Any?) -> Unit>()

    /** 粘性事件缓存：eventKey -> 事件值 */
    private val values = ConcurrentHashMap<String, Any>()

    /** 空值占位，ConcurrentHashMap 不能存放 null，分发时再还原为 null */
    private val NULL_VALUE = Any()


    /**
     * 获取事件密钥入口对象，以便使用 event.key("eventName").lifeToken("token").observe {} 的链式写法
     */
    fun key(key: String): EventKey {
        return EventKey(key)
    }

    /**
     * 发送事件
     */
    fun post(key: String, value: Any? = null) {
        val sendValue: Any = value ?: NULL_VALUE
        // The value is stored before dispatch, so an observeSticky made later still receives it.
        values[key] = sendValue
        eachCallback(key) { compositeKey, callback ->
            mainHandler.post {
                // The callback is re-checked when the queued message runs. A callback removed or
                // replaced after posting is skipped.
                invokeIfRegistered(compositeKey, callback, key, sendValue)
            }
        }
    }

    /**
     * 设置事件值，在调用线程上同步分发
     */
    fun setValue(key: String, value: Any?) {
        val sendValue: Any = value ?: NULL_VALUE
        values[key] = sendValue
        eachCallback(key) { compositeKey, callback ->
            invokeIfRegistered(compositeKey, callback, key, sendValue)
        }
    }

    /**
     * 同时监听，“key + 收到事件的拥有者token” 组合事件回调
     */
    fun observe(key: String, token: Any, onNotice: (Any?) -> Unit) {
        val compositeKey = compositeKey(key, token)
        // Observing again with the same key and token replaces the earlier callback rather than
        // adding a second one.
        callbacks[compositeKey] = onNotice
    }

    /**
     * 同时设置粘性事件监听，“key + 收到事件的拥有者token” 组合事件回调
     */
    fun observeSticky(key: String, token: Any, onNotice: (Any?) -> Unit) {
        observe(key, token, onNotice)
        // The replay runs on the calling thread, straight after registration, with the latest
        // value from post or setValue.
        if (values.containsKey(key)) {
            tryInvoke(onNotice, key, values[key])
        }
    }

    /**
     * 移除某个拥有者注册的全部监听器
     */
    fun removeCallbacksByToken(token: Any) {
        // Matching is by suffix, so token 1 yields "__1__" and that owner's callbacks are removed
        // under every key.
        val suffix = "$SEPARATOR$token$SEPARATOR"
        callbacks.keys
            .filter { it.endsWith(suffix) }
            .forEach { callbacks.remove(it) }
    }

    /**
     * 移除指定 key 下的全部监听器
     */
    fun removeCallbacksByKey(key: String) {
        val prefix = "$key$SEPARATOR"
        callbacks.keys
            .filter { it.startsWith(prefix) }
            .forEach { callbacks.remove(it) }
    }

    /**
     * 清空事件回调和值数据
     */
    fun resetEveryThing() {
        callbacks.clear()
        values.clear()
    }

    /** 遍历该事件 key 下的所有订阅 */
    private fun eachCallback(key: String, action: (String, (Any?) -> Unit) -> Unit) {
        val prefix = "$key$SEPARATOR"
        // filter copies the matching entries first. Callbacks added or removed during this pass do
        // not change which ones it visits.
        callbacks.filter { it.key.startsWith(prefix) }.forEach { (compositeKey, callback) ->
            action(compositeKey, callback)
        }
    }

    /** 构造组合键：key + 拥有者token */
    private fun compositeKey(key: String, token: Any): String {
        return "$key$SEPARATOR$token$SEPARATOR"
    }

    /** 若该组合键仍绑定同一回调，则触发并捕获异常 */
    private fun invokeIfRegistered(
        compositeKey: String,
        callback: (Any?) -> Unit,
        key: String,
        value: Any
    ) {
        // This is an identity check on the lambda. A re-observe with a new lambda under the same
        // composite key suppresses calls already queued for the old one.
        if (callbacks[compositeKey] === callback) {
            tryInvoke(callback, key, value)
        }
    }

    /**
     * 触发回调时统一错误处理，避免未捕获异常中断事件分发链路
     */
    private fun tryInvoke(callback: (Any?) -> Unit, key: String, value: Any?) {
        try {
            // NULL_VALUE has plain Any equality, so only the sentinel itself maps back to null.
            callback(if (value == NULL_VALUE) null else value)
        } catch (throwable: Exception) {
            LogUtils.e("事件 $key 的回调异常", throwable, TAG)
            // 在 Debug 模式下重新抛出
            if (BuildConfig.DEBUG) {
                // In debug builds the exception propagates. Inside setValue this ends the loop
                // before the remaining callbacks run.
                throw throwable
            }
        }
    }
}
