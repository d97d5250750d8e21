/*
 * Loads and submits a chat room's create or edit form: labels, languages and the room's current
 * detail, with one overlay per request. A local cover is uploaded, then sent for image review; the
 * page learns the result through coverRejected or a later create or edit. Cover state is shared by
 * three fields: coverUri (local pick), coverUrl (server address) and coverChecked. uploadCover and
 * useDefaultCover set these fields, and createRoom and editRoom read them. Init requests run in
 * parallel and are tallied by a pending counter and a failed set. When all requests have finished
 * and any failed, one initFailed message goes out, and retryPageData reruns only the failed ones.
 */
package com.fendavia.room.viewmodel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.model.ImageCheckResult
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.upload.ImageUploader
import com.fendavia.data.upload.UploadScene
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.YidunCheckRepository
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.data.repository.DiscoverRepository
import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.cache.RoomDetailCache
import com.fendavia.room.data.model.request.CreateChatRoomRequest
import com.fendavia.room.data.model.request.EditChatRoomRequest
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.model.response.LabelResponse
import com.fendavia.room.data.model.response.PlayConfigResponse
import com.fendavia.room.data.repository.PlayRepository
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.utils.RoomDetailPrefetcher
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 开/编辑房间 ViewModel——封面上传至 COS 后送审，并承接标签、语言、房间详情等页面级异步加载。
 * - [uploadCover]：选中本地封面后上传并等待图审，未通过则拒绝该封面；
 * - [createRoom] / [editRoom]：提交前确保封面已上传。
 * 未换封面时复用 [coverUrl]，不重复上传。
 */
class RoomSettingsViewModel : BaseViewModel() {

    private val repository = RoomRepository()
    private val checkRepository = YidunCheckRepository()
    private val playRepository = PlayRepository()
    /**
     * Created on first use, which is the first languages fetch.
     */
    private val languageRepository by lazy { DiscoverRepository() }

    // 待上传的本地封面 uri → 上传得到的图片地址（已上传则直接复用，免重传）
    private var coverUri: Uri? = null
    /**
     * Set by a successful upload or by useDefaultCover. It is cleared on every new local pick and
     * on rejection. Its relative form is the cover sent by createRoom and editRoom.
     */
    private var coverUrl: String? = null
    // 封面图审是否已出结论（默认封面视为已审）
    private var coverChecked: Boolean = false

    // 封面上传失败或图审未通过
    private val _coverRejected = MutableSharedFlow<Unit>()
    /**
     * Emitted from a launched coroutine so rejectCover never suspends its caller.
     */
    val coverRejected: SharedFlow<Unit> = _coverRejected.asSharedFlow()

    // 建房完成，携带 roomId
    private val _roomCreated = MutableSharedFlow<Long>()
    val roomCreated: SharedFlow<Long> = _roomCreated.asSharedFlow()

    // 房间标签列表（按 id 排序）
    private val _labels = MutableStateFlow<List<LabelResponse>>(emptyList())
    val labels: StateFlow<List<LabelResponse>> = _labels.asStateFlow()
    private val _languages = MutableStateFlow<List<CountryLanguageResp>>(emptyList())
    val languages: StateFlow<List<CountryLanguageResp>> = _languages.asStateFlow()

    /**
     * Read by fetchRoomDetail. A retry of DETAIL reuses the id from the last loadPageData call.
     */
    private var detailRoomId: Long = 0L
    /**
     * First non-blank error of the current init round, reset by each startInit.
     */
    private var initFailedMessage: String? = null
    // 尚未结束的初始化任务数
    private var initPending: Int = 0

    /**
     * Each value maps to one fetch in runInitTask.
     */
    private enum class InitTask {
        LABELS,
        LANGUAGES,
        DETAIL
    }

    /**
     * Insertion-ordered with no duplicates. It holds the tasks that failed in the latest round,
     * and retryPageData replays them.
     */
    private val initFailedTasks = linkedSetOf<InitTask>()

    // 初始化任务全部结束且有失败时，发出首条非空错误信息
    private val _initFailed = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val initFailed: SharedFlow<String> = _initFailed.asSharedFlow()

    // 房间详情加载完成---编辑房间页回显已有资料
    private val _roomDetail = MutableSharedFlow<ChatRoomDetailResponse>(extraBufferCapacity = 1)
    /**
     * The buffer of one lets emit return without waiting for a slow collector when the slot is
     * free.
     */
    val roomDetail: SharedFlow<ChatRoomDetailResponse> = _roomDetail.asSharedFlow()

