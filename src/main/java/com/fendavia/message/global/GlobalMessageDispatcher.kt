/*
 * Routes incoming IM room messages to app features by the numeric type field in their JSON text.
 * install starts one coroutine on the main dispatcher that collects ImManager.roomMessages and
 * hands each message to handle. handle parses the text once and branches on the type. Image-check
 * and user-status pushes become MyEvent posts. Banner pushes are filtered by source group, parsed
 * on a background dispatcher and offered to GlobalBannerManager. Log-retrieval pushes go to
 * LogUploadManager. The only shared state is the scope and the installed flag.
 */
package com.fendavia.message.global

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.event.MyEvent
import com.fendavia.core.model.ImRoomMessage
import com.fendavia.core.model.ImageCheckResult
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.log.LogUploadManager
import com.fendavia.im.ImManager
import com.fendavia.message.banner.GlobalBannerItem
import com.fendavia.message.banner.GlobalBannerManager
import com.fendavia.message.banner.GlobalBannerParser
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 全局 IM 消息分发器。
 *
 * 监听 [ImManager.roomMessages]，解析服务端推送的 JSON 文本消息并按 type 分发：
 *  - 39 图片检测结果：仅处理无群来源的推送，发事件 `global_image_check_result`
 *  - 14 游戏大奖：审核中不投递，否则投递飘屏（不限来源群）
 *  - 7  大礼物播报：仅公共群来源投递飘屏
 *  - 30 VIP 进场：仅公共群来源投递飘屏
 *  - 100000/100001/100002 日志取回推送：忽略房间群来源，交 [LogUploadManager] 处理
 *  - 62 用户状态变更：关闭审核模式，并发事件 `global_user_status_changed`
 *  - 其他 type / 非 JSON：不处理
 */
object GlobalMessageDispatcher {

    private const val TAG = "TencentIM"

    /** 推送 type 常量 */
    private object PushType {
        const val GAME_WIN = 14            // 游戏大奖
        const val GIFT_MESSAGE = 7         // 大礼物播报（公共群飘屏）
        const val VIP_ENTRY = 30           // VIP 进场（公共群飘屏）
        const val IMAGE_CHECK_RESULT = 39  // 图片检测推送
        const val USER_STATUS_CHANGE = 62  // 用户状态变更
        // 日志取回推送 → LogUploadManager
        const val LOG_CLIENT = 100000      // 客户端日志
        const val LOG_RTC = 100001         // RTC 日志
        const val LOG_IM = 100002          // IM 日志
    }

    /**
     * SupervisorJob keeps one failed child, such as a throwing banner parse, from cancelling the
     * scope and with it the message collector. Main.immediate runs launched work at once when the
     * caller is already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Set before the collector is launched, so a repeated install returns early instead of
     * starting a second collector that would dispatch every message twice.
     */
    private var installed = false

    /**
     * 启动订阅（幂等），唯一的 collector 在此分发消息。
     */
    fun install() {
        if (installed) return
        installed = true
        LogUtils.i("IM 全局消息分发器已启动订阅", TAG)
        scope.launch {
            // collect suspends for as long as the flow emits. handle runs for each message in turn
            // on the main dispatcher.
            ImManager.roomMessages.collect { handle(it) }
        }
    }

