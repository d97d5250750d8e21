/*
 * Wraps the Tencent IM V2 SDK for one-to-one chats. It sends text, sound, local image, image-URL,
 * gift and room-invitation messages, pages cloud history, downloads sound, clears unread counts
 * and loads profiles. Each send first reports a SENDING ChatMessage under a "local-" key through
 * onUpdate, then reports the same key again with either the SDK's returned message mapped as SENT
 * or a FAILED copy. Incoming and modified one-to-one messages reach the registered callback lists
 * through one shared SDK listener, which ensureListener attaches. Raw SDK messages seen on any
 * path are kept in rawById by msgID, so later history pages can anchor on them and downloadSound
 * can find their sound element.
 */
package com.fendavia.im

import android.graphics.BitmapFactory
import android.os.SystemClock
import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ChatMessage
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMImageElem.V2TIMImage
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IM 私聊（单聊）收发封装，群消息一律忽略。
 */
object ImChatClient {

    private const val TAG = "TencentIM"

    /** 单页拉取条数。 */
    private const val PAGE_SIZE = 20

    /** 按 msgID 缓存原始消息，用作分页锚点与语音下载。 */
    private val rawById = LinkedHashMap<String, V2TIMMessage>()

    /**
     * Callbacks for new one-to-one messages. Iteration works on a snapshot, so a callback may add
     * or remove listeners while being dispatched. Duplicates and removal are matched by lambda
     * equality, so the caller must keep and pass back the same function instance.
     */
    private val incoming = CopyOnWriteArrayList<(ChatMessage) -> Unit>()
    /**
     * Callbacks for messages the SDK reports as modified; same snapshot and equality rules as
     * incoming.
     */
    private val modified = CopyOnWriteArrayList<(ChatMessage) -> Unit>()