    // 房间已选的固定玩法，单独回显到编辑房间页
    private val _roomPlay = MutableSharedFlow<PlayConfigResponse>(extraBufferCapacity = 1)
    val roomPlay: SharedFlow<PlayConfigResponse> = _roomPlay.asSharedFlow()

    // 编辑房间完成
    private val _roomEdited = MutableSharedFlow<Unit>()
    val roomEdited: SharedFlow<Unit> = _roomEdited.asSharedFlow()

    // 房间主题作品名
    private val _themeTitle = MutableSharedFlow<String>()
    val themeTitle: SharedFlow<String> = _themeTitle.asSharedFlow()

    /** 加载页面初始化数据：标签、语言；roomId > 0 时另加载房间详情。 */
    fun loadPageData(roomId: Long = 0L) {
        // Stored before startInit so the DETAIL task, and any later retry of it, reads this id.
        detailRoomId = roomId
        // Example: roomId 0 gives [LABELS, LANGUAGES], so initPending becomes 2. roomId 42 adds
        // DETAIL and makes it 3.
        val tasks = buildList {
            add(InitTask.LABELS)
            add(InitTask.LANGUAGES)
            if (roomId > 0L) add(InitTask.DETAIL)
        }
        startInit(tasks)
    }

    /** 加载失败后的重试：只重试上次失败的初始化请求。 */
    fun retryPageData() {
        // toList copies the set before startInit clears it. With no failures the list is empty and
        // nothing runs.
        startInit(initFailedTasks.toList())
    }

    private fun startInit(tasks: List<InitTask>) {
        // An empty list leaves the previous round's state and loading count untouched.
        if (tasks.isEmpty()) return
        initFailedTasks.clear()
        initFailedMessage = null
        initPending = tasks.size
        // One holdLoading per task, each matched by exactly one releaseLoading in finishInit.
        repeat(tasks.size) { holdLoading() }
        tasks.forEach { task ->
            viewModelScope.launch {
                val error = runInitTask(task)
                finishInit(task, error)
            }
        }
    }

    /**
     * null means success. Otherwise the repository's error message is returned.
     */
    private suspend fun runInitTask(task: InitTask): String? =
        when (task) {
            InitTask.LABELS -> fetchLabels()
            InitTask.LANGUAGES -> fetchLanguages()
            InitTask.DETAIL -> fetchRoomDetail()
        }

    /**
     * Example: LABELS fails with "timeout" and LANGUAGES succeeds. initPending goes 2→1→0, the set
     * is {LABELS}, and "timeout" is emitted. A blank message still marks the task failed but
     * yields to a later non-blank one. If every message is blank, "" is emitted.
     */
    private fun finishInit(task: InitTask, error: String?) {
        if (error == null) {
            initFailedTasks.remove(task)
        } else {
            initFailedTasks.add(task)
            initFailedMessage = initFailedMessage ?: error.ifBlank { null }
        }
        releaseLoading()
        initPending--
        if (initPending == 0 && initFailedTasks.isNotEmpty()) {
            viewModelScope.launch { _initFailed.emit(initFailedMessage ?: "") }
        }
    }

    /** 重拉标签列表，失败时提示错误。 */
    fun loadLabels() {
        // Runs outside the init bookkeeping, so its failure only posts an error and never triggers
        // initFailed.
        launchWithLoading {
            fetchLabels()?.let { postError(it) }
        }
    }

    private suspend fun fetchLabels(): String? =
        when (val result = repository.labelList()) {
            is ApiResult.Success -> {
                // Image paths are made absolute before sorting by id.
                _labels.value = result.data.map { it.copy(image = CosConfig.absoluteUrl(it.image)) }.sortedBy { it.id }
                null
            }
            is ApiResult.Error -> result.message
        }

    private suspend fun fetchLanguages(): String? =
        when (val result = languageRepository.getLanguageList()) {
            is ApiResult.Success -> {
                // Entries without a usable code or title are dropped.
                _languages.value = result.data.filter {
                    !it.languageCode.isNullOrBlank() && !it.title.isNullOrBlank()
                }
                null
            }
            is ApiResult.Error -> result.message
        }

