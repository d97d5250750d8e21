/*
 * Registers the app with Tencent Cloud push after IM login and passes each received push's ext
 * payload to two payroll overlays. registerAfterImLogin reads the IM app id from system config and
 * attaches the shared listener. It then calls registerPush, and on success it only logs the
 * registration ID. The listenerAttached flag, checked inside a @Synchronized method, keeps
 * repeated logins from adding the listener or changing the foreground setting a second time.
 */
package com.fendavia.chat.push

import android.content.Context
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.main.payroll.PayrollFloatingManager
import com.fendavia.main.payroll.WithdrawalOrderPopup
import com.tencent.qcloud.tim.push.TIMPushCallback
import com.tencent.qcloud.tim.push.TIMPushListener
import com.tencent.qcloud.tim.push.TIMPushManager
import com.tencent.qcloud.tim.push.TIMPushMessage

object PushManager {

    private const val TAG = "TIMPush"
    /**
     * Set only in ensurePushListener and never reset, so the listener setup runs at most once per
     * process.
     */
    private var listenerAttached = false

    private val pushListener = object : TIMPushListener {
        override fun onRecvPushMessage(message: TIMPushMessage) {
            LogUtils.i(
                "收到推送 messageID=${message.messageID} " +
                        "title=${message.title} desc=${message.desc} ext=${message.ext}",
                TAG
            )
            // ext 原样交给各浮层，由它们自行判断是否处理
            PayrollFloatingManager.onPushExt(message.ext)
            // Both overlays receive the same ext for every push, and the second call runs whatever
            // the first one decides.
            WithdrawalOrderPopup.onPushExt(message.ext)
        }
    }

    /**
     * IM 登录成功后调用，注册腾讯云推送。
     */
    fun registerAfterImLogin(context: Context) {
        // A missing value and non-numeric text both become 0, e.g. "abc" gives null and then 0,
        // which the next check treats as no app id.
        val appId = SystemConfigManager.txImAppid.value?.toIntOrNull() ?: 0
        if (appId == 0) {
            LogUtils.e("TIMPush SDKAppID 丢失")
            return
        }
        // Runs before registerPush, so the listener stays attached even if registration later
        // fails.
        ensurePushListener()
        TIMPushManager.getInstance().registerPush(
            context,
            appId,
            null,
            object : TIMPushCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    LogUtils.i("TIMPush registerPush 成功, data=$data")
                    // Reached only on successful registration; any failure here is just logged and
                    // has no other effect.
                    logRegistrationId()
                }

                override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                    LogUtils.e("TIMPush registerPush 失败, errCode=$errCode, errMsg=$errMsg")
                }
            }
        )
    }

    @Synchronized
    private fun ensurePushListener() {
        if (listenerAttached) return
        // 前台时不弹系统通知，消息只经监听器分发
        TIMPushManager.getInstance().disablePostNotificationInForeground(true)
        TIMPushManager.getInstance().addPushListener(pushListener)
        listenerAttached = true
    }

    private fun logRegistrationId() {
        TIMPushManager.getInstance().getRegistrationID(object : TIMPushCallback<Any>() {
            override fun onSuccess(regId: Any?) {
                LogUtils.i("TIMPush registrationID=$regId")
            }

            override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                LogUtils.e("TIMPush getRegistrationID failed, errCode=$errCode, errMsg=$errMsg")
            }
        })
    }
}
