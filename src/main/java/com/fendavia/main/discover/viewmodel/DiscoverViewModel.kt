/*
 * Holds the discover screen's state as StateFlows: home and feed banners, language, country and
 * hot-region filter chips, the ranking top three and a paged room list. Each filter loader fetches
 * its list, prunes saved filter history of ids the server no longer offers, then publishes both
 * chips and raw data. All room requests go through loadPage, which keeps one running job and a
 * request sequence number so that stale or superseded responses are dropped. loadHotRegions falls
 * back to an unfiltered loadRooms when no region chips exist. loadMore only proceeds after a first
 * page succeeded and while nothing else is loading.
 */
package com.fendavia.main.discover.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.event.RoomEvents
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.CountryInfo
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.banner.BannerItem
import com.fendavia.data.banner.BannerRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.main.data.ChatRoomType
import com.fendavia.main.data.RankingDate
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.data.model.response.CountryRegionResp
import com.fendavia.main.data.repository.DiscoverRepository
import com.fendavia.main.discover.data.DiscoverFilterHistoryStore
import com.fendavia.main.discover.mapper.ChatRoomMapper
import com.fendavia.main.discover.mapper.RankingMapper
import com.fendavia.main.discover.model.FilterChip
import com.fendavia.main.discover.model.FilterType
import com.fendavia.main.discover.model.RankTopItem
import com.fendavia.main.discover.model.RoomUiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 首页 ViewModel：banner、筛选 chip、排行榜前三与房间分页列表。
 *
 * @param roomType 房间类型，默认 [ChatRoomType.DISCOVER]；仅 DISCOVER 时刷新会拉取首页 banner 与排行榜前三。
 */
