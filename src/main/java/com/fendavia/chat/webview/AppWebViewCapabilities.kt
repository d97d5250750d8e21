/*
 * Serves as the app-side host for WebViewCapabilities, letting H5 pages open profiles, rooms,
 * chats, wallet and H5 pages, request Google Pay, read login data, pick and upload images, and run
 * task jumps. Async work runs in one main-thread scope whose SupervisorJob keeps one failed child
 * from cancelling the others. An image pick registers a one-off result launcher on the current
 * activity and keeps its teardown in imagePickerCleanup. The chosen image is then uploaded, and
 * the server review is awaited through an event matched by record ID. Task jumps keep their newest
 * coroutine in taskNavigationJob, so each new task cancels the previous one.
 */
package com.fendavia.chat.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fendavia.chat.payment.GooglePayManager
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.AppConfig
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.orDefault
import com.fendavia.core.h5.H5Config
import com.fendavia.core.model.ImageCheckResult
import com.fendavia.core.utils.AppManager
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.GooglePayRequest
import com.fendavia.core.webview.ImageUploadResult
import com.fendavia.core.webview.WebViewCapabilities
import com.fendavia.core.webview.WebViewCountry
import com.fendavia.core.webview.WebViewUserInfo
import com.fendavia.data.base.ApiResult
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.YidunCheckRepository
import com.fendavia.login.activity.SelectCountryActivity
import com.fendavia.login.activity.VerifySecurityPasswordLauncher
import com.fendavia.login.data.model.response.CountryResp
import com.fendavia.login.util.CountryLocator
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.main.data.repository.DiscoverRepository
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.room.activity.RoomActivity
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.activity.RoomSettingsLauncher
import com.fendavia.room.activity.openGiftDialog
import com.fendavia.room.data.local.OverlayPermissionPrefs
import com.fendavia.room.firstrecharge.FirstRechargePurchaseCoordinator
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IAlbumService
import com.fendavia.router.service.ILoginService
import com.fendavia.router.service.IMessageService
import com.fendavia.router.service.IRoomService
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.widget.ConfirmDialog
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * The constructor context is the fallback whenever AppManager.current is null, and
 * handleTokenInvalid runs only from onTokenInvalid.
 */
