/*
 * Persists the signed-in account in the key-value store named by STORE_ID: session tokens, a
 * profile snapshot and small caches for the owned room, car and chat bubble. The avatar URL and
 * nickname are also held in StateFlows, which the synchronized writers refresh right after each
 * store write so observers see stored values. Each per-user cache saves the owning user id next to
 * its data, and a read returns null unless that id equals the current userId. clear() wipes every
 * key, resets both flows under the object's lock, then runs the registered listeners outside it.
 */
package com.fendavia.core.account

import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 账号本地存储（KeyValueStore）：登录态、我的资料快照及自建房、座驾、聊天气泡等缓存。
 */
object MmkvAccountStore {

    const val STORE_ID = "livo_account"

    const val TAG = "MmkvAccountStore"

    /** int 字段未写入时的哨兵值；age/gender/vipLevel 读到它时视为未知（0 常为合法值） */
    private const val MISSING_INT = Int.MIN_VALUE

    /**
     * Opened on first access; the flow initializers below read through it, so in practice the
     * store opens when this object is first initialized.
     */
    private val kvStore: KeyValueStore by lazy {
        KeyValueUtils.of(STORE_ID)
    }

    /**
     * Copy-on-write so clear() iterates a snapshot while listeners are added concurrently;
     * addIfAbsent compares lambdas by equality, so only the same instance passed twice is
     * deduplicated.
     */
    private val clearListeners = CopyOnWriteArrayList<() -> Unit>()

    /**
     * Seeded once at object initialization; later changes reach it only through the writers below,
     * not through direct store edits.
     */
    private val _avatarUrl = MutableStateFlow<String?>(readAvatarUrl())
    val avatarUrlFlow: StateFlow<String?> = _avatarUrl.asStateFlow()

    /**
     * A blank stored nickname is exposed as null, matching what putNickname publishes.
     */
    private val _nickname = MutableStateFlow(
        kvStore.getString(Key.Nickname.raw)?.takeIf { it.isNotBlank() },
    )
    val nicknameFlow: StateFlow<String?> = _nickname.asStateFlow()

    /** 头像大图 URL */
    val avatarBigUrl: String?
        get() = kvStore.getString(Key.AvatarBigUrl.raw)?.takeIf { it.isNotBlank() }

    /** 头像小图为空时回退到大图 */
    private fun readAvatarUrl(): String? =
        kvStore.getString(Key.AvatarUrl.raw)?.takeIf { it.isNotBlank() }
            ?: avatarBigUrl

    fun addClearListener(listener: () -> Unit) {
        clearListeners.addIfAbsent(listener)
    }

    /**
     * Missing and blank values both read as null, and loggedIn depends only on this token.
     */
    val accessToken: String?
        get() = kvStore.getString(Key.AccessToken.raw).takeIf { !it.isNullOrBlank() }

    val userId: Long
        /**
         * The JvmName keeps this getter's JVM signature from clashing with the getUserId()
         * function below.
         */
        @JvmName("userIdValue") get() = kvStore.getLong(Key.UserId.raw)

    fun getUserId(): Long = userId

    val agoraToken: String?
        get() = kvStore.getString(Key.AgoraToken.raw).takeIf { !it.isNullOrBlank() }

    /** 腾讯 IM UserSig */
    val imUserSig: String?
        get() = kvStore.getString(Key.TxImSig.raw).takeIf { !it.isNullOrBlank() }

    val deviceBusinessId: String?
        get() = kvStore.getString(Key.DeviceBusinessId.raw).takeIf { !it.isNullOrBlank() }

    /**
     * Reads true when the key was never written, including right after clear().
     */
    val inReview: Boolean
        get() = kvStore.getBoolean(Key.InReview.raw, true)

    fun putInReview(value: Boolean) {
        kvStore.putBoolean(Key.InReview.raw, value)
    }