    /**
     * 编辑房间回显固定玩法：优先读 [PlayPanelCache] 缓存，未命中再走 [PlayRepository.hotPool]
     * 拿全量固定列表按 playId 查找。playId 为空或 <= 0 时不回显。
     */
    fun loadRoomPlay(playId: Long?) {
        // null, 0 and negative ids return without any lookup.
        val id = playId?.takeIf { it > 0L } ?: return
        viewModelScope.launch {
            // 优先读缓存，未命中时回退网络
            val cached = withContext(Dispatchers.IO) { PlayPanelCache.hotPool() }
                ?.find { it.playId == id }
            if (cached != null) {
                _roomPlay.emit(cached)
                return@launch
            }
            when (val result = playRepository.hotPool()) {
                is ApiResult.Success -> {
                    // 更新缓存
                    withContext(Dispatchers.IO) { PlayPanelCache.saveHotPool(result.data) }
                    result.data.find { it.playId == id }?.let { _roomPlay.emit(it) }
                }
                // 回显失败只记日志
                is ApiResult.Error -> LogUtils.w(
                    "游戏---房间玩法回显失败 playId=$id：${result.message}",
                    "引导-游戏"
                )
            }
        }
    }

    // ============================== 封面：上传 + 图审 ==============================

    /** 选中本地封面：上传并等待图审，未通过则拒绝该封面 */
    fun uploadCover(uri: Uri) {
        // Clearing coverUrl forces a fresh upload. Clearing coverChecked makes isCoverChecking
        // true until review ends.
        coverUri = uri
        coverUrl = null
        coverChecked = false
        launchWithLoading {
            // An upload failure has already posted an error and rejected the cover inside
            // ensureCoverUploaded.
            if (!ensureCoverUploaded()) return@launchWithLoading
            if (!awaitCoverReview()) rejectCover()
        }
    }

    /** 用默认封面：未选本地封面时直接采用该地址，视为已审 */
    fun useDefaultCover(url: String) {
        // A default never overrides a pending or uploaded local cover. After rejectCover clears
        // both fields, a default can apply again.
        if (coverUri == null && coverUrl == null) {
            coverUrl = url
            coverChecked = true
        }
    }

    /** 本地封面图审结论是否未出 */
    val isCoverChecking: Boolean get() = coverUri != null && !coverChecked

    /** 封面是否已传到服务端：返回 false = 上传失败，调用方中止后续创建 */
    private suspend fun ensureCoverUploaded(): Boolean {
        // With no local pick, coverUrl is kept as is, whether it is a default address or null.
        val uri = coverUri ?: return true // 未换封面：沿用初始封面地址（可空）
        // An already uploaded cover is reused, so submitting after uploadCover finished does not
        // upload again.
        if (coverUrl != null) return true
        // On failure the error is posted and the cover is rejected before returning false.
        return when (val up = ImageUploader.uploadImage(uri, UploadScene.ROOM_COVER)) {
            is ApiResult.Success -> { coverUrl = up.data; true }
            is ApiResult.Error -> { postError(up.message); rejectCover(); false }
        }
    }

    /** 送审封面并等待对应 recordId 的图审结果事件，超时视为未通过。 */
    private suspend fun awaitCoverReview(): Boolean {
        // No uploaded address means nothing to review, so the result is false.
        val url = coverUrl ?: return false
        val recordId = when (val r = checkRepository.checkImage(url, ImageCheckFrom.ROOM_COVER)) {
            is ApiResult.Success -> r.data
            is ApiResult.Error -> { postError(r.message); return false }
        }
        // A unique token ensures the finally block removes only this call's callback.
        val token = "room_cover_review_${UUID.randomUUID()}"
        val gate = CompletableDeferred<Boolean>()
        // Results for other recordIds are ignored. Only the first matching result completes the
        // gate, and later ones have no effect.
        MyEvent.observe("global_image_check_result", token) { value ->
            val result = (value as? ImageCheckResult)?.takeIf { it.recordId == recordId }
            if (result != null) gate.complete(result.passed)
        }
        try {
            // If no result arrives within 10 s, withTimeoutOrNull returns null, which counts as
            // failed. uploadCover then rejects the cover.
            coverChecked = withTimeoutOrNull(COVER_REVIEW_TIMEOUT_MS) { gate.await() } ?: false
            return coverChecked
        } finally {
            // Runs on pass, fail, timeout and cancellation alike.
            MyEvent.removeCallbacksByToken(token)
        }
    }

    /**
     * After this, submitting sends the null cover path. coverChecked is true so isCoverChecking
     * reads false.
     */
    private fun rejectCover() {
        coverUri = null
        coverUrl = null
        coverChecked = true
        viewModelScope.launch { _coverRejected.emit(Unit) }
    }