class DiscoverViewModel(
    private val roomType: ChatRoomType = ChatRoomType.DISCOVER
) : BaseViewModel() {

    companion object {
        private const val TAG = "Home"
        private const val DEFAULT_PAGE_SIZE = 20
        /** 排行榜展示数量 */
        private const val RANK_TOP_SIZE = 3
        /** 筛选切换时房间请求的防抖（毫秒） */
        private const val ROOM_DEBOUNCE_MS = 280L
        /**
         * Also the threshold in loadPage's debounce check: sequence number 1, the very first room
         * request, is never delayed.
         */
        private const val DEFAULT_PAGE_NO = 1
    }

    /** 房间列表请求参数。 */
    private data class RoomQuery(
        val countryRegionId: Long? = null,
        val countryCode: String? = null,
        val language: String? = null,
        val pageSize: Int = DEFAULT_PAGE_SIZE
    )

    /**
     * Created eagerly, while the app and banner repositories are only built on first use.
     */
    private val repository = DiscoverRepository()
    private val appRepository by lazy { AppRepository() }
    private val bannerRepository by lazy { BannerRepository() }

    /** 首页 Banner 列表（position=1）；加载失败时为空列表。 */
    private val _homeBanners = MutableStateFlow<List<BannerItem>>(emptyList())
    val homeBanners: StateFlow<List<BannerItem>> = _homeBanners.asStateFlow()

    /** 信息流 Banner 列表（position=4）；加载失败时为空列表。 */
    private val _feedBanners = MutableStateFlow<List<BannerItem>>(emptyList())
    val feedBanners: StateFlow<List<BannerItem>> = _feedBanners.asStateFlow()

    /**
     * Replaced wholesale by first-page loads and appended to, de-duplicated by id, by loadMore.
     */
    private val _rooms = MutableStateFlow<List<RoomUiModel>>(emptyList())
    val rooms: StateFlow<List<RoomUiModel>> = _rooms.asStateFlow()

    /**
     * Reset to false by loadRooms so an empty state is not shown while a new filter loads. It
     * becomes true only after a successful page whose merged list is empty, never on error.
     */
    private val _roomsEmpty = MutableStateFlow(false)
    val roomsEmpty: StateFlow<Boolean> = _roomsEmpty.asStateFlow()

    /**
     * Set by refresh; cleared by loadRooms or by the finally block of the newest page request.
     */
    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    private val _loadingMore = MutableStateFlow(false)
    val loadingMore: StateFlow<Boolean> = _loadingMore.asStateFlow()

    /**
     * Starts true and is reset by loadRooms. It turns false on an empty page, on reaching total,
     * on a short page, or when a first-page load without keepOnError fails.
     */
    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    /**
     * 语言筛选 chip 列表；null 表示尚未加载成功。
     *
     * chip 标签用 [CountryLanguageResp.title]，为空时用 [CountryLanguageResp.languageCode]；chip id 用 languageCode。
     */
    private val _languageChips = MutableStateFlow<List<FilterChip>?>(null)
    val languageChips: StateFlow<List<FilterChip>?> = _languageChips.asStateFlow()

    /**
     * 国家筛选 chip 列表；null 表示尚未加载成功。
     *
     * chip id 用 [CountryInfo.countryCode]。
     */
    private val _countryChips = MutableStateFlow<List<FilterChip>?>(null)
    val countryChips: StateFlow<List<FilterChip>?> = _countryChips.asStateFlow()

    /**
     * 热门地区 chip 列表；null 表示尚未加载成功。
     *
     * chip id 用地区 id（toString）。
     */
    private val _hotChips = MutableStateFlow<List<FilterChip>?>(null)
    val hotChips: StateFlow<List<FilterChip>?> = _hotChips.asStateFlow()

    /** 排行榜前三；加载失败时为空列表。 */
    private val _rankTop3 = MutableStateFlow<List<RankTopItem>>(emptyList())
    val rankTop3: StateFlow<List<RankTopItem>> = _rankTop3.asStateFlow()

    /**
     * 默认热门地区 id：优先用户所在地区（需在 chip 列表中），其次「全部」地区，再次第一个地区。
     *
     * 初值 null；接口失败时保持不变。
     */
    private val _defaultHotRegionId = MutableStateFlow<String?>(null)
    val defaultHotRegionId: StateFlow<String?> = _defaultHotRegionId.asStateFlow()


    /** Hot-region chips once loaded; the not-yet-loaded null is skipped. */
    val hotRegions: Flow<List<FilterChip>> = hotChips.filterNotNull()

    /** Offered languages as the server lists them; FilterBuilder turns them into chips. */
    private val _languages = MutableStateFlow<List<CountryLanguageResp>?>(null)
    val languages: Flow<List<CountryLanguageResp>> = _languages.filterNotNull()

    /** Offered countries (cached or fetched); FilterBuilder turns them into chips. */
    private val _countries = MutableStateFlow<List<CountryInfo>?>(null)
    val countries: Flow<List<CountryInfo>> = _countries.filterNotNull()

    /** One emission per room-context change (a room entered, left or created) posted by the room module. */
    val roomCtx: Flow<Unit> = callbackFlow {
        // A fresh object per collection, so removing callbacks by token only drops this
        // collector's observer.
        val token = Any()
        MyEvent.observe(RoomEvents.CONTEXT_CHANGED, token) { trySend(Unit) }
        awaitClose { MyEvent.removeCallbacksByToken(token) }
    }

    /** 当前房间列表筛选参数。 */
    private var roomQuery = RoomQuery()

    /** 下一页页码。 */
    private var nextPage: Int = DEFAULT_PAGE_NO

    /** 房间请求序列号；用于丢弃筛选快速切换时的旧结果。 */
    private var roomsRequestSeq: Int = 0

    /** 房间列表请求中的 Job。 */
    private var loadRoomsJob: Job? = null

    /** 房间列表首页是否已加载成功。 */
    private var firstPageReady = false

    /** 加载首页 Banner（position=1）；失败时置为空列表。 */
    fun loadHomeBanners() {
        // Launched in viewModelScope, so it is cancelled when the view model is cleared;
        // overlapping calls both write, and the last to finish wins.
        viewModelScope.launch {
            when (val result = bannerRepository.getBanners(1)) {
                is ApiResult.Success -> _homeBanners.value = result.data
                is ApiResult.Error -> {
                    LogUtils.w("首页 banner 加载失败 code=${result.code} msg=${result.message}", TAG)
                    _homeBanners.value = emptyList()
                }
            }
        }
    }

    /** 加载信息流 Banner（position=4）；失败时置为空列表。 */
    fun loadFeedBanners() {
        viewModelScope.launch {
            when (val result = bannerRepository.getBanners(4)) {
                is ApiResult.Success -> _feedBanners.value = result.data
                is ApiResult.Error -> {
                    LogUtils.w("首页信息流 banner 加载失败 code=${result.code}", TAG)
                    _feedBanners.value = emptyList()
                }
            }
        }
    }

    /** 拉取可用语言列表，清理无效的筛选历史并生成语言 chip。 */
    fun loadLanguages() {
        viewModelScope.launch {
            // On error the chips and the raw list stay as they were, which is null if they never
            // loaded.
            when (val result = repository.getLanguageList()) {
                is ApiResult.Success -> {
                    val data = result.data
                    // History is pruned against every non-null code, including blank ones, while
                    // chips skip blank codes.
                    DiscoverFilterHistoryStore.removeInvalid(
                        FilterType.LANGUAGE,
                        data.mapNotNull { it.languageCode }.toSet()
                    )
                    // Entries without a usable code are dropped; unlike countries and regions,
                    // duplicate codes are not removed.
                    _languageChips.value = data.mapNotNull { it.toLanguageChip() }
                    _languages.value = data
                }
                is ApiResult.Error -> LogUtils.w(
                    "首页语言筛选加载失败 code=${result.code} msg=${result.message}", TAG
                )
            }
        }
    }

    /** 国家列表加载中的 Job，避免重复请求。 */
    private var loadCountriesJob: Job? = null

    /**
     * Returns early if chips are already non-empty or a load is running, so repeated refresh calls
     * do not refetch. An empty chip list, for example when every code is blank, does not block a
     * retry.
     */
    fun loadCountries() {
        if (!_countryChips.value.isNullOrEmpty()) return
        if (loadCountriesJob?.isActive == true) return
        loadCountriesJob = viewModelScope.launch {
            val appVm = AppViewModel.getInstance()
            // 优先使用 AppViewModel 中已有的国家列表；其中没有有效 countryCode 时再请求接口
            val cached = appVm.countryList
            // The cached list is used if at least one entry has a non-blank code; otherwise the
            // list is fetched from the API.
            val list = if (cached.any { !it.countryCode.isNullOrBlank() }) {
                cached
            } else {
                when (val result = appRepository.getCountryList()) {
                    is ApiResult.Success -> {
                        // 拿到列表后同步写回 AppViewModel
                        appVm.updateCountriesByCode(result.data)
                        result.data
                    }
                    is ApiResult.Error -> {
                        LogUtils.w(
                            "首页国家筛选加载失败 code=${result.code} msg=${result.message}", TAG
                        )
                        // Leaves chips and countries untouched, so the next call tries again.
                        return@launch
                    }
                }
            }
            DiscoverFilterHistoryStore.removeInvalid(
                FilterType.COUNTRY,
                list.mapNotNull { it.countryCode }.toSet()
            )
            _countryChips.value = list
                .mapNotNull { it.toCountryChip() }
                .distinctBy { it.id }
            // The raw list keeps entries that produced no chip.
            _countries.value = list
        }
    }

    /**
     * 拉取热门地区列表，生成地区 chip 并确定默认地区 id。
     *
     * 失败时 chips 保持不变，并在消息非空时提示错误。chip 列表仍为空时按无筛选加载房间列表。
     */
    fun loadHotRegions() {
        viewModelScope.launch {
            when (val result = repository.getCountryRegionList()) {
                is ApiResult.Success -> {
                    val v2 = result.data
                    DiscoverFilterHistoryStore.removeInvalid(
                        FilterType.HOT,
                        v2.countryRegionList.orEmpty().mapNotNull { it.id?.toString() }.toSet()
                    )
                    // Regions with no id or a blank title are skipped; the first chip per id wins.
                    val regions = v2.countryRegionList.orEmpty().mapNotNull { it.toRegionChip() }
                        .distinctBy { it.id }
                    val defaultId = v2.userCountryRegionId?.toString()
                    // Example: user region 7 with no chip "7" falls back to the first all-region
                    // chip, then to the first chip, and finally to null when there are no regions.
                    _defaultHotRegionId.value = defaultId?.takeIf { id ->
                        regions.any { it.id == id }
                    } ?: regions.firstOrNull { it.isAllRegion }?.id
                        ?: regions.firstOrNull()?.id
                    // Published after the default id, so a collector reacting to new chips can
                    // already read the matching default.
                    _hotChips.value = regions
                }
                is ApiResult.Error -> {
                    LogUtils.w(
                        "首页热门地区加载失败 code=${result.code} msg=${result.message}", TAG
                    )
                    // postError is skipped for blank messages; the log line above still records
                    // the failure.
                    if (result.message.isNotBlank()) {
                        postError(result.message)
                    }
                }
            }
            // This happens after a success with no usable regions, or after an error before any
            // chips loaded. When chips exist, no room load starts here.
            if (_hotChips.value.isNullOrEmpty()) {
                loadRooms()
            }
        }
    }

    /**
     * 按筛选条件从第一页重新加载房间列表。
     *
     * 空白的 countryCode / language 视为不筛选。
     */
    fun loadRooms(
        hotRegionId: Long? = null,
        countryId: String? = null,
        languageId: String? = null,
        pageSize: Int = DEFAULT_PAGE_SIZE
    ) {
        // Along with the flags below, this clears the previous filter's state before the first
        // page of the new query is requested.
        _roomsEmpty.value = false
        // Blocks loadMore until the new query's first page succeeds.
        firstPageReady = false

        // 空白值统一为 null
        roomQuery = RoomQuery(
            countryRegionId = hotRegionId,
            countryCode = countryId.takeIf { !it.isNullOrBlank() },
            language = languageId.takeIf { !it.isNullOrBlank() },
            pageSize = pageSize
        )
        _refreshing.value = false
        _loadingMore.value = false
        _hasMore.value = true
        // The debounce lets rapid filter switches collapse into the last one. keepOnError = false
        // empties the list if this first page fails.
        loadPage(pageNo = DEFAULT_PAGE_NO, replace = true, debounce = true, keepOnError = false)
    }

    /**
     * 刷新：国家筛选、信息流 banner 与房间列表；
     * [ChatRoomType.DISCOVER] 时额外刷新首页 banner 与排行榜前三。
     */
    fun refresh() {
        // Set first so loadMore is refused while the refresh runs.
        _refreshing.value = true
        _loadingMore.value = false
        // Does nothing when country chips are already loaded or loading.
        loadCountries()
        if (roomType == ChatRoomType.DISCOVER) {
            loadHomeBanners()
            loadRankTop3()
        }
        loadFeedBanners()
        // Reuses the current roomQuery without debounce; keepOnError = true keeps the shown rooms
        // and hasMore if the refresh fails.
        loadPage(pageNo = DEFAULT_PAGE_NO, replace = true, debounce = false, keepOnError = true)
    }

    /**
     * 按 [RankingDate.weekStart] 的周起始日期拉取主播收益榜前 [RANK_TOP_SIZE] 名。
     *
     * 失败时置为空列表。
     */
    fun loadRankTop3() {
        viewModelScope.launch {
            val weekStartUnix = RankingDate.weekStart()
            // Both pageSize and the take below cap the result at RANK_TOP_SIZE entries.
            when (val result = repository.getAnchorEarningsPage(
                rankType = 1,
                date = weekStartUnix,
                pageNo = 1,
                pageSize = RANK_TOP_SIZE
            )) {
                is ApiResult.Success -> {
                    _rankTop3.value = result.data.list
                        .orEmpty()
                        .take(RANK_TOP_SIZE)
                        .map { RankingMapper.toTopItem(it) }
                }
                is ApiResult.Error -> {
                    LogUtils.w(
                        "排行榜前三加载失败 code=${result.code} msg=${result.message}", TAG
                    )
                    _rankTop3.value = emptyList()
                }
            }
        }
    }

    /** 滚动到底部时加载下一页。 */
    fun loadMore() {
        // Refused before a first page exists, during a refresh or another load-more, or once the
        // list has ended.
        if (!firstPageReady || _refreshing.value || _loadingMore.value || !_hasMore.value) return
        // loadPage would cancel a running job, so a pending first-page or refresh request must not
        // be replaced by a next-page request.
        if (loadRoomsJob?.isActive == true) return
        // Cleared again in loadPage's finally block.
        _loadingMore.value = true
        loadPage(pageNo = nextPage, replace = false, debounce = false, keepOnError = false)
    }

    private fun loadPage(
        pageNo: Int,
        replace: Boolean,
        debounce: Boolean,
        keepOnError: Boolean
    ) {
        // Each call invalidates every earlier in-flight request, even one that is not cancelled in
        // time.
        roomsRequestSeq++
        val seq = roomsRequestSeq
        // The cancelled job's finally block still runs, but its stale seq stops it from clearing
        // the new request's flags.
        loadRoomsJob?.cancel()
        loadRoomsJob = viewModelScope.launch {
            try {
                // Example: loadRooms called twice within 280 ms gets seq 2 and seq 3. The first
                // job is cancelled during its delay, and only seq 3 reaches the request.
                if (debounce && seq > DEFAULT_PAGE_NO) delay(ROOM_DEBOUNCE_MS)
                // A second check after the delay in case a newer request arrived without
                // cancelling this job.
                if (seq != roomsRequestSeq) return@launch

                when (val result = repository.getChatRoomPage(
                        pageNo = pageNo,
                        pageSize = roomQuery.pageSize,
                        countryRegionId = roomQuery.countryRegionId,
                        countryCode = roomQuery.countryCode,
                        language = roomQuery.language,
                        type = roomType
                    )
                ) {
                    is ApiResult.Success -> {
                        // Throws if the job was cancelled during the network call, and seq is
                        // rechecked because another request may have started.
                        ensureActive()
                        if (seq != roomsRequestSeq) return@launch

                        val mapped = result.data.list.orEmpty().map { ChatRoomMapper.toUiModel(it) }
                        // distinctBy keeps the earlier copy, so a room that moved across pages is
                        // not listed twice; merged can be shorter than old plus new.
                        val merged = if (replace) mapped else (_rooms.value + mapped).distinctBy { it.id }
                        _rooms.value = merged
                        _roomsEmpty.value = merged.isEmpty()

                        // A missing total counts as 0, which switches the check to page fullness.
                        val total = result.data.total?.toInt() ?: 0
                        // Example with pageSize 20 and total 45: 20 < 45 and 40 < 45 keep loading,
                        // and 45 stops. Without total, a page of 20 continues and a page of 13
                        // stops.
                        _hasMore.value = when {
                            mapped.isEmpty() -> false
                            // 有 total 时按累计数量判断
                            total > 0 -> merged.size < total
                            // 无 total 时按本页是否满页判断
                            else -> mapped.size >= roomQuery.pageSize
                        }
                        // Only advanced on success, so a failed loadMore retries the same page.
                        nextPage = pageNo + 1
                        firstPageReady = true
                        LogUtils.i(
                            "首页房间列表加载完成 page=$pageNo replace=$replace count=${mapped.size} total=$total hasMore=${_hasMore.value}", TAG
                        )
                    }

                    is ApiResult.Error -> {
                        ensureActive()
                        if (seq != roomsRequestSeq) return@launch
                        LogUtils.w(
                            "首页房间列表加载失败 page=$pageNo replace=$replace code=${result.code} msg=${result.message}", TAG
                        )
                        // Only loadRooms first pages clear the list. Refresh and loadMore failures
                        // keep the rooms already shown, and roomsEmpty is not set here.
                        if (replace && !keepOnError) {
                            _rooms.value = emptyList()
                            _hasMore.value = false
                        }
                        if (result.message.isNotBlank()) {
                            postError(result.message)
                        }
                    }
                }
            } finally {
                // Runs on success, error, early return and cancellation. Only the newest request
                // clears the flags, so an older job cannot end a newer refresh's spinner.
                if (seq == roomsRequestSeq) {
                    _refreshing.value = false
                    _loadingMore.value = false
                }
            }
        }
    }

    private fun CountryLanguageResp.toLanguageChip(): FilterChip? {
        // A missing or blank code yields no chip.
        val code = languageCode?.takeIf { it.isNotBlank() } ?: return null
        return FilterChip(
            id = code,
            label = title?.takeIf { it.isNotBlank() } ?: code,
            filterType = FilterType.LANGUAGE
        )
    }

    private fun CountryInfo.toCountryChip(): FilterChip? {
        val code = countryCode?.takeIf { it.isNotBlank() } ?: return null
        // Label order: English name, then Chinese name, then the code itself.
        val label = countryEn?.takeIf { it.isNotBlank() }
            ?: countryZh?.takeIf { it.isNotBlank() }
            ?: code
        return FilterChip(
            id = code,
            label = label,
            filterType = FilterType.COUNTRY,
            showFlag = true,
            iconUrl = CosConfig.absoluteUrl(icon?.takeIf { it.isNotBlank() })
        )
    }

    /** 地区 chip：无成员国列表时为「全部」地区；多个成员国展示多面旗，否则展示单面旗。 */
    private fun CountryRegionResp.toRegionChip(): FilterChip? {
        // A region without an id or with a blank title yields no chip.
        val regionId = id ?: return null
        val label = title?.takeIf { it.isNotBlank() } ?: return null
        // Only a null member list marks the all-regions chip; an empty list falls through to the
        // single-flag branch with a null icon.
        val countries = countryList
            ?: return FilterChip(
                id = regionId.toString(),
                label = label,
                filterType = FilterType.HOT,
                showFireIcon = true,
                isHotRegion = true,
                isAllRegion = true
            )
        // One entry per member country even when its icon is blank, so the size counts countries,
        // not available flags.
        val countryFlagUrls = countries
            .map { country -> CosConfig.absoluteUrl(country.icon?.takeIf { it.isNotBlank() }) }
        // Two or more members show several flags; zero or one shows a single flag from the first
        // entry.
        return if (countryFlagUrls.size > 1) {
            FilterChip(
                id = regionId.toString(),
                label = label,
                filterType = FilterType.HOT,
                flagIconUrls = countryFlagUrls,
                isHotRegion = true
            )
        } else {
            FilterChip(
                id = regionId.toString(),
                label = label,
                filterType = FilterType.HOT,
                showFlag = true,
                iconUrl = countryFlagUrls.firstOrNull(),
                flagIconUrls = countryFlagUrls,
                isHotRegion = true
            )
        }
    }
}