    /**
     * All session fields go in one transaction; the profile snapshot and both flows are left
     * untouched.
     */
    fun saveSession(session: AccountSession) {
        kvStore.transaction {
            putString(Key.AccessToken.raw, session.accessToken)
            putLong(Key.UserId.raw, session.userId)
            putString(Key.LoginChannel.raw, session.loginChannel)
            putString(Key.AgoraToken.raw, session.agoraToken)
            putString(Key.TxImSig.raw, session.imUserSig)
            putString(Key.DeviceBusinessId.raw, session.deviceBusinessId)
            putBoolean(Key.InReview.raw, session.inReview)
        }
        // The log line leaves out the access token, the Agora token and the IM signature.
        LogUtils.d(
            "登陆成功，保存参数-------------------" +
                "userId = ${session.userId}, " +
                "loginChannel = ${session.loginChannel}, " +
                "deviceBusinessId = ${session.deviceBusinessId}, " +
                "inReview = ${session.inReview}",
        )
    }

    /**
     * The default is returned both when the key is absent and when the stored channel is blank.
     */
    fun getLoginChannel(default: String): String =
        kvStore.getString(Key.LoginChannel.raw, default)?.takeIf { it.isNotBlank() } ?: default

    fun updateNickname(nickname: String?) {
        putNickname(nickname)
    }

    /**
     * Blank input is stored as null, then the flow is recomputed so the big-URL fallback applies:
     * a blank small URL with big "b" publishes "b".
     */
    @Synchronized
    fun putAvatarUrl(value: String?) {
        LogUtils.d("$TAG 更新头像小图 AvatarUrl = $value")
        val avatarUrl = value?.takeIf { it.isNotBlank() }
        kvStore.putString(Key.AvatarUrl.raw, avatarUrl)
        _avatarUrl.value = readAvatarUrl()
    }

    @Synchronized
    fun putAvatarBigUrl(value: String?) {
        LogUtils.d("$TAG 更新头像大图 AvatarBigUrl = $value")
        // Stored as given, blanks included; readAvatarUrl filters blanks when deriving the flow
        // value.
        kvStore.putString(Key.AvatarBigUrl.raw, value)
        _avatarUrl.value = readAvatarUrl()
    }

    @Synchronized
    fun putNickname(value: String?) {
        LogUtils.d("$TAG 更新昵称 nickname = $value")
        // The raw value is persisted, while the flow gets null for blank input, the same rule as
        // the nickname flow's initial value.
        kvStore.putString(Key.Nickname.raw, value)
        _nickname.value = value?.takeIf { it.isNotBlank() }
    }

    @Synchronized
    fun saveProfile(profile: AccountProfile) {
        // Profiles without a positive id are dropped whole, so an incomplete response cannot
        // overwrite the snapshot.
        if (profile.userId <= 0L) return
        LogUtils.d("$TAG 开始保存我的信息 -------------------")
        kvStore.transaction {
            putLong(Key.ProfileUserId.raw, profile.userId)
            // Overwrites the session user id as well, so the car, room and bubble ownership checks
            // follow the profile's id.
            putLong(Key.UserId.raw, profile.userId)
            putString(Key.UserIdText.raw, profile.userIdText)
            putString(Key.AvatarUrl.raw, profile.avatarUrl?.takeIf { it.isNotBlank() })
            putString(Key.AvatarBigUrl.raw, profile.avatarBigUrl)
            putLong(Key.Friends.raw, profile.friends)
            putLong(Key.Following.raw, profile.following)
            putLong(Key.Followers.raw, profile.followers)
            putInt(Key.UserLevel.raw, profile.userLevel)
            putInt(Key.AnchorLevel.raw, profile.anchorLevel)

            putBoolean(Key.Authenticated.raw, profile.authenticated)
            putBoolean(Key.Vip.raw, profile.vip)
            putInt(Key.VipLevel.raw, profile.vipLevel)

            putString(Key.Mail.raw, profile.mail)

            putInt(Key.Age.raw, profile.age)
            putInt(Key.Gender.raw, profile.gender)
            putString(Key.Country.raw, profile.country)
        }
        // The flow is updated only after the transaction so it reflects committed values;
        // putNickname re-enters the same monitor, which the JVM lock allows.
        _avatarUrl.value = readAvatarUrl()
        putNickname(profile.nickname)
    }

    fun getUserIdText(): String? = kvStore.getString(Key.UserIdText.raw)
    val userIdText: String? @JvmName("userIdTextValue") get() = getUserIdText()