    /**
     * A single listener object, so every ensureListener call hands the SDK the same reference. It
     * feeds both callback lists.
     */
    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // Messages with a group ID are dropped before mapping, so they are never remembered or
            // dispatched.
            if (!msg.groupID.isNullOrBlank()) return
            // The message's own userID is also the fallback peer, so mapping yields null when
            // msgID is null or userID is blank. Received messages are marked SENT because they are
            // already delivered.
            val chat = msg.toChatMessage(ChatMessage.Status.SENT, peerUserId = msg.userID) ?: run {
                LogUtils.w(
                    "IM 私聊收到新消息但映射失败 elemType=${msg.elemType} msgID=${msg.msgID}",
                    TAG
                )
                // An unmappable message is neither stored in rawById nor passed to listeners.
                return
            }
            // Storing before dispatch means a listener can immediately pass chat.id (the msgID) to
            // downloadSound or use it as a history anchor.
            msg.remember()
            LogUtils.i(
                "IM 私聊收到新消息 userId=${chat.peerUserId} msgID=${chat.id} kind=${chat.kind} " +
                    "isSelf=${chat.isSelf} text=${chat.text.take(80)}",
                TAG
            )
            // Listeners run in registration order on the thread the SDK uses for this callback.
            incoming.forEach { it(chat) }
        }

        // Follows the same filter and mapping as new messages, but a failed mapping is dropped
        // without a log line. The stored raw message is replaced by the modified one under the
        // same msgID.
        override fun onRecvMessageModified(msg: V2TIMMessage) {
            if (!msg.groupID.isNullOrBlank()) return
            val chat = msg.toChatMessage(ChatMessage.Status.SENT, peerUserId = msg.userID) ?: return
            msg.remember()
            modified.forEach { it(chat) }
        }
    }

    /**
     * 注册新消息监听，SDK 监听器在首次使用时全局挂载。
     */
    fun addIncomingListener(listener: (ChatMessage) -> Unit) {
        // Attaches the SDK listener first, so messages can reach this list as soon as it is
        // non-empty.
        ensureListener()
        // Adding the same lambda twice keeps a single entry, so each message is delivered to it
        // once.
        if (listener !in incoming) incoming += listener
        LogUtils.i("IM 私聊监听注册 count=${incoming.size}", TAG)
    }

    /**
     * Removing the last listener does not detach the SDK listener. Later messages are still mapped
     * and remembered, but go to no one.
     */
    fun removeIncomingListener(listener: (ChatMessage) -> Unit) {
        incoming -= listener
        LogUtils.i("IM 私聊监听移除 count=${incoming.size}", TAG)
    }

    /**
     * Attaches the SDK listener, because modified events come through the same object as new
     * messages.
     */
    fun addModifiedListener(listener: (ChatMessage) -> Unit) {
        ensureListener()
        if (listener !in modified) modified += listener
    }

    /**
     * Like removeIncomingListener, this leaves the SDK listener attached.
     */
    fun removeModifiedListener(listener: (ChatMessage) -> Unit) {
        modified -= listener
    }

    /**
     * 拉取某个会话的历史消息，首屏不传 [beforeId]，分页时传入作为锚点的消息 id。
     */
    /**
     * Page form the chat screen awaits: a failed page comes back empty, which ends its paging.
     * [count] is a hint; the page size stays [PAGE_SIZE].
     */
    fun loadHistory(userId: String, beforeId: String?, count: Int, onResult: (List<ChatMessage>) -> Unit) =
        loadHistory(userId, beforeId) { messages, _, _ -> onResult(messages.orEmpty()) }

    /**
     * Fetches one page of older cloud messages for userId. On success it reports the list with
     * code 0; on failure it reports null with the SDK code. beforeId must be a msgID seen earlier
     * through rawById.
     */
    fun loadHistory(
        userId: String,
        beforeId: String?,
        onResult: (messages: List<ChatMessage>?, code: Int, error: String?) -> Unit
    ) {
        // A blank userId is answered synchronously with code -1 and no SDK call. The list form
        // above turns this into an empty page.
        if (userId.isBlank()) {
            LogUtils.w("IM 拉取私聊记录跳过：userId 为空", TAG)
            onResult(null, -1, "empty userId")
            return
        }
        // Loading history also attaches the message listener, so new messages start flowing once a
        // chat screen loads.
        ensureListener()
        // A local- key, or any id never remembered, gives no anchor. lastMsg then stays null,
        // which is the same option as the first screen, so that page is fetched again rather than
        // an older one.
        val anchor = beforeId?.let { rawById[it] }
        val option = V2TIMMessageListGetOption().apply {
            // Older messages are requested from the cloud rather than only from the local store.
            getType = V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
            this.userID = userId
            // Every page asks for PAGE_SIZE (20). The count argument of the short overload is
            // never forwarded.
            count = PAGE_SIZE
            lastMsg = anchor
        }
        LogUtils.i("IM 拉取私聊记录 userId=$userId beforeId=$beforeId", TAG)
        // The SDK answers asynchronously through the callback object.
        V2TIMManager.getMessageManager().getHistoryMessageList(
            option,
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(messages: List<V2TIMMessage>) {
                    LogUtils.i("IM 拉取私聊记录成功 userId=$userId size=${messages.size}", TAG)
                    // Each raw message is remembered before mapping, even when mapping then drops
                    // it. So the result can be shorter than what the SDK returned, while every
                    // returned id can still serve as the next anchor.
                    val chat = messages.mapNotNull { msg ->
                        msg.remember()
                        msg.toChatMessage(ChatMessage.Status.SENT, peerUserId = userId)
                    }
                    // The mapped list keeps the order in which the SDK returned the messages.
                    onResult(chat, 0, null)
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 拉取私聊记录失败 userId=$userId code=$code desc=$desc", tag = TAG)
                    // A failure passes a null list. The short overload maps null to an empty page,
                    // which ends paging.
                    onResult(null, code, desc)
                }
            }
        )
    }

    /**
     * 发送文本消息：先本地回一条 SENDING 消息（onUpdate 回本地 key + 消息），再发；
     * 成功用真实消息覆盖，失败置 FAILED。
     */
    fun sendText(userId: String, text: String, onUpdate: (localKey: String, message: ChatMessage) -> Unit) {
        // The trimmed text is both shown locally and sent, so a local bubble and the delivered
        // message carry the same content.
        val content = text.trim()
        // Empty input returns without any onUpdate call. Unlike sendImage, no FAILED entry is
        // produced.
        if (userId.isBlank() || content.isEmpty()) {
            LogUtils.w("IM 发送文本跳过：userId 或内容为空", TAG)
            return
        }
        // The local key is the temporary message id. The caller matches the later SENT or FAILED
        // update to this entry by this key, because on success the message id becomes the SDK
        // msgID.
        val localKey = "local-" + UUID.randomUUID()
        val chat = ChatMessage(
            id = localKey,
            peerUserId = userId,
            text = content,
            kind = ChatMessage.Kind.TEXT,
            isSelf = true,
            timestampSeconds = System.currentTimeMillis() / 1000,
            faceUrl = null,
            status = ChatMessage.Status.SENDING
        )
        LogUtils.i("IM 发送文本开始 userId=$userId len=${content.length}", TAG)
        // The SENDING entry is delivered synchronously, before the SDK is asked to send, so it
        // always precedes the final update.
        onUpdate(localKey, chat)

        val raw = V2TIMManager.getMessageManager().createTextMessage(content)
        // Sends to userId as receiver, with a null group ID, default priority, not online-only,
        // and no offline push info. All send methods here use the same argument pattern.
        V2TIMManager.getMessageManager().sendMessage(
            raw, userId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                // Remembering the SDK's message lets its real msgID later act as a history anchor.
                override fun onSuccess(message: V2TIMMessage) {
                    message.remember()
                    val sent = message.toChatMessage(ChatMessage.Status.SENT, peerUserId = userId)
                    LogUtils.i(
                        "IM 发送文本成功 userId=$userId localKey=$localKey realId=${sent?.id ?: message.msgID}",
                        TAG
                    )
                    // If the returned message cannot be mapped, the local entry is reported as
                    // SENT instead, keeping the local key as its id.
                    onUpdate(localKey, sent ?: chat.copy(status = ChatMessage.Status.SENT))
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 发送文本失败 userId=$userId localKey=$localKey code=$code desc=$desc", tag = TAG)
                    // A failure reports the same local content with FAILED, so the caller can show
                    // a retry state under the same key.
                    onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
                }
            }
        )
    }

    /**
     * 发送语音消息：createSoundMessage -> sendMessage。
     * durationMs 四舍五入为秒，最短 1 秒。
     */
    fun sendSound(
        userId: String,
        localPath: String,
        durationMs: Int,
        onUpdate: (localKey: String, message: ChatMessage) -> Unit
    ) {
        // Invalid input returns silently, with no SENDING or FAILED update.
        if (userId.isBlank() || localPath.isBlank()) {
            LogUtils.w("IM 发送语音跳过：userId 或路径为空", TAG)
            return
        }
        val file = File(localPath)
        // The path must point to an existing regular file. A directory or a missing file is
        // skipped without an update.
        if (!file.exists() || !file.isFile) {
            LogUtils.w("IM 发送语音跳过：文件不存在 path=$localPath", TAG)
            return
        }
        // Rounds to the nearest second with a minimum of 1. For example, 1499 ms gives 1999/1000 =
        // 1, 1500 ms gives 2, and 400 ms gives 900/1000 = 0, which is raised to 1.
        val durationSec = ((durationMs + 500) / 1000).coerceAtLeast(1)
        val localKey = "local-" + UUID.randomUUID()
        val chat = ChatMessage(
            id = localKey,
            peerUserId = userId,
            text = "",
            kind = ChatMessage.Kind.SOUND,
            isSelf = true,
            timestampSeconds = System.currentTimeMillis() / 1000,
            faceUrl = null,
            status = ChatMessage.Status.SENDING,
            soundDurationSec = durationSec,
            soundPath = localPath
        )
        LogUtils.i("IM 发送语音开始 userId=$userId localId=$localKey durationSec=$durationSec path=$localPath", TAG)
        // The local entry already carries the file path and rounded duration, so it can be played
        // before sending completes.
        onUpdate(localKey, chat)

        val raw = V2TIMManager.getMessageManager().createSoundMessage(localPath, durationSec)
        // If the SDK cannot build the message, the caller gets SENDING followed by FAILED, and no
        // send is attempted.
        if (raw == null) {
            LogUtils.e("IM 发送语音失败：createSoundMessage 返回 null", tag = TAG)
            onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
            return
        }
        V2TIMManager.getMessageManager().sendMessage(
            raw,
            userId,
            null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}

                override fun onSuccess(message: V2TIMMessage) {
                    message.remember()
                    val realId = message.msgID
                    // The local path and rounded duration are copied over the mapped values.
                    // contentOf only keeps a sound path that exists as a file, and reads duration
                    // from the element, so this keeps the bubble tied to the recorded file.
                    val basePath = localPath
                        val sent = message.toChatMessage(ChatMessage.Status.SENT, peerUserId = userId)
                            ?.copy(
                                soundDurationSec = durationSec,
                                soundPath = basePath
                            )
                    LogUtils.i("IM 发送语音成功 userId=$userId localKey=$localKey realId=${sent?.id ?: realId}", TAG)
                    // A failed mapping falls back to the local entry marked SENT, still playable
                    // from localPath.
                    onUpdate(localKey, sent ?: chat.copy(status = ChatMessage.Status.SENT))
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 发送语音失败 userId=$userId localKey=$localKey code=$code desc=$desc", tag = TAG)
                    onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
                }
            }
        )
    }

    /**
     * 下载语音到 [destPath]，消息已有本地文件时直接回调该路径。
     */
    fun downloadSound(messageId: String, destPath: String, onResult: (path: String?, code: Int, error: String?) -> Unit) {
        // The message must have been remembered earlier by this object. An unknown id, and a
        // remembered message without a sound element, both report "message not found" with code
        // -1.
        val raw = rawById[messageId]?.soundElem ?: run {
            LogUtils.w("IM 下载语音失败：找不到消息 messageId=$messageId", TAG)
            onResult(null, -1, "message not found")
            return
        }
        // If the element's path already points to a file, that path is returned and destPath is
        // neither checked nor written.
        raw.path?.takeIf { it.isNotBlank() && File(it).isFile }?.let { cached ->
            LogUtils.i("IM 下载语音命中本地缓存 messageId=$messageId path=$cached", TAG)
            onResult(cached, 0, null)
            return
        }
        // The blank-destination check only runs when there is no local file, so a cached hit
        // succeeds even with an empty destPath.
        if (destPath.isBlank()) {
            onResult(null, -1, "empty dest")
            return
        }
        // The parent directories are created first. The result of mkdirs is not checked before the
        // download starts.
        File(destPath).parentFile?.mkdirs()
        LogUtils.i("IM 下载语音开始 messageId=$messageId dest=$destPath", TAG)
        raw.downloadSound(
            destPath,
            object : V2TIMDownloadCallback {
                override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo) {}
                override fun onSuccess() {
                    LogUtils.i("IM 下载语音成功 messageId=$messageId dest=$destPath", TAG)
                    // Success reports destPath itself, which the caller can later play or compare.
                    onResult(destPath, 0, null)
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 下载语音失败 messageId=$messageId code=$code desc=$desc", tag = TAG)
                    onResult(null, code, desc)
                }
            }
        )
    }

    /**
     * 发送本地图片消息：createImageMessage -> sendMessage。
     * 参数或文件无效时回调一条 FAILED 消息。
     */
    fun sendImage(
        userId: String,
        localPath: String,
        onUpdate: (localKey: String, message: ChatMessage) -> Unit
    ) {
        // Unlike the other senders, invalid input still yields exactly one update: a FAILED image
        // entry whose text is the given path. No SENDING entry precedes it.
        if (userId.isBlank() || localPath.isBlank()) {
            LogUtils.w("IM 发送图片跳过：userId 或路径为空", TAG)
            val localKey = "local-" + UUID.randomUUID()
            onUpdate(
                localKey,
                ChatMessage(
                    id = localKey,
                    peerUserId = userId,
                    text = localPath,
                    kind = ChatMessage.Kind.IMAGE,
                    isSelf = true,
                    timestampSeconds = System.currentTimeMillis() / 1000,
                    faceUrl = null,
                    status = ChatMessage.Status.FAILED
                )
            )
            return
        }
        val file = File(localPath)
        // A missing file is reported the same way, as a single FAILED entry under a new local key.
        if (!file.exists() || !file.isFile) {
            LogUtils.w("IM 发送图片跳过：文件不存在 path=$localPath", TAG)
            val localKey = "local-" + UUID.randomUUID()
            onUpdate(
                localKey,
                ChatMessage(
                    id = localKey,
                    peerUserId = userId,
                    text = localPath,
                kind = ChatMessage.Kind.IMAGE,
                isSelf = true,
                timestampSeconds = System.currentTimeMillis() / 1000,
                faceUrl = null,
                status = ChatMessage.Status.FAILED
            )
        )
            return
        }
        val localKey = "local-" + UUID.randomUUID()
        // Only the image header is read for the size, which fills the local bubble's width and
        // height. An unreadable file gives 0 by 0.
        val size = localImageSize(localPath)
        val chat = ChatMessage(
            id = localKey,
            peerUserId = userId,
            text = localPath,
            kind = ChatMessage.Kind.IMAGE,
            isSelf = true,
            timestampSeconds = System.currentTimeMillis() / 1000,
            faceUrl = null,
            status = ChatMessage.Status.SENDING,
            imageWidth = size.first,
            imageHeight = size.second,
            imageBrowseUrl = localPath
        )
        // A monotonic start time, so the logged send cost is unaffected by wall-clock changes.
        val sendStartMs = SystemClock.elapsedRealtime()
        LogUtils.i("IM 发送图片开始 userId=$userId localId=$localKey size=${file.length()} path=$localPath", TAG)
        onUpdate(localKey, chat)

        val raw = V2TIMManager.getMessageManager().createImageMessage(localPath)
        // A null message from the SDK turns the SENDING entry into FAILED, and no send is
        // attempted.
        if (raw == null) {
            LogUtils.e("IM 发送图片失败：createImageMessage 返回 null path=$localPath", tag = TAG)
            onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
            return
        }
        V2TIMManager.getMessageManager().sendMessage(
            raw,
            userId,
            null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}

                override fun onSuccess(message: V2TIMMessage) {
                    message.remember()
                    val realId = message.msgID
                        // The local size and path override the mapped values, so the sent bubble
                        // keeps showing the local file. Any imageOriginUrl chosen by contentOf is
                        // left as mapped.
                        val sent = message.toChatMessage(ChatMessage.Status.SENT, peerUserId = userId)
                            ?.copy(
                                imageWidth = size.first,
                                imageHeight = size.second,
                                imageBrowseUrl = localPath
                            )
                    LogUtils.i(
                        "IM 发送图片成功 userId=$userId localKey=$localKey realId=${sent?.id ?: realId} " +
                            "cost=${SystemClock.elapsedRealtime() - sendStartMs}ms",
                        TAG
                    )
                    // When mapping fails, the local SENDING entry is reported as SENT under the
                    // local key.
                    onUpdate(localKey, sent ?: chat.copy(status = ChatMessage.Status.SENT))
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 发送图片失败 userId=$userId localKey=$localKey code=$code desc=$desc", tag = TAG)
                    onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
                }
            }
        )
    }

    /**
     * 以自定义消息 JSON 发送已上传的图片 URL；非 http(s) 地址按本地图片发送。
     */
    fun sendImageUrl(
        userId: String,
        imageUrl: String,
        onUpdate: (localKey: String, message: ChatMessage) -> Unit,
        imageWidth: Int = 0,
        imageHeight: Int = 0
    ) {
        // The trimmed URL is what gets checked, shown and encoded.
        val url = imageUrl.trim()
        // A blank user or URL returns with no update at all.
        if (userId.isBlank() || url.isEmpty()) {
            LogUtils.w("IM 发送图片 URL 跳过：userId 或 url 为空", TAG)
            return
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            LogUtils.w("IM 发送图片 URL 跳过：非 http(s) url=$url", TAG)
            sendImage(userId, url, onUpdate)
            return
        }
        val localKey = "local-" + UUID.randomUUID()
        // Negative sizes are clamped to 0. The same clamped values go into the payload and into
        // the success copy.
        val chat = ChatMessage(
            id = localKey,
            peerUserId = userId,
            text = url,
            kind = ChatMessage.Kind.IMAGE,
            isSelf = true,
            timestampSeconds = System.currentTimeMillis() / 1000,
            faceUrl = null,
            status = ChatMessage.Status.SENDING,
            imageWidth = imageWidth.coerceAtLeast(0),
            imageHeight = imageHeight.coerceAtLeast(0),
            imageBrowseUrl = url
        )
        val sendStartMs = SystemClock.elapsedRealtime()
        LogUtils.i(
            "IM 自定义图片消息开始 userId=$userId localId=$localKey size=${chat.imageWidth}x${chat.imageHeight} url=${url.take(120)}",
            TAG
        )
        onUpdate(localKey, chat)

        // The URL and size are sent as a custom payload with "[Image]" as description and an empty
        // extension. On receipt, contentOf recognises it through CustomImagePayload.parse.
        val raw = V2TIMManager.getMessageManager().createCustomMessage(
            CustomImagePayload.encode(url, chat.imageWidth, chat.imageHeight),
            "[Image]",
            ByteArray(0)
        )
        // A null custom message gives SENDING followed by FAILED.
        if (raw == null) {
            LogUtils.e("IM 自定义图片消息失败：createCustomMessage 返回 null", tag = TAG)
            onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
            return
        }
        V2TIMManager.getMessageManager().sendMessage(
            raw,
            userId,
            null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}

                override fun onSuccess(message: V2TIMMessage) {
                    message.remember()
                    val realId = message.msgID
                    // The URL and size known at send time replace whatever the mapping decoded
                    // from the payload.
                    val sent = message.toChatMessage(ChatMessage.Status.SENT, peerUserId = userId)
                        ?.copy(
                            imageWidth = chat.imageWidth,
                            imageHeight = chat.imageHeight,
                            imageBrowseUrl = url
                        )
                    LogUtils.i(
                        "IM 自定义图片消息成功 userId=$userId localKey=$localKey realId=${sent?.id ?: realId} " +
                            "cost=${SystemClock.elapsedRealtime() - sendStartMs}ms",
                        TAG
                    )
                    onUpdate(localKey, sent ?: chat.copy(status = ChatMessage.Status.SENT))
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 自定义图片消息失败 userId=$userId localKey=$localKey code=$code desc=$desc", tag = TAG)
                    onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
                }
            }
        )
    }

    /**
     * 标记会话已读：用 cleanConversationUnreadMessageCount 清零单聊会话未读数。
     */
    fun markRead(userId: String) {
        // A blank user is ignored without logging or calling the SDK.
        if (userId.isBlank()) return
        LogUtils.i("IM 私聊标已读 userId=$userId", TAG)
        // The conversation id is "c2c_" plus the user id. Both clean bounds are passed as 0. The
        // callbacks only log, so the caller never learns the outcome.
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(
            "c2c_$userId",
            0L,
            0L,
            object : V2TIMCallback {
                override fun onSuccess() = LogUtils.i("IM 私聊标已读成功 userId=$userId", TAG)
                override fun onError(code: Int, desc: String?) =
                    LogUtils.w("IM 私聊标已读失败 userId=$userId code=$code desc=$desc", TAG)
            }
        )
    }

    /**
     * 发送礼物卡片：先本地回一条 SENDING 消息，再用自定义消息送达对端。
     */
    fun sendGift(
        userId: String,
        gift: ChatMessage.GiftCard,
        onUpdate: (localKey: String, message: ChatMessage) -> Unit
    ) {
        // A blank user or gift name returns without any update.
        if (userId.isBlank() || gift.giftName.isBlank()) {
            LogUtils.w("IM 礼物卡片跳过 userIdBlank=${userId.isBlank()} giftNameBlank=${gift.giftName.isBlank()}", TAG)
            return
        }
        val localKey = "local-" + UUID.randomUUID()
        // The local entry carries the full GiftCard, so the card can render before the send
        // completes.
        val chat = ChatMessage(
            id = localKey,
            peerUserId = userId,
            text = "[Gift]",
            kind = ChatMessage.Kind.GIFT,
            isSelf = true,
            timestampSeconds = System.currentTimeMillis() / 1000,
            faceUrl = null,
            status = ChatMessage.Status.SENDING,
            gift = gift
        )
        LogUtils.i(
            "IM 发送礼物卡片开始 userId=$userId localId=$localKey gift=${gift.giftName} count=${gift.giftCount} " +
                "businessId=${gift.businessId}",
            TAG
        )
        onUpdate(localKey, chat)

        // The card is encoded with CustomGiftPayload. On receipt, contentOf runs that parser
        // alongside the others and picks by its fixed priority.
        val raw = V2TIMManager.getMessageManager().createCustomMessage(
            CustomGiftPayload.encode(gift),
            "[Gift]",
            ByteArray(0)
        )
        // A null custom message gives SENDING followed by FAILED.
        if (raw == null) {
            LogUtils.e("IM 礼物卡片失败：createCustomMessage 返回 null", tag = TAG)
            onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
            return
        }
        V2TIMManager.getMessageManager().sendMessage(
            raw,
            userId,
            null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(message: V2TIMMessage) {
                    message.remember()
                    // The success entry comes from decoding the sent payload, so its gift fields
                    // are whatever CustomGiftPayload.parse reads back.
                    val sent = message.toChatMessage(ChatMessage.Status.SENT, peerUserId = userId)
                    LogUtils.i("IM 发送礼物卡片成功 userId=$userId localKey=$localKey realId=${sent?.id ?: message.msgID}", TAG)
                    onUpdate(localKey, sent ?: chat.copy(status = ChatMessage.Status.SENT))
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 发送礼物卡片失败 userId=$userId localKey=$localKey code=$code desc=$desc", tag = TAG)
                    onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
                }
            }
        )
    }

    /**
     * 以自定义消息发送房间邀请卡片，roomId 需大于 0。
     */
    fun sendRoomInvitation(
        userId: String,
        card: ChatMessage.RoomInvitationCard,
        onUpdate: (localKey: String, message: ChatMessage) -> Unit
    ) {
        // A blank user or a roomId of zero or less returns without any update.
        if (userId.isBlank() || card.roomId <= 0L) {
            LogUtils.w("IM 房间邀请卡片跳过 userIdBlank=${userId.isBlank()} roomId=${card.roomId}", TAG)
            return
        }
        val localKey = "local-" + UUID.randomUUID()
        val chat = ChatMessage(
            id = localKey,
            peerUserId = userId,
            text = "[Room]",
            kind = ChatMessage.Kind.ROOM_INVITATION,
            isSelf = true,
            timestampSeconds = System.currentTimeMillis() / 1000,
            faceUrl = null,
            status = ChatMessage.Status.SENDING,
            roomInvitation = card
        )
        LogUtils.i("IM 发送房间邀请卡片开始 userId=$userId localId=$localKey roomId=${card.roomId}", TAG)
        onUpdate(localKey, chat)

        // The card is encoded with CustomRoomInvitationPayload. On receipt, contentOf checks that
        // parser first among the custom kinds.
        val raw = V2TIMManager.getMessageManager().createCustomMessage(
            CustomRoomInvitationPayload.encode(card),
            "[Room]",
            ByteArray(0)
        )
        // A null custom message gives SENDING followed by FAILED.
        if (raw == null) {
            LogUtils.e("IM 房间邀请卡片失败：createCustomMessage 返回 null", tag = TAG)
            onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
            return
        }
        V2TIMManager.getMessageManager().sendMessage(
            raw,
            userId,
            null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(message: V2TIMMessage) {
                    message.remember()
                    // The success entry is rebuilt from the sent payload, not copied from the
                    // local card.
                    val sent = message.toChatMessage(ChatMessage.Status.SENT, peerUserId = userId)
                    LogUtils.i("IM 发送房间邀请卡片成功 userId=$userId localKey=$localKey realId=${sent?.id ?: message.msgID}", TAG)
                    onUpdate(localKey, sent ?: chat.copy(status = ChatMessage.Status.SENT))
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.e("IM 发送房间邀请卡片失败 userId=$userId localKey=$localKey code=$code desc=$desc", tag = TAG)
                    onUpdate(localKey, chat.copy(status = ChatMessage.Status.FAILED))
                }
            }
        )
    }

    /**
     * 拉取单个用户资料，回调（nickName, faceUrl）。
     */
    fun loadProfile(userId: String, onResult: (nickName: String, faceUrl: String) -> Unit) {
        // A blank user returns without invoking onResult at all.
        if (userId.isBlank()) return
        V2TIMManager.getInstance().getUsersInfo(
            listOf(userId),
            object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                override fun onSuccess(infos: List<V2TIMUserFullInfo>?) {
                    // Only the first returned profile is used. A missing profile or missing fields
                    // become empty strings.
                    val info = infos?.firstOrNull()
                    val nickName = info?.nickName.orEmpty()
                    val faceUrl = info?.faceUrl.orEmpty()
                    LogUtils.i("IM 拉取用户资料成功 userId=$userId nickEmpty=${nickName.isEmpty()}", TAG)
                    onResult(nickName, faceUrl)
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.w("IM 拉取用户资料失败 userId=$userId code=$code desc=$desc", TAG)
                    // A failure is reported as two empty strings, which looks the same as a
                    // profile with no nickname or avatar.
                    onResult("", "")
                }
            }
        )
    }

    /**
     * Called on every listener add and history load, always with the same listener object. Whether
     * repeated registration is ignored is left to the SDK.
     */
    private fun ensureListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
    }

    /** Plain-call form of [remember] for the send and history callback classes of this package. */
    internal fun remember(message: V2TIMMessage) = message.remember()

    /** Plain-call form of [toChatMessage] for the send and history callback classes of this package. */
    internal fun toChatMessage(message: V2TIMMessage, status: ChatMessage.Status, userId: String?): ChatMessage? =
        message.toChatMessage(status, userId)

    /**
     * Messages without a msgID are not stored. A later message with the same msgID replaces the
     * stored one.
     */
    private fun V2TIMMessage.remember() {
        val id = msgID ?: return
        rawById[id] = this
    }

    /**
     * 把 V2 消息映射为 ChatMessage；消息自带的 userID 为空时用 [peerUserId] 兜底，
     * 两者都为空则返回 null。单聊消息另生成 seq_random_timestamp 形式的键。
     */
    private fun V2TIMMessage.toChatMessage(
        status: ChatMessage.Status,
        peerUserId: String?
    ): ChatMessage? {
        // A message without a msgID cannot be mapped, because the id is how callers track and
        // anchor messages.
        val id = msgID ?: return null
        // The message's own userID is preferred. A blank one falls back to the caller's peer; for
        // example, a history message with no userID loaded for "u1" gets peer "u1".
        val peer = userID?.takeIf { it.isNotBlank() } ?: peerUserId
        if (peer.isNullOrBlank()) return null
        val content = contentOf()
        // For one-to-one messages the key joins seq, random and timestamp. For example, seq 12,
        // random 345 and timestamp 1000 give "12_345_1000". A message with a group ID gets an
        // empty key.
        val messageKey = if (groupID.isNullOrBlank()) "${seq}_${random}_${timestamp}" else ""
        // timestampSeconds is the SDK's timestamp as-is. faceUrl and senderNickname come from the
        // message's sender fields, with a null nickname becoming empty.
        return ChatMessage(
            id = id,
            peerUserId = peer,
            text = content.text,
            kind = content.kind,
            isSelf = isSelf,
            timestampSeconds = timestamp,
            faceUrl = faceUrl,
            status = status,
            imageWidth = content.imageWidth,
            imageHeight = content.imageHeight,
            imageBrowseUrl = content.imageBrowseUrl,
            imageOriginUrl = content.imageOriginUrl,
            soundDurationSec = content.soundDurationSec,
            soundPath = content.soundPath,
            transfer = content.transfer,
            gift = content.gift,
            agencyInvitation = content.agencyInvitation,
            agencyApplication = content.agencyApplication,
            itemGift = content.itemGift,
            roomInvitation = content.roomInvitation,
            messageKey = messageKey,
            senderNickname = nickName.orEmpty()
        )
    }

    /**
     * Intermediate holder for the type-specific fields. Defaults of 0, empty string or null let
     * each branch of contentOf set only the fields of its own kind.
     */
    private data class MessageContent(
        val kind: ChatMessage.Kind,
        val text: String,
        val imageWidth: Int = 0,
        val imageHeight: Int = 0,
        val imageBrowseUrl: String = "",
        val imageOriginUrl: String = "",
        val soundDurationSec: Int = 0,
        val soundPath: String = "",
        val transfer: ChatMessage.TransferCard? = null,
        val gift: ChatMessage.GiftCard? = null,
        val agencyInvitation: ChatMessage.AgencyInvitation? = null,
        val agencyApplication: ChatMessage.AgencyApplication? = null,
        val itemGift: ChatMessage.ItemGiftCard? = null,
        val roomInvitation: ChatMessage.RoomInvitationCard? = null
    )

    /**
     * Chooses the content by the message's elemType. Unknown types, video and file carry no
     * payload fields.
     */
    private fun V2TIMMessage.contentOf(): MessageContent = when (elemType) {
        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ->
            MessageContent(ChatMessage.Kind.TEXT, textElem?.text.orEmpty())
        V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
            // The raw custom bytes are passed unchanged to every parser below.
            val customData = customElem?.data
            // The UTF-8 text form is used only for logging. Empty or missing data gives null, so
            // nothing is logged for it.
            val customRaw = customData?.takeIf { it.isNotEmpty() }?.toString(Charsets.UTF_8)
            // All seven parsers run on every custom message. The when below decides which result
            // is used.
            val transfer = CustomTransferPayload.parse(customData)
            val gift = CustomGiftPayload.parse(customData)
            val itemGift = CustomItemGiftPayload.parse(customData)
            val agencyInvitation = CustomAgencyInvitationPayload.parse(customData)
            val agencyApplication = CustomAgencyApplicationPayload.parse(customData)
            val roomInvitation = CustomRoomInvitationPayload.parse(customData)
            val image = CustomImagePayload.parse(customData)
            // Transfers are logged with their coin fields. Other custom messages are logged with
            // their raw content unless they parse as an image.
            if (transfer != null) {
                LogUtils.i(
                    "IM 转账自定义消息 msgID=$msgID self=$isSelf userID=$userID " +
                        "coin=${transfer.coin} toCoinSeller=${transfer.toCoinSeller} content=$customRaw",
                    TAG
                )
            } else if (image == null && !customRaw.isNullOrBlank()) {
                LogUtils.i(
                    "IM 自定义消息 msgID=$msgID self=$isSelf userID=$userID content=$customRaw",
                    TAG
                )
            }
            when {
                // Priority order is room invitation, item gift, agency application, agency
                // invitation, gift, transfer, then image. A payload accepted by two parsers takes
                // the earlier kind; for example, one that both the gift and item-gift parsers
                // accept becomes ITEM_GIFT.
                roomInvitation != null -> MessageContent(
                    ChatMessage.Kind.ROOM_INVITATION,
                    "[Room]",
                    roomInvitation = roomInvitation
                )
                // A blank description falls back to a fixed "[Item Gift]" label.
                itemGift != null -> MessageContent(
                    ChatMessage.Kind.ITEM_GIFT,
                    itemGift.description.ifBlank { "[Item Gift]" },
                    itemGift = itemGift
                )
                // A blank content falls back to the title, which may itself be blank.
                agencyApplication != null -> MessageContent(
                    ChatMessage.Kind.AGENCY_APPLICATION,
                    agencyApplication.content.ifBlank { agencyApplication.title },
                    agencyApplication = agencyApplication
                )
                // Uses the same content-then-title fallback as agency applications.
                agencyInvitation != null -> MessageContent(
                    ChatMessage.Kind.AGENCY_INVITATION,
                    agencyInvitation.content.ifBlank { agencyInvitation.title },
                    agencyInvitation = agencyInvitation
                )
                gift != null -> MessageContent(
                    ChatMessage.Kind.GIFT,
                    "[Gift]",
                    gift = gift
                )
                transfer != null -> MessageContent(
                    ChatMessage.Kind.TRANSFER,
                    "[Transfer]",
                    transfer = transfer
                )
                // For custom images the text is the URL itself, also used as the browse URL.
                // imageOriginUrl stays empty.
                image != null -> MessageContent(
                    ChatMessage.Kind.IMAGE,
                    image.url,
                    imageWidth = image.width,
                    imageHeight = image.height,
                    imageBrowseUrl = image.url
                )
                else -> MessageContent(
                    ChatMessage.Kind.OTHER,
                    customElem?.description?.takeIf { it.isNotBlank() }.orEmpty()
                )
            }
        }
        /**
         * Picks which URL the bubble shows and which larger original, if any, can be opened.
         */
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
            val elem = imageElem
            // A missing element or list gives no candidates. Width and height then depend on the
            // local-file fallback below.
            val candidates = elem?.imageList.orEmpty()
            // 自己发出且本地文件仍在时优先展示本地路径，否则依次取大图、缩略图、任一 URL、本地路径
            val localOutgoing = elem?.path?.takeIf { isSelf && it.isNotBlank() && File(it).isFile }
            // The first large image that has a URL.
            val largeUrl = candidates.firstOrNull {
                it.type == V2TIMImage.V2TIM_IMAGE_TYPE_LARGE && !it.url.isNullOrBlank()
            }?.url
            // The first thumbnail with a URL, else any URL, else the element's path, else empty.
            // So thumbUrl, and thus primary, is never null.
            val thumbUrl = candidates.firstOrNull {
                it.type == V2TIMImage.V2TIM_IMAGE_TYPE_THUMB && !it.url.isNullOrBlank()
            }?.url
                ?: candidates.firstOrNull { !it.url.isNullOrBlank() }?.url
                ?: elem?.path.orEmpty()
            // The first origin image that has a URL.
            val originUrl = candidates.firstOrNull {
                it.type == V2TIMImage.V2TIM_IMAGE_TYPE_ORIGIN && !it.url.isNullOrBlank()
            }?.url
            // For example, an incoming image with only an origin URL gets no large or thumb entry.
            // thumbUrl falls back to that URL, so primary equals it.
            val primary = localOutgoing ?: largeUrl ?: thumbUrl
            val bubble = primary
            // No origin is offered when the local file is shown, or when the origin URL equals
            // what is already shown. In the example above, origin stays empty.
            val origin = when {
                localOutgoing != null -> ""
                originUrl != null && originUrl != primary -> originUrl
                else -> ""
            }
            // Sizes come from the origin entry even when its URL is blank. Otherwise they come
            // from the first entry, or none.
            val meta = candidates.firstOrNull { it.type == V2TIMImage.V2TIM_IMAGE_TYPE_ORIGIN }
                ?: candidates.firstOrNull()
            // The safe cast also handles a null meta, giving 0.
            var width = (meta as? V2TIMImage)?.width ?: 0
            var height = (meta as? V2TIMImage)?.height ?: 0
            // The local file is measured only when listed sizes are missing or non-positive, and
            // only for one's own image with a local file. Incoming images keep 0.
            if (width <= 0 || height <= 0) {
                localOutgoing?.takeIf { it.isNotBlank() }?.let { p ->
                    val dims = localImageSize(p)
                    width = dims.first
                    height = dims.second
                }
            }
            // The chosen URL or path serves as both the message text and the browse URL.
            MessageContent(
                ChatMessage.Kind.IMAGE,
                bubble,
                imageWidth = width,
                imageHeight = height,
                imageBrowseUrl = bubble,
                imageOriginUrl = origin
            )
        }
        /**
         * Sound content carries no text. The UI works from duration and path.
         */
        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
            val elem = soundElem
            // The path is kept only if the file exists. Otherwise it is empty, which leaves
            // downloadSound to fetch the audio.
            val path = elem?.path?.takeIf { it.isNotBlank() && File(it).isFile }.orEmpty()
            // A negative or missing duration becomes 0.
            MessageContent(
                ChatMessage.Kind.SOUND,
                "",
                soundDurationSec = elem?.duration?.coerceAtLeast(0) ?: 0,
                soundPath = path
            )
        }
        /**
         * Video is marked by kind only, with no URL or size.
         */
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO ->
            MessageContent(ChatMessage.Kind.VIDEO, "")
        /**
         * Files are marked by kind only, with no name or URL.
         */
        V2TIMMessage.V2TIM_ELEM_TYPE_FILE ->
            MessageContent(ChatMessage.Kind.FILE, "")
        else -> MessageContent(ChatMessage.Kind.OTHER, "")
    }

    /**
     * Returns width and height in pixels, or 0 by 0 when the file cannot be decoded.
     */
    private fun localImageSize(path: String): Pair<Int, Int> {
        return try {
            // Bounds-only decoding reads just the header, so large images are not loaded into
            // memory.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The returned bitmap is null in this mode and is ignored. The result is read from
            // options.
            BitmapFactory.decodeFile(path, options)
            // An undecodable file leaves the out sizes negative, which are clamped to 0.
            options.outWidth.coerceAtLeast(0) to options.outHeight.coerceAtLeast(0)
        } catch (e: Exception) {
            // Any exception while decoding is reported as an unknown size rather than passed to
            // the caller.
            0 to 0
        }
    }
}
