/*
 * Wraps MmkvAccountStore for the login flow. save turns a LoginResponse into an AccountSession and
 * also persists the YD device id. Later calls update the avatar, nickname or review flag, and
 * clear drops the session. Avatar and nickname changes are pushed to the messaging service after
 * the local write.
 */
package com.fendavia.login.data.local

import com.fendavia.core.account.AccountSession
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.risk.YdDeviceId
import com.fendavia.login.data.model.response.LoginResponse
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService

/**
 * login 模块内部的会话操作封装。
 */
object LoginSession {

    /**
     * 登录成功后保存完整会话：Token、userId、渠道。
     * 登录响应中已携带的 IM 签名/Agora 凭证连带持久化。
     */
    fun save(response: LoginResponse, channel: String = LoginChannel.ACCOUNT) {
        // A null content field is stored as true, and the channel is ACCOUNT when the caller
        // passes none.
        MmkvAccountStore.saveSession(
            AccountSession(
                response.accessToken,
                response.userId,
                channel,
                response.agoraToken,
                response.txImSig,
                response.deviceBusinessId,
                response.content ?: true,
            ),
        )
        // YD SDK 设备 ID 持久化
        YdDeviceId.save(response.ydDeviceId)
    }

    /**
     * 头像更新后同步本地 avatarUrl。
     */
    fun updateAvatarUrl(avatarUrl: String?) {
        MmkvAccountStore.putAvatarUrl(avatarUrl)
        syncImProfile()
    }

    /** 昵称更新后同步本地 nickname。 */
    fun updateNickname(nickname: String?) {
        MmkvAccountStore.updateNickname(nickname)
        syncImProfile()
    }

    private fun syncImProfile() {
        // Looks up the message service through the router; if no service is returned, the sync is
        // skipped.
        RouterManager.getService(IMessageService::class.java)?.syncSelfImProfile()
    }

    /**
     * Passes ACCOUNT to the store as the default channel.
     */
    fun getLoginChannel() = MmkvAccountStore.getLoginChannel(LoginChannel.ACCOUNT)

    /** 本地会话中的用户性别，null 表示缺失或未知 */
    fun getGender(): Int? = MmkvAccountStore.getGender()

    /** 记录审核账号标记 */
    fun updateReviewMode(inReview: Boolean) {
        MmkvAccountStore.putInReview(inReview)
    }

    /** 退出登录：清空会话 */
    fun clear() {
        MmkvAccountStore.clear()
    }
}