    /**
     * MISSING_INT separates "never saved" from a saved 0; getGender and getVipLevel use the same
     * sentinel.
     */
    fun getAge(): Int? = kvStore.getInt(Key.Age.raw, MISSING_INT)
        .takeIf { it != MISSING_INT }

    fun getGender(): Int? = kvStore.getInt(Key.Gender.raw, MISSING_INT)
        .takeIf { it != MISSING_INT }

    fun getCountry(): String? = kvStore.getString(Key.Country.raw).takeIf { !it.isNullOrBlank() }

    fun getFriends(): Long = kvStore.getLong(Key.Friends.raw)

    fun getFollowing(): Long = kvStore.getLong(Key.Following.raw)

    fun getFollowers(): Long = kvStore.getLong(Key.Followers.raw)

    /**
     * Level and count getters have no sentinel, so an unsaved value is indistinguishable from the
     * store's default.
     */
    fun getUserLevel(): Int = kvStore.getInt(Key.UserLevel.raw)

    fun getAnchorLevel(): Int = kvStore.getInt(Key.AnchorLevel.raw)

    fun getAuthenticated(): Boolean = kvStore.getBoolean(Key.Authenticated.raw)

    fun getVip(): Boolean = kvStore.getBoolean(Key.Vip.raw)

    fun getVipLevel(): Int? = kvStore.getInt(Key.VipLevel.raw, MISSING_INT).takeIf { it != MISSING_INT }

    fun getMail(): String? = kvStore.getString(Key.Mail.raw).takeIf { !it.isNullOrBlank() }

    /** 已持久化的资料快照是否属于该登录用户 */
    fun hasProfileSnapshot(loginUserId: Long): Boolean {
        if (loginUserId <= 0L) return false
        // ProfileUserId is written only by saveProfile, so this tells whether that user's snapshot
        // was saved.
        return kvStore.getLong(Key.ProfileUserId.raw) == loginUserId
    }

    /**
     * 读取当前账号已缓存的自建房 ID。
     * 缓存所属 user_id 与当前登录用户不匹配时返回 null。
     */
    fun getOwnedRoomIdCache(): Long? {
        val loginId = userId.takeIf { it > 0L } ?: return null
        val cachedUserId = kvStore.getLong(Key.OwnedRoomUserId.raw)
        // Example: logged in as 42 with a cache written for 7 gives null, so one account never
        // sees another's room.
        if (cachedUserId != loginId) return null
        return kvStore.getLong(Key.OwnedRoomId.raw).takeIf { it > 0L }
    }

    fun saveOwnedRoomId(roomId: Long) {
        // Calls while logged out or with a non-positive room id return without touching the cache.
        val loginId = userId.takeIf { it > 0L } ?: return
        if (roomId <= 0L) return
        kvStore.transaction {
            putLong(Key.OwnedRoomId.raw, roomId)
            putLong(Key.OwnedRoomUserId.raw, loginId)
        }
    }

    fun clearOwnedRoomId() {
        kvStore.remove(Key.OwnedRoomId.raw, Key.OwnedRoomUserId.raw)
    }

    /**
     * 读取当前账号的座驾动画缓存（仅在缓存 owner 匹配时有效）。
     *
     * @return 座驾动画 URL；为空或换账号后为 null
     */
    fun getCarAnimationUrl(): String? =
        if (carCacheOwnedByCurrentUser())
            /**
             * Both car getters go through the same owner check, so a stale image is hidden
             * together with its animation.
             */
            kvStore.getString(Key.CarAnimation.raw).takeIf { !it.isNullOrBlank() }
        else null

    fun getCarImageUrl(): String? =
        if (carCacheOwnedByCurrentUser())
            kvStore.getString(Key.CarImage.raw).takeIf { !it.isNullOrBlank() }
        else null

    fun saveCar(animationUrl: String, imageUrl: String?) {
        // Requires a positive login id and a non-blank animation; otherwise the previous car cache
        // is kept as is.
        val loginId = userId.takeIf { it > 0L } ?: return
        if (animationUrl.isBlank()) return
        kvStore.transaction {
            putString(Key.CarAnimation.raw, animationUrl)
            // The image is optional and stored as null when blank.
            putString(Key.CarImage.raw, imageUrl?.takeIf { it.isNotBlank() })
            putLong(Key.CarUserId.raw, loginId)
        }
    }