class AppWebViewCapabilities(
    private val context: Context,
    private val handleTokenInvalid: () -> Unit,
) : WebViewCapabilities {
    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread,
     * so upload and review callbacks reach UI code without an extra hop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Purchase results are forwarded to FirstRechargePurchaseCoordinator, separately from the
     * per-request onResult passed to pay.
     */
    private val googlePayManager = GooglePayManager(
        context = context,
        purchaseCallback = FirstRechargePurchaseCoordinator::onPurchaseResult,
    )
    /**
     * Both repositories are created on first use and then reused.
     */
    private val discoverRepository by lazy { DiscoverRepository() }
    private val checkRepository by lazy { YidunCheckRepository() }
    /**
     * Unregisters the pending picker's launcher and removes its lifecycle observer; null when no
     * pick is pending.
     */
    private var imagePickerCleanup: (() -> Unit)? = null
    /**
     * Holds the latest task navigation coroutine so completeTask can cancel it before starting
     * another.
     */
    private var taskNavigationJob: Job? = null

    override fun handleAction(action: String): Boolean {
        // Only the rocket gift action is handled here; every other action goes to the interface's
        // default.
        if (action != ACTION_ROCKET_GIFT) return super.handleAction(action)
        // The rocket's gift panel is the open room page's; outside a room there is none.
        (AppManager.current as? RoomActivity)?.openGiftDialog()
        // Returns true even when no room page is open, so the action still counts as handled.
        return true
    }

    override fun openUserHome(userId: Long) {
        // The current activity is preferred so the launch has an activity context.
        ProfileLauncher.open(AppManager.current ?: context, userId)
    }

    override fun googlePay(request: GooglePayRequest, onResult: (JSONObject) -> Unit) {
        // The activity may be null; it is logged and passed to the pay manager unchanged.
        val activity = AppManager.current
        LogUtils.i(
            message =
                "客户端宿主收到 Google 支付请求：" +
                    "orderNo=${request.orderNo} " +
                    "productId=${request.productId} " +
                    "activity=${activity?.javaClass?.simpleName} " +
                    "lifecycle=${(activity as? LifecycleOwner)?.lifecycle?.currentState}",
            tag = "GooglePay",
        )
        googlePayManager.pay(activity = activity, request = request, onResult = onResult)
    }

    override fun userInfo(): WebViewUserInfo {
        val loginService = RouterManager.getService<ILoginService>()
        return WebViewUserInfo(
            userId = MmkvAccountStore.userId,
            token = MmkvAccountStore.accessToken,
            deviceId = deviceId(),
            language = AppConfig.appLanguageCode,
            appVersion = versionName(),
        )
    }

    /**
     * Yields 0 when the room service is missing or reports no room.
     */
    override fun roomId(): Long = RouterManager.getService<IRoomService>()?.currentRoomId() ?: 0L

    override fun openLogin() {
        RouterManager.navigate("/login/main")
    }

    override fun onTokenInvalid() {
        val loginService = RouterManager.getService<ILoginService>()
        // A missing login service counts as logged out, so the invalid-token handler is skipped.
        if (loginService?.isLogin() != true) return
        handleTokenInvalid()
    }

    override fun openWallet() {
        // Goes straight to openH5, so, unlike openConfiguredH5, no token is appended.
        openH5(H5Config.url("/recharge"))
    }

    override fun openChat(userId: String, avatarUrl: String?) {
        val openContext = AppManager.current ?: context
        RouterManager.getService<IMessageService>()?.openC2CChat(
            context = openContext,
            userId = userId,
            faceUrl = avatarUrl,
        )
    }

    override fun openCreateRoom() {
        RoomSettingsLauncher.open(context)
    }

    override fun openFaceAuth() {
        RouterManager.navigate(context = context, path = "/mine/face_auth")
    }

    override fun openTradePassword() {
        VerifySecurityPasswordLauncher.open(AppManager.current ?: context)
    }

    override fun openRoom(roomId: Long) {
        // Non-positive IDs are ignored; otherwise the room background is preloaded before the room
        // opens.
        if (roomId <= 0L) return
        RouterManager.getService<IRoomService>()?.preloadRoomBg(context = context, roomId = roomId)
        RoomLauncher.open(context = context, roomId = roomId)
    }

    /**
     * Its result is read back by parseCountryPicked.
     */
    override fun countryPickerIntent(): Intent =
        SelectCountryActivity.createIntent(context, null)

    /**
     * Returns false without calling onResult when no ComponentActivity is current or it is
     * finishing or destroyed. True means the picker launched or its launch failure was already
     * reported.
     */
    override fun pickImageAndUpload(onResult: (ImageUploadResult) -> Unit): Boolean {
        val activity = AppManager.current as? ComponentActivity ?: return false
        if (activity.isFinishing || activity.isDestroyed) return false
        // Tears down any earlier pending pick first, so only one launcher is registered and the
        // older request's callback never fires.
        clearImagePicker()
        val registry = activity.activityResultRegistry
        val lifecycle = activity.lifecycle
        // Declared before registration so the cleanup lambda can capture it.
        var launcher: ActivityResultLauncher<String>? = null
        // Launchers from registry.register are not tied to a lifecycle, so this observer
        // unregisters the launcher when the activity is destroyed.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) clearImagePicker()
        }
        imagePickerCleanup = {
            launcher?.unregister()
            lifecycle.removeObserver(observer)
        }
        // A random key gives each request its own registry entry.
        launcher = registry.register(
            "web_pick_image_${UUID.randomUUID()}",
            ActivityResultContracts.GetContent(),
        ) { uri ->
            clearImagePicker()
            // A cancelled pick (null uri) reports an empty URL with passed false.
            if (uri != null) uploadPickedImage(uri, onResult) else onResult(ImageUploadResult(url = "", passed = false))
        }
        lifecycle.addObserver(observer)
        // If launching fails, for example because no app can handle GetContent, cleanup runs and
        // failure is reported, yet true is still returned.
        runCatching { launcher?.launch("image/*") }
            .onFailure {
                clearImagePicker()
                LogUtils.e("H5 拉起选图失败", it, "WebImage")
                onResult(ImageUploadResult(url = "", passed = false))
            }
        return true
    }

    override fun parseCountryPicked(resultCode: Int, data: Intent?): WebViewCountry? {
        // Returns null for a non-OK result, missing data, an extra that is not a CountryResp, or a
        // blank country code, which serves as the dial code.
        if (resultCode != Activity.RESULT_OK || data == null) return null
        val country = data.getSerializableExtra("extra_country") as? CountryResp ?: return null
        val dialCode = country.countryCode?.takeIf { it.isNotBlank() } ?: return null
        return WebViewCountry(CountryLocator.displayName(country), dialCode)
    }

    override fun promptOverlayPermission(activity: Activity) {
        // The prompt appears at most once: it is skipped when the permission is granted or already
        // prompted, and both buttons set the flag.
        if (Settings.canDrawOverlays(activity) || OverlayPermissionPrefs.overlayPromptShown) return
        ConfirmDialog.show(
            context = activity,
            message = activity.getString(com.fendavia.core.R.string.room_overlay_permission_play_message),
            title = activity.getString(com.fendavia.core.R.string.room_overlay_permission_title),
            cancelText = activity.getString(com.fendavia.core.R.string.room_overlay_permission_later),
            confirmText = activity.getString(com.fendavia.core.R.string.room_overlay_permission_go),
            onCancel = { OverlayPermissionPrefs.overlayPromptShown = true },
            onConfirm = {
                OverlayPermissionPrefs.overlayPromptShown = true
                runCatching {
                    // runCatching keeps a device without this settings screen from crashing.
                    activity.startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            "package:${activity.packageName}".toUri(),
                        ),
                    )
                }
            },
        )
    }

    /**
     * Bridges the callback-based upload into a coroutine whose value is the approved URL or null,
     * and reports that to onResult.
     */
    private fun uploadPickedImage(uri: Uri, onResult: (ImageUploadResult) -> Unit) {
        scope.launch {
            runCatching {
                // A missing album service yields null, reported as passed false.
                val upload = RouterManager.getService<IAlbumService>() ?: return@runCatching null
                // Every resume is guarded by isActive, because resuming an already resumed
                // continuation throws.
                suspendCancellableCoroutine<String?> { continuation ->
                    upload.uploadImage(
                        fileUri = uri,
                        checkContent = true,
                        onProgress = { LogUtils.i("H5 图片上传进度 ${(it * 100).toInt()}%", WEB_IMAGE_TAG) },
                        onReviewResult = { url, reviewPassed ->
                            LogUtils.i("H5 图片上传完成 $url", WEB_IMAGE_TAG)
                            if (!continuation.isActive) return@uploadImage
                            if (!reviewPassed || url.isNullOrBlank()) {
                                // When the upload's own review fails or the URL is blank, the
                                // server check is skipped.
                                continuation.resume(null)
                                return@uploadImage
                            }
                            scope.launch {
                                val passed = awaitImageReview(url)
                                // A URL passes only after both the upload review and the server
                                // review approve it.
                                if (continuation.isActive) continuation.resume(if (passed) url else null)
                            }
                        },
                        onFailure = { message ->
                            LogUtils.e("H5 图片上传失败：$message", null, WEB_IMAGE_TAG)
                            if (continuation.isActive) continuation.resume(null)
                        },
                    )
                }
            }
                .onSuccess { url ->
                    onResult(
                        ImageUploadResult(
                            url = url ?: "",
                            passed = url != null,
                        ),
                    )
                }
                .onFailure {
                    // Any exception in the chain is reported as a failed upload instead of
                    // escaping the scope.
                    LogUtils.e("H5 图片处理失败", it, "WebImage")
                    onResult(ImageUploadResult(url = "", passed = false))
                }
        }
    }

    /**
     * Submits the URL for checking, then waits for a global image-check event carrying the same
     * record ID. It returns false on submit error, on rejection or after the timeout.
     */
    private suspend fun awaitImageReview(url: String): Boolean {
        RouterManager.getService<IMessageService>()?.loginImIfNeeded()
        val recordId = when (val result = checkRepository.checkImage(url = url, from = ImageCheckFrom.PHOTO_ALBUM)) {
            is ApiResult.Success -> result.data
            is ApiResult.Error -> {
                LogUtils.w("H5 图片送检失败：${result.message}", WEB_IMAGE_TAG)
                return false
            }
        }
        // A unique token lets the finally block remove just this waiter's callback.
        val callbackToken = "web_review_${UUID.randomUUID()}"
        val deferred = CompletableDeferred<Boolean>()
        MyEvent.observe(
            key = "global_image_check_result",
            token = callbackToken,
            onNotice = { payload -> if (payload is ImageCheckResult && payload.recordId == recordId) deferred.complete(payload.passed) },
        )
        return try {
            // withTimeoutOrNull gives null after 10 seconds, which becomes false; the finally
            // block still removes the callback on timeout or cancellation.
            withTimeoutOrNull(IMAGE_REVIEW_TIMEOUT_MS) { deferred.await() } ?: false
        } finally {
            MyEvent.removeCallbacksByToken(callbackToken)
        }
    }

    private fun clearImagePicker() {
        // The field is cleared before the lambda runs, so a nested call finds null and the
        // teardown runs once.
        imagePickerCleanup?.also { imagePickerCleanup = null }?.invoke()
    }

    private fun deviceId(): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orDefault()
    /**
     * A throwing lookup and a null versionName both fall back through orDefault.
     */
    private fun versionName(): String = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orDefault()

    override fun completeTask(payload: String) {
        // Malformed JSON is logged and the task is dropped.
        val task = runCatching { JSONObject(payload) }.getOrElse {
            LogUtils.w("$WEB_TASK_TAG goCompleteTask JSON 解析失败：${it.message}")
            return
        }
        // A missing jumpType becomes -1 and lands in the unsupported branch. A missing or
        // non-positive fixedId becomes null.
        val jumpType = task.optInt(KEY_JUMP_TYPE, UNKNOWN_JUMP_TYPE)
        val fixedId = task.optLong(KEY_FIXED_ID).takeIf { it > 0L }
        // The explicit isNull check matters because optString turns a JSON null into the text
        // "null".
        val desUrl = if (task.isNull(KEY_DES_URL)) "" else task.optString(KEY_DES_URL).trim()

        // Runs before every branch, so even a synchronous jump cancels a pending room lookup.
        taskNavigationJob?.cancel()
        when (jumpType) {
            JUMP_RECOMMENDED_ROOM,
            JUMP_CROWN_ROOM,
            JUMP_RECOMMENDED_GIFT_BOX,
            JUMP_RECOMMENDED_GIFT,
            JUMP_RECOMMENDED_PLAY_BOX,
            JUMP_RECOMMENDED_PLAY,
            -> openRecommendedRoom(jumpType, fixedId)

            JUMP_OWN_ROOM,
            JUMP_OWN_PLAY_BOX,
            JUMP_OWN_PLAY,
            -> openOwnRoom(jumpType, fixedId)

            JUMP_RECHARGE -> openWallet()
            // For example, {"jumpType":10} has no desUrl, so "/vip" is used and resolved against
            // the H5 host.
            JUMP_VIP -> openConfiguredH5(desUrl.ifBlank { "/vip" })
            JUMP_H5 -> openConfiguredH5(desUrl)
            else -> LogUtils.w("$WEB_TASK_TAG goCompleteTask 不支持 jumpType=$jumpType")
        }
    }

    private fun openOwnRoom(jumpType: Int, fixedId: Long?) {
        // A cached positive ID opens that room, while a cached zero or negative ID opens room
        // settings. Only a missing cache triggers the async lookup.
        val cachedId = MyInfoStore.cachedRoomId()
        if (cachedId != null) {
            if (cachedId > 0L) openTaskRoom(cachedId, jumpType, fixedId) else RoomSettingsLauncher.open(context)
            return
        }
        launchTaskNavigation { isActive ->
            val result = MyInfoStore.resolveRoomId()
            // Checked after the suspension, because the page may have closed or the account
            // changed meanwhile.
            if (!isActive()) return@launchTaskNavigation
            when (result) {
                is ApiResult.Success -> {
                    val roomId = result.data.takeIf { it > 0L }
                    if (roomId == null) RoomSettingsLauncher.open(context) else openTaskRoom(roomId, jumpType, fixedId)
                }
                is ApiResult.Error -> LogUtils.w("$WEB_TASK_TAG 获取自己房间失败：${result.message}")
            }
        }
    }

    private fun openRecommendedRoom(jumpType: Int, fixedId: Long?) {
        launchTaskNavigation { isActive ->
            val result = discoverRepository.getChatRoomPage(pageNo = 1, pageSize = RECOMMENDED_PAGE_SIZE)
            if (!isActive()) return@launchTaskNavigation
            when (result) {
                is ApiResult.Success -> {
                    // Rooms with a null or non-positive ID are dropped before choosing.
                    val rooms = result.data.list.orEmpty().filter { (it.id ?: 0L) > 0L }
                    val room = if (jumpType == JUMP_CROWN_ROOM) {
                        // A crown jump prefers the first room with ranking data and falls back to
                        // the first room.
                        rooms.firstOrNull { it.rankingType != null || it.rank != null } ?: rooms.firstOrNull()
                    } else {
                        rooms.firstOrNull()
                    }
                    val roomId = room?.id?.takeIf { it > 0L }
                    if (roomId == null) {
                        LogUtils.w("$WEB_TASK_TAG 没有可跳转的推荐房间 jumpType=$jumpType")
                    } else {
                        openTaskRoom(roomId, jumpType, fixedId)
                    }
                }
                is ApiResult.Error -> LogUtils.w("$WEB_TASK_TAG 获取推荐房间失败：${result.message}")
            }
        }
    }

    private fun launchTaskNavigation(block: suspend (() -> Boolean) -> Unit) {
        // Snapshots the current activity, user ID and token; nothing launches without a current
        // activity or a token.
        val requestContext = AppManager.current ?: return
        val requestUserId = MmkvAccountStore.userId
        val requestToken = MmkvAccountStore.accessToken ?: return
        scope.launch {
            // 仅在发起页面仍存活且账号未切换时才继续跳转
            block {
                // The predicate handed to the block is true only while that activity lives and the
                // same user and token remain stored.
                !requestContext.isFinishing && !requestContext.isDestroyed &&
                    MmkvAccountStore.userId == requestUserId &&
                    MmkvAccountStore.accessToken == requestToken
            }
        }.also { taskNavigationJob = it }
    }

    private fun openTaskRoom(roomId: Long, jumpType: Int, fixedId: Long?) {
        // fixedId is only logged for jump types that expect an action after entry; the room is
        // opened the same way for every type.
        if (jumpType !in ROOM_ONLY_JUMP_TYPES) {
            LogUtils.i("$WEB_TASK_TAG 进房后操作 jumpType=$jumpType fixedId=$fixedId")
        }
        openRoom(roomId)
    }

    private fun openConfiguredH5(desUrl: String) {
        // A blank route is logged and ignored.
        if (desUrl.isBlank()) {
            LogUtils.w("$WEB_TASK_TAG H5 路由为空")
            return
        }
        // Absolute http or https URLs are kept as given; anything else is resolved through
        // H5Config.url.
        val url = if (desUrl.startsWith("http://") || desUrl.startsWith("https://")) desUrl else H5Config.url(desUrl)
        val parsed = url.toUri()
        val host = H5Config.HOST.toUri()
        // The token is appended only on an exact scheme, host and port match with H5Config.HOST.
        // Uri.port is -1 when none is written, so an explicit default port does not match.
        val sameOrigin = parsed.scheme.equals(host.scheme, ignoreCase = true)
            && parsed.host.equals(host.host, ignoreCase = true)
            && parsed.port == host.port
        val token = MmkvAccountStore.accessToken
            ?.takeIf { sameOrigin && parsed.getQueryParameter("token").isNullOrBlank() }
        val finalUrl = token?.takeIf { it.isNotBlank() }?.let {
            parsed.buildUpon().appendQueryParameter("token", it).build().toString()
        } ?: url
        openH5(finalUrl)
    }

    private fun openH5(url: String) {
        // Opens in the current activity when there is one; nothing happens if the web view service
        // is missing.
        RouterManager.getService<IWebViewService>()?.openWebView(AppManager.current ?: context, url, "", true)
    }

    @Suppress("unused")
    private companion object {
        const val ACTION_ROCKET_GIFT = "ROCKET_GIFT"
        const val KEY_DES_URL = "desUrl"
        const val KEY_FIXED_ID = "fixedId"
        const val KEY_JUMP_TYPE = "jumpType"
        /**
         * No jump type uses -1, so it always falls to the unsupported branch.
         */
        const val UNKNOWN_JUMP_TYPE = -1
        const val JUMP_H5 = 12
        const val JUMP_RECOMMENDED_ROOM = 1
        const val JUMP_CROWN_ROOM = 2
        const val JUMP_OWN_ROOM = 3
        const val JUMP_OWN_PLAY_BOX = 4
        const val JUMP_OWN_PLAY = 5
        const val JUMP_RECOMMENDED_GIFT_BOX = 6
        const val JUMP_RECOMMENDED_GIFT = 7
        const val JUMP_RECOMMENDED_PLAY_BOX = 8
        const val JUMP_RECOMMENDED_PLAY = 9
        const val JUMP_VIP = 10
        const val JUMP_RECHARGE = 11
        const val RECOMMENDED_PAGE_SIZE = 20
        const val WEB_TASK_TAG = "WebTask"
        const val WEB_IMAGE_TAG = "WebImage"
        /**
         * Upper bound in milliseconds for the server image review wait.
         */
        const val IMAGE_REVIEW_TIMEOUT_MS = 10_000L

        /** 进房即完成、无需记录进房后操作的跳转类型。 */
        val ROOM_ONLY_JUMP_TYPES = setOf(JUMP_RECOMMENDED_ROOM, JUMP_CROWN_ROOM, JUMP_OWN_ROOM)
    }

}
