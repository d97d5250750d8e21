/*
 * Turns an app wake-up link into an Invitation and hands it to InvitationStore once the app may
 * use it. handleWakeUpIntent parses the link with parse and keeps the result in pendingInvitation.
 * deliver passes that invitation on only while the user is logged in, and clears it once passed
 * on. init marks the manager ready and retries delivery. reportRegister also retries delivery
 * after it sets its one-time flag. Only the newest parsed wake-up is held, since each one
 * overwrites the last.
 */
package com.fendavia.chat.attribution

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.invitation.Invitation
import com.fendavia.main.invitation.InvitationStore

/**
 * 安装归因与邀请唤醒：解析唤醒链接里的邀请参数，登录且同意协议（[init]）后交给 [InvitationStore]。
 *
 * 唤醒链接形如 `scheme://host/path?id=12&type=2&name=..&avatar=..&official=..&其它参数`，
 * type 取 [Invitation.Type.value]；其它参数原样放进 [Invitation.parameters]。
 */
object OpenInstallManager {

    private const val TAG = "OpenInstall"
    /**
     * Key of a boolean in KeyValueUtils.default; once it reads true, reportRegister returns at
     * once.
     */
    private const val KEY_REGISTER_REPORTED = "open_install_register_reported"
    /**
     * Query keys that fill Invitation's own fields; every other key goes into parameters, e.g.
     * ?id=12&type=2&ref=ad gives parameters {ref=ad}.
     */
    private val KNOWN_KEYS = setOf("id", "type", "name", "avatar", "official")

    @Volatile
    private var initialized = false

    /** Parsed from the newest wake-up and held until [init] hands it on. */
    @Volatile
    private var pendingInvitation: Invitation? = null

    /** 【第一步·唤醒】读取唤醒 Intent 中的邀请参数。 */
    fun handleWakeUpIntent(intent: Intent?) {
        // A missing Intent, a missing or opaque URI, or an unusable id or type ends here, and
        // InvitationStore is not told.
        val invitation = parse(intent?.data) ?: return
        LogUtils.i("【第一步·唤醒】收到邀请 id=${invitation.id} type=${invitation.type.value}", TAG)
        InvitationStore.beginWakeUp()
        // A second wake-up before delivery replaces the first invitation rather than queueing it.
        pendingInvitation = invitation
        // Before init the invitation waits; init or reportRegister will call deliver later.
        if (initialized) deliver()
    }

    /** 【第二步·初始化】用户同意协议或已登录后调用；重复调用只会再投递一次待处理邀请。 */
    fun init(application: Application) {
        // Logs on the first call only, yet the lines below still run on every call, so a repeat
        // call retries delivery.
        if (!initialized) LogUtils.i("【第二步·初始化】${application.packageName}", TAG)
        initialized = true
        deliver()
    }

    /** 新用户首次登录时上报注册，每台设备只上报一次。 */
    fun reportRegister() {
        val store = KeyValueUtils.default
        if (store.getBoolean(KEY_REGISTER_REPORTED, false)) return
        // The flag is written before delivery, so a second call skips both the log and the
        // delivery retry.
        store.putBoolean(KEY_REGISTER_REPORTED, true)
        LogUtils.i("上报注册 userId=${MmkvAccountStore.userId}", TAG)
        // deliver does not look at initialized, so this call can pass a pending invitation on
        // before init has run.
        deliver()
    }

    /** 【第三步·投递】登录后交给 InvitationStore；未登录时继续保留。 */
    internal fun deliver() {
        val invitation = pendingInvitation ?: return
        // While logged out the invitation stays pending for the next init, reportRegister or
        // wake-up.
        if (!MmkvAccountStore.isLogin) return
        // Cleared before receive, so one invitation reaches InvitationStore at most once.
        pendingInvitation = null
        LogUtils.i("【第三步·投递】id=${invitation.id}", TAG)
        InvitationStore.receive(invitation)
    }

    internal fun parse(uri: Uri?): Invitation? {
        // Android's Uri throws on query lookups for opaque URIs such as mailto:x, so those are
        // rejected first.
        if (uri == null || uri.isOpaque) return null
        // The id must parse as a Long: id=abc or a missing id gives null.
        val id = uri.getQueryParameter("id")?.toLongOrNull() ?: return null
        val typeValue = uri.getQueryParameter("type")?.toIntOrNull() ?: return null
        // type must match the value of an Invitation.Type entry; with type=2 and no entry whose
        // value is 2, the whole link is dropped.
        val type = Invitation.Type.entries.firstOrNull { it.value == typeValue } ?: return null
        // getQueryParameter returns the first value of a repeated key, so ?ref=a&ref=b stores
        // ref=a; a key with no value maps to an empty string.
        val parameters = uri.queryParameterNames
            .filter { it !in KNOWN_KEYS }
            .associateWith { uri.getQueryParameter(it).orEmpty() }
        return Invitation(
            id = id,
            type = type,
            name = uri.getQueryParameter("name").orEmpty(),
            avatar = uri.getQueryParameter("avatar").orEmpty(),
            official = uri.getQueryParameter("official")?.toLongOrNull(),
            parameters = parameters,
        )
    }
}