    fun clearCar() {
        kvStore.remove(Key.CarAnimation.raw, Key.CarImage.raw, Key.CarUserId.raw)
    }

    private fun carCacheOwnedByCurrentUser(): Boolean {
        val loginId = userId.takeIf { it > 0L } ?: return false
        return kvStore.getLong(Key.CarUserId.raw) == loginId
    }

    /**
     * 读取当前账号的聊天气泡缓存（仅在缓存 owner 匹配时有效）。
     *
     * @return 聊天气泡图片 URL；未装备或换账号后视为 null
     */
    fun getChatBubbleImageUrl(): String? =
        if (chatBubbleCacheOwnedByCurrentUser())
            kvStore.getString(Key.ChatBubbleImage.raw).takeIf { !it.isNullOrBlank() }
        else null

    fun saveChatBubble(imageUrl: String?) {
        val loginId = userId
        val bubbleUrl = imageUrl?.takeIf { it.isNotBlank() }
        // Unlike saveCar, invalid input clears the existing bubble, so unequipping (null or blank
        // URL) removes it.
        if (loginId <= 0L || bubbleUrl == null) {
            clearChatBubble()
            return
        }
        kvStore.transaction {
            putString(Key.ChatBubbleImage.raw, bubbleUrl)
            putLong(Key.ChatBubbleUserId.raw, loginId)
        }
    }

    fun clearChatBubble() {
        kvStore.remove(Key.ChatBubbleImage.raw, Key.ChatBubbleUserId.raw)
    }

    private fun chatBubbleCacheOwnedByCurrentUser(): Boolean {
        val loginId = userId.takeIf { it > 0L } ?: return false
        return kvStore.getLong(Key.ChatBubbleUserId.raw) == loginId
    }

    /**
     * Login state depends only on a non-blank access token; user id and profile are not consulted.
     */
    val loggedIn: Boolean get() = !accessToken.isNullOrBlank()

    /**
     * Property and function forms exist side by side; the JvmName prevents the getter clashing
     * with isLogin() on the JVM.
     */
    val isLogin: Boolean @JvmName("isLoginValue") get() = loggedIn

    fun isLogin(): Boolean = loggedIn

    /**
     * 清空全部键值并重置头像、昵称，随后通知清理监听。
     */
    fun clear() {
        // Only the wipe and the flow resets run under the lock; listeners run after it is
        // released, so callbacks do not execute while holding this object's monitor.
        synchronized(this) {
            // Removes every key in this store, so inReview reverts to its default of true.
            kvStore.clear()
            _avatarUrl.value = null
            _nickname.value = null
        }
        LogUtils.e("账号数据清理")
        clearListeners.forEach { it() }
    }

    /**
     * The raw strings are the persisted key names; changing one orphans data already saved under
     * the old name, whereas the enum constant names can change freely.
     */
    private enum class Key(val raw: String) {
        AccessToken("access_token"),
        UserId("user_id"),
        LoginChannel("login_channel"),
        AgoraToken("agora_token"),
        TxImSig("tx_im_sig"),
        DeviceBusinessId("deviceBusinessId"),
        InReview("in_review"),
        AvatarUrl("avatar_url"),
        AvatarBigUrl("avatar_big_url"),
        Nickname("nickname"),
        UserIdText("user_id_text"),
        Age("age"),
        Gender("gender"),
        Country("country"),
        Friends("friends"),
        Following("following"),
        Followers("followers"),
        UserLevel("user_level"),
        AnchorLevel("anchor_level"),
        Authenticated("authenticated"),
        Vip("vip"),
        VipLevel("vip_level"),
        Mail("mail"),
        ProfileUserId("profile_user_id"),
        OwnedRoomId("owned_room_id"),
        OwnedRoomUserId("owned_room_user_id"),
        CarAnimation("car_animation"),
        CarImage("car_image"),
        CarUserId("car_user_id"),
        ChatBubbleImage("chat_bubble_image"),
        ChatBubbleUserId("chat_bubble_user_id"),
    }
}