    internal fun handle(message: ImRoomMessage) {
        // Text that is not JSON, or is a JSON array or primitive, yields null and the message is
        // dropped without logging.
        val root = rootObject(message) ?: return
        // A missing or non-numeric type gives null, which matches no branch and falls to else.
        val pushType = rootType(root)
        when (pushType) {
            PushType.IMAGE_CHECK_RESULT -> {
                // 图片检测推送只处理无群来源的消息
                val groupId = message.groupId
                // Only a null, empty or whitespace-only groupId gets past this check.
                if (!groupId.isNullOrBlank()) return
                // A missing or non-numeric recordId or status makes the parse return null, and
                // nothing is posted.
                val result = parseImageCheck(root) ?: return
                LogUtils.i(
                    "IM 全局消息已处理：图片检测 record=${result.recordId} status=${result.status}",
                    TAG
                )
                MyEvent.post("global_image_check_result", result)
            }

            PushType.GAME_WIN -> {
                // 审核中不投递游戏大奖；否则不限来源群投递
                if (MmkvAccountStore.inReview) {
                    LogUtils.d("IM 飘屏未投递：审核中不上游戏大奖 type=$pushType", TAG)
                    return
                }
                // With requireCommonRoom false, the group check is skipped, so a win from any room
                // group is parsed and offered.
                dispatchBanner(message, root, requireCommonRoom = false) { GlobalBannerParser.parseGameWin(root) }
            }

            PushType.GIFT_MESSAGE -> {
                // Uses the default requireCommonRoom = true, so only common-room sources are
                // parsed.
                dispatchBanner(message, root) { GlobalBannerParser.parseBigGift(root) }
            }

            PushType.VIP_ENTRY -> {
                dispatchBanner(message, root) { GlobalBannerParser.parseVipEnter(root) }
            }

            PushType.USER_STATUS_CHANGE -> {
                LogUtils.i("IM 全局消息已处理：用户状态变更", TAG)
                val loginService = RouterManager.getService(ILoginService::class.java)
                // If no ILoginService is registered, the review-mode change is skipped, but the
                // event below is still posted.
                loginService?.setReviewMode(false)
                MyEvent.post("global_user_status_changed")
            }

            PushType.LOG_CLIENT, PushType.LOG_RTC, PushType.LOG_IM -> {
                // 非公共群的房间群来源忽略；公共群或无群来源继续处理
                val groupId = message.groupId
                // Example: a null groupId is not a common room but is blank, so it proceeds. A
                // common-room id proceeds. Any other non-blank id is ignored.
                if (!GlobalBannerManager.isCommonRoom(groupId) && !groupId.isNullOrBlank()) {
                    LogUtils.d("IM 取日志推送忽略：房间群来源 type=$pushType groupId=$groupId", TAG)
                    return
                }
                val rid = rootBusinessId(root)
                if (rid == null) {
                    LogUtils.w("IM 取日志推送忽略：缺 businessId type=$pushType", TAG)
                    return
                }
                // A missing timestamp stays null and is passed on as is; only businessId is
                // required.
                val ts = rootTimestamp(root)
                LogUtils.i("IM 全局消息已处理：取日志推送 type=$pushType businessId=$rid createTime=$ts", TAG)
                LogUploadManager.onPush(pushType, rid, ts)
            }

            else -> Unit
        }
    }

    /**
     * 通用飘屏投递：requireCommonRoom 为 true 时仅接受公共群来源，其他来源写日志后返回。
     * 解析在 Default 线程执行，结果为 null 时记警告日志。
     */
    private fun dispatchBanner(
        message: ImRoomMessage,
        root: JsonObject,
        requireCommonRoom: Boolean = true,
        parse: (JsonObject) -> GlobalBannerItem?
    ) {
        if (requireCommonRoom && !GlobalBannerManager.isCommonRoom(message.groupId)) {
            LogUtils.d("IM 飘屏未投递：非公共群来源 type=${rootType(root)} groupId=${message.groupId}", TAG)
            return
        }
        scope.launch {
            // Parsing runs off the main thread, and the offer below resumes on Main. handle has
            // already returned by then, so the banner is offered later.
            val item = withContext(Dispatchers.Default) { parse(root) }
            if (item != null) {
                LogUtils.i("IM 全局消息已投递飘屏：type=${rootType(root)}", TAG)
                GlobalBannerManager.offer(item)
            } else {
                LogUtils.w("IM 飘屏未投递：报文解析失败 type=${rootType(root)}", TAG)
            }
        }
    }

    /** 消息文本不是 JSON 对象时返 null */
    private fun rootObject(message: ImRoomMessage): JsonObject? =
        runCatching { JsonParser.parseString(message.text).asJsonObject }.getOrNull()

    /** 推送 type：缺 type 或解析失败返 null */
    internal fun rootType(root: JsonObject): Int? = runCatching { root.get("type")?.asInt }.getOrNull()

    private fun rootBusinessId(root: JsonObject): Long? =
        runCatching { root.get("businessId")?.asLong }.getOrNull()

    private fun rootTimestamp(root: JsonObject): Long? =
        runCatching { root.get("timestamp")?.asLong }.getOrNull()

    private fun parseImageCheck(root: JsonObject): ImageCheckResult? {
        // runCatching also turns a value that can't be read as a number into null, which rejects
        // the whole result.
        val recordId = runCatching { root.get("recordId")?.asLong }.getOrNull() ?: return null
        val status = runCatching { root.get("status")?.asInt }.getOrNull() ?: return null
        return ImageCheckResult(recordId, status)
    }
}