    /**
     * 创建房间：先确保封面已上传，封面传相对地址。
     * @param labelId 标签 id（必传）
     * @param playId 固定玩法 id
     * @param pwd 房间密码；null / 空白不设密
     * @param languageCode 聊天语言 code；null / 空白不传
     */
    fun createRoom(
        title: String,
        notice: String,
        seatType: Int,
        seatCount: Int,
        seatLayoutType: Int,
        labelId: Long,
        playId: Long? = null,
        pwd: String? = null,
        languageCode: String? = null
    ) {
        launchWithLoading {
            if (!ensureCoverUploaded()) return@launchWithLoading
            // Blank pwd or languageCode become null, so the field is left unset.
            val request = CreateChatRoomRequest(
                title = title,
                notifications = notice,
                cover = CosConfig.relativeUrl(coverUrl),
                labelId = labelId,
                playId = playId,
                seatType = seatType,
                seatCount = seatCount,
                seatLayoutType = seatLayoutType,
                pwd = pwd?.takeIf { it.isNotBlank() },
                languageCode = languageCode?.takeIf { it.isNotBlank() }
            )
            when (val result = repository.createChatRoom(request)) {
                is ApiResult.Success -> {
                    // A missing id becomes 0. That skips the change event and prefetch, but
                    // roomCreated still emits 0.
                    val roomId = result.data.id ?: 0L
                    // 通知自有房间变化，并预取新房间详情
                    if (roomId > 0L) {
                        MyEvent.post("global_owned_room_changed", roomId)
                        RoomDetailPrefetcher.afterCreate(roomId, pwd)
                    }
                    _roomCreated.emit(roomId)
                }
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    /** 拉房间详情：成功时发出详情并返回 null，失败返回错误信息。 */
    private suspend fun fetchRoomDetail(): String? {
        // Sent with an empty password.
        return when (val result = repository.chatRoomDetail(detailRoomId, "")) {
            is ApiResult.Success -> { _roomDetail.emit(result.data); null }
            is ApiResult.Error -> result.message
        }
    }

    /**
     * 仅刷新顶部控制栏要用的主题作品名（goodsName），不打 LOADING；
     * 没有作品名时发出空串，请求失败时提示错误。
     */
    fun refreshRoomTheme(roomId: Long) {
        viewModelScope.launch {
            // Uses the given roomId, not detailRoomId, and touches no loading state.
            when (val result = repository.chatRoomDetail(roomId, "")) {
                is ApiResult.Success -> _themeTitle.emit(result.data.theme?.goodsName.orEmpty())
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    /**
     * 编辑房间：编辑接口；[pwd] 非空设密 / [cancelPwd] 另调取消密码接口。
     * 保存成功后拉一次详情，同步当前房间与详情缓存。
     * @param playId 固定玩法 id
     */
    fun editRoom(
        roomId: Long,
        title: String,
        notice: String,
        seatType: Int,
        seatCount: Int,
        seatLayoutType: Int,
        labelId: Long? = null,
        playId: Long? = null,
        pwd: String? = null,
        cancelPwd: Boolean = false,
        languageCode: String? = null
    ) {
        launchWithLoading {
            if (!ensureCoverUploaded()) return@launchWithLoading
            val request = EditChatRoomRequest(
                id = roomId,
                title = title,
                notifications = notice,
                cover = CosConfig.relativeUrl(coverUrl),
                labelId = labelId,
                playId = playId,
                seatType = seatType,
                seatCount = seatCount,
                seatLayoutType = seatLayoutType,
                pwd = pwd?.takeIf { it.isNotBlank() },
                languageCode = languageCode?.takeIf { it.isNotBlank() }
            )
            // An edit failure stops here: no password cancel, no refresh and no roomEdited.
            when (val result = repository.editChatRoom(request)) {
                is ApiResult.Success -> {}
                is ApiResult.Error -> { postError(result.message); return@launchWithLoading }
            }
            if (cancelPwd) {
                // A cancel failure is reported, but the refresh and completion still proceed.
                val cancel = repository.cancelChatRoomPwd(roomId)
                if (cancel is ApiResult.Error) postError(cancel.message)
            }
            // Fetched with the new password if one was set, otherwise with "".
            val fresh = repository.chatRoomDetail(roomId, request.pwd.orEmpty())
            // A failed refresh leaves the current room, the detail cache and the room page
            // unchanged, and the edit still counts as done.
            if (fresh is ApiResult.Success) {
                CurrentRoomManager.updateDetail(fresh.data)
                RoomDetailCache.save(roomId, fresh.data)
                MyEvent.post("room_detail_edited", fresh.data)
            }
            _roomEdited.emit(Unit)
        }
    }

    companion object {
        /** 封面图审结论最长等待时长 */
        private const val COVER_REVIEW_TIMEOUT_MS = 10_000L
    }
}
