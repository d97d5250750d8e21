/*
 * Shows a room feed for either discover or party mode, along with a bottom filter overlay for
 * choosing one hot region, country or language. Values from the view model's flows are copied into
 * fields, and each emission calls renderFeed. renderFeed rebuilds the whole item list and submits
 * it only when it differs from the last one. Two filter states exist: filterState is the applied
 * one that drives reloadRooms, and pendingFilterState is a draft edited inside the overlay that
 * replaces filterState only on confirm. Opening the overlay locks list scrolling, pull-to-refresh,
 * back handling and the bottom nav, and closing or confirming restores each of them.
 */
package com.fendavia.main.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.FragmentDiscoverBinding
import com.fendavia.core.R
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.onClick
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.banner.BannerItem
import com.fendavia.main.activity.HomeActivity
import com.fendavia.main.data.ChatRoomType
import com.fendavia.main.discover.adapter.DiscoverFeedAdapter
import com.fendavia.main.discover.adapter.PartyRoomDecoration
import com.fendavia.main.discover.data.DiscoverFilterHistoryStore
import com.fendavia.main.discover.model.DiscoverListItem
import com.fendavia.main.discover.model.DiscoverLoadState
import com.fendavia.main.discover.model.FilterChip
import com.fendavia.main.discover.model.FilterType
import com.fendavia.main.discover.model.FilterUiState
import com.fendavia.main.discover.model.RankTopItem
import com.fendavia.main.discover.model.RoomUiModel
import com.fendavia.main.discover.ui.DiscoverChipBinder
import com.fendavia.main.discover.ui.DiscoverFabBinder
import com.fendavia.main.discover.viewmodel.DiscoverViewModel
import com.fendavia.main.room.EnterMyRoomHelper
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService
import com.fendavia.router.service.IWebViewService
import kotlinx.coroutines.launch
import com.fendavia.chat.R as ChatR

/**
 * Party mode uses a two-column grid, puts feed banners after the second room, and never loads home
 * banners or the top-3 ranking.
 */
class DiscoverFragment : BaseFragment<FragmentDiscoverBinding>() {

    companion object {
        private const val ARG_ROOM_TYPE = "room_type"
        /**
         * Number of country chips shown while the country section of the overlay is collapsed.
         */
        private const val COUNTRY_COLLAPSED_COUNT = 8
        /**
         * Rooms index after which the feed banner row goes in discover mode. Party mode uses 1
         * instead, so in discover mode the banner follows the third room.
         */
        private const val FEED_BANNER_AFTER_INDEX = 2
        /**
         * Load-more fires when the last visible position reaches itemCount minus 3. For example,
         * with 20 items it fires once position 17 is visible.
         */
        private const val LOAD_MORE_THRESHOLD = 3
        /**
         * Shared by the panel slide-up and the dim fade-in in openFilterOverlay.
         */
        private const val FILTER_ANIMATION_DURATION_MS = 220L

        /**
         * Stores the type's int value; roomType maps it back lazily.
         */
        fun newInstance(type: ChatRoomType): DiscoverFragment {
            return DiscoverFragment().apply {
                arguments = Bundle().apply { putInt(ARG_ROOM_TYPE, type.value) }
            }
        }
    }

    /** Grid layout manager whose vertical scrolling can be locked while the filter overlay is open */
    private class LockableGridLayoutManager(
        context: Context,
        spanCount: Int
    ) : GridLayoutManager(context, spanCount) {
        /**
         * When false, canScrollVertically reports false, so drags and flings do nothing until
         * setListScrollEnabled(true) runs.
         */
        var scrollEnabled = true

        override fun canScrollVertically(): Boolean {
            return scrollEnabled && super.canScrollVertically()
        }
    }

    /**
     * Null arguments, and any value other than PARTY's value, resolve to DISCOVER.
     */
    private val roomType: ChatRoomType by lazy {
        when (arguments?.getInt(ARG_ROOM_TYPE)) {
            ChatRoomType.PARTY.value -> ChatRoomType.PARTY
            else -> ChatRoomType.DISCOVER
        }
    }

    internal val isParty get() = roomType == ChatRoomType.PARTY

    /**
     * The factory passes roomType, so the view model is created for the right mode and scoped to
     * this fragment.
     */
    internal val viewModel: DiscoverViewModel by viewModels {
        viewModelFactory {
            initializer { DiscoverViewModel(roomType) }
        }
    }

    private lateinit var feedAdapter: DiscoverFeedAdapter
    private lateinit var listLayoutManager: LockableGridLayoutManager

    /**
     * The applied filter. Its hotChips list is always rebuilt through buildHotChips rather than
     * set directly.
     */
    internal var filterState: FilterUiState = FilterUiState()
    /**
     * Raw hot-region chips from the view model, without history entries. The overlay's hot section
     * and the selection fallbacks read from it.
     */
    internal var sourceHotChips: List<FilterChip> = emptyList()
    /**
     * Copy of the history store, re-read before each hot-chip rebuild so new entries show up.
     */
    private var filterHistory: List<FilterChip> = emptyList()
    /**
     * Latest value from viewModel.rooms; renderFeed reads this field instead of the flow.
     */
    internal var rooms: List<RoomUiModel> = emptyList()
    internal var homeBanners: List<BannerItem> = emptyList()
    internal var feedBanners: List<BannerItem> = emptyList()
    internal var rankTop3: List<RankTopItem> = emptyList()
    private var showEventsNew = true
    /**
     * Draft filter that exists only while the overlay is open. Toggling, pending selection and
     * binding all return early while it is null.
     */
    private var pendingFilterState: FilterUiState? = null

    /** 仅用于诊断：renderFeed 触发次数与实际 submitList 次数 */
    private var renderFeedCallCount = 0
    private var listSubmitCount = 0
    /**
     * Last list passed to submitList, used to skip equal rebuilds. It is cleared in initView so a
     * recreated view always gets its first submit.
     */
    private var lastFeedItems: List<DiscoverListItem>? = null

    /** 创建房间 FAB：展开/收缩 */
    private var createRoomFab: DiscoverFabBinder? = null
    /**
     * Initialised in every onResume and released in onDestroyView.
     */
    private val enterMyRoomHelper = EnterMyRoomHelper()

    override fun provideViewModel(): BaseViewModel = viewModel

    /**
     * Starts disabled and is enabled only while the overlay is open, so back closes the overlay
     * instead of leaving the screen.
     */
    private val filterBackCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            closeFilterOverlay()
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentDiscoverBinding.inflate(inflater, container, false)

    override fun initView() {
        // A new view has an empty adapter, so the equality cache from an earlier view must not
        // suppress the first submit.
        lastFeedItems = null
        // The two positional callbacks open the filter overlay and apply a header hot chip
        // immediately.
        feedAdapter = DiscoverFeedAdapter(
            lifecycleOwner = viewLifecycleOwner,
            onRankMoreClick = { openH5("/rank", R.string.discover_ranking) },
            onEventCenterClick = { RouterManager.navigate(requireContext(), "/main/event_center") },
            ::openFilterOverlay,
            ::onHotSelected,
            onRoomClick = { room ->
                room.id.toLongOrNull()?.takeIf { it > 0L }?.let {
                    // Rooms whose id does not parse to a positive Long are ignored on click.
                    openRoomById(it, room.name, room.coverUrl)
                }
            },
            isParty = isParty
        )
        // Two columns for party, one for discover.
        listLayoutManager = LockableGridLayoutManager(requireContext(), if (isParty) 2 else 1).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Room rows take one span, while header, banner and footer rows take the full
                    // width. In discover mode both values are 1.
                    return if (feedAdapter.currentList.getOrNull(position) is DiscoverListItem.Room) 1 else spanCount
                }
            }
        }
        binding.rvDiscover.layoutManager = listLayoutManager
        if (isParty) {
            // Spacing decoration applies only to the party grid.
            binding.rvDiscover.addItemDecoration(PartyRoomDecoration())
        }
        binding.rvDiscover.adapter = feedAdapter
        binding.rvDiscover.itemAnimator = null
        binding.refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), ChatR.color.main_accent)
        )
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        // A pull only starts a refresh when the list cannot scroll further up, that is, when it is
        // at the top.
        binding.refreshLayout.setOnChildScrollUpCallback { _, _ ->
            binding.rvDiscover.canScrollVertically(-1)
        }
        binding.rvDiscover.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The FAB receives every delta, including upward ones, before the load-more
                // checks.
                createRoomFab?.onScrolled(dy)
                // Load-more is skipped for upward scrolls and while the overlay has locked the
                // list.
                if (dy <= 0 || !listLayoutManager.scrollEnabled) return
                val totalCount = feedAdapter.itemCount
                if (totalCount == 0) return
                val lastVisible = listLayoutManager.findLastVisibleItemPosition()
                if (lastVisible == RecyclerView.NO_POSITION) return
                // The view model is asked on every qualifying scroll event, so repeated calls near
                // the end are possible.
                if (lastVisible >= totalCount - LOAD_MORE_THRESHOLD) {
                    viewModel.loadMore()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                createRoomFab?.onScrollStateChanged(newState)
            }
        })

        createRoomFab = DiscoverFabBinder(
            btn = binding.btnCreateRoom,
            icon = binding.ivCreateRoom,
            text = binding.tvCreateRoom
        )
        binding.btnCreateRoom.onClick { enterMyRoomHelper.onClick() }
        // A room context change re-checks whether the create-room button should show. The observer
        // is bound to lifecycleToken.
        MyEvent.key("room_context_changed")
            .lifeToken(lifecycleToken)
            .observe { updateCreateRoomFabVisible() }
        binding.filterOverlay.viewFilterDim.onClick { closeFilterOverlay() }
        binding.filterOverlay.btnToggleCountry.onClick(0L) { toggleCountryExpanded() }
        binding.filterOverlay.btnConfirmFilter.onClick { confirmFilterSelection() }
        // Registered against viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, filterBackCallback)
    }

    private fun openRoomById(
        roomId: Long,
        roomTitle: String? = null,
        roomCover: String? = null
    ) {
        // Returns quietly when the fragment is no longer attached.
        val ctx = context ?: return
        // Background preload is requested before launching the room, and is skipped when no room
        // service is registered.
        RouterManager.getService(IRoomService::class.java)?.preloadRoomBg(ctx, roomId)
        RoomLauncher.open(ctx, roomId, title = roomTitle, cover = roomCover)
    }

    /**
     * History is loaded before the first hot-chip build so history chips appear in the header from
     * the first render, which shows only the header until data arrives.
     */
    override fun initData() {
        filterHistory = DiscoverFilterHistoryStore.getAll()
        filterState = filterState.copy(hotChips = buildHotChips(filterState))
        renderFeed(keepOverlay = false, reason = "initData")
        // Home banners and the top-3 ranking exist only in the discover header.
        if (!isParty) {
            viewModel.loadHomeBanners()
            viewModel.loadRankTop3()
        }
        viewModel.loadFeedBanners()
        viewModel.loadLanguages()
        viewModel.loadCountries()
        viewModel.loadHotRegions()
    }

    /**
     * Each flow runs in its own child coroutine. All of them stop below STARTED and restart on the
     * next start, when each state flow delivers its current value again and triggers a re-render.
     */
    override fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.hotRegions.collect { hot ->
                        sourceHotChips = hot
                        // The fragment's current filterState is passed in; updateFilterOptions
                        // rebuilds hot chips from the new sourceHotChips.
                        updateFilterOptions(filterState, reason = "hotRegions")
                    }
                }
                launch {
                    viewModel.languages.collect { langs ->
                        val languageChips = FilterBuilder.buildLanguageChips(langs)
                        updateFilterOptions(
                            filterState.copy(languageChips = languageChips),
                            reason = "languages"
                        )
                    }
                }
                launch {
                    viewModel.countries.collect { countries ->
                        val countryChips = FilterBuilder.buildCountryChips(countries)
                        updateFilterOptions(
                            filterState.copy(countryChips = countryChips),
                            reason = "countries"
                        )
                    }
                }
                launch {
                    viewModel.defaultHotRegionId.collect {
                        // The value itself is unused: ensureFilterSelection reads
                        // defaultHotRegionId.value directly when nothing else is selected.
                        updateFilterOptions(filterState, reason = "defaultHotRegionId")
                    }
                }
                launch {
                    viewModel.rooms.collect { list ->
                        rooms = list
                        renderFeed(keepOverlay = true, reason = "rooms")
                    }
                }
                launch {
                    viewModel.homeBanners.collect { list ->
                        homeBanners = list
                        renderFeed(keepOverlay = true, reason = "homeBanners")
                    }
                }
                launch {
                    viewModel.feedBanners.collect { list ->
                        feedBanners = list
                        renderFeed(keepOverlay = true, reason = "feedBanners")
                    }
                }
                launch {
                    viewModel.rankTop3.collect { list ->
                        rankTop3 = list
                        renderFeed(keepOverlay = true, reason = "rankTop3")
                    }
                }
                launch {
                    viewModel.hasMore.collect {
                        renderFeed(keepOverlay = true, reason = "hasMore")
                    }
                }
                launch {
                    viewModel.loadingMore.collect {
                        renderFeed(keepOverlay = true, reason = "loadingMore")
                    }
                }
                launch {
                    viewModel.refreshing.collect { refreshing ->
                        if (!refreshing) {
                            binding.refreshLayout.isRefreshing = false
                        }
                        renderFeed(keepOverlay = true, reason = "refreshing")
                    }
                }
                launch {
                    viewModel.roomCtx.collect {
                        // Any room context change drops the helper's cached state.
                        EnterMyRoomHelper.clearCache()
                    }
                }
                launch {
                    viewModel.loading.collect {
                        renderFeed(keepOverlay = true, reason = "loading")
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-initialised on each resume; the callback switches the FAB between its has-room and
        // no-room states.
        enterMyRoomHelper.init(requireContext()) { hasRoom -> createRoomFab?.bindState(hasRoom) }
        updateCreateRoomFabVisible()
    }

    override fun onPause() {
        // Closing on pause discards the draft, so returning shows the applied filter with the list
        // unlocked.
        if (filterState.expanded) {
            closeFilterOverlay()
        }
        super.onPause()
    }

    private fun updateCreateRoomFabVisible() {
        // A non-zero current room id means the user is in a voice room. If the service is absent,
        // the safe call gives null, which also counts as not equal to 0 and hides the button.
        val inVoiceRoom = RouterManager.getService(IRoomService::class.java)?.currentRoomId() != 0L
        binding.btnCreateRoom.isVisible = !inVoiceRoom
    }

    override fun onDestroyView() {
        (activity as? HomeActivity)?.setBottomNavVisible(true)
        createRoomFab?.cancel()
        createRoomFab = null
        enterMyRoomHelper.release()
        super.onDestroyView()
    }

    /**
     * Thanks to ensureFilterSelection, at most one of the three ids is non-null. A hot id that is
     * not numeric is sent as null.
     */
    private fun reloadRooms() {
        viewModel.loadRooms(
            hotRegionId = filterState.selectedHotId?.toLongOrNull(),
            countryId = filterState.selectedCountryId,
            languageId = filterState.selectedLanguageId
        )
    }

    /**
     * Records the old selection, rebuilds hot chips, repairs the selection, syncs the draft,
     * re-renders, and reloads only if the selection id or type changed or reloadAfterUpdate is
     * set. For example, if a selected country vanishes from a new country list, the selection
     * falls back to a hot region and the type change forces a reload.
     */
    internal fun updateFilterOptions(
        nextState: FilterUiState,
        reason: String,
        reloadAfterUpdate: Boolean = false
    ) {
        val previousSelectedId = filterState.selectedFilterId()
        val previousSelectedType = filterState.selectedFilterType()

        // Selections made elsewhere may have added history entries since the last rebuild.
        filterHistory = DiscoverFilterHistoryStore.getAll()

        filterState = ensureFilterSelection(
            nextState.copy(hotChips = buildHotChips(nextState))
        )
        syncPendingFilterOptions()
        if (filterState.expanded) {
            bindFilterOverlay()
        }

        renderFeed(keepOverlay = filterState.expanded, reason = reason)

        if (
            reloadAfterUpdate ||
            previousSelectedId != filterState.selectedFilterId() ||
            previousSelectedType != filterState.selectedFilterType()
        ) {
            reloadRooms()
        }
    }

    /**
     * Order is the all-region chip, then history chips, then the remaining hot chips. History
     * entries take the matching live option chip when one exists, otherwise their stored copy,
     * flagged isHistory either way. Example: hot [All, A, B] with history [B, country X] gives
     * [All, B*, X*, A].
     */
    private fun buildHotChips(state: FilterUiState): List<FilterChip> {
        val optionChips = sourceHotChips + state.countryChips + state.languageChips
        val history = filterHistory.map { history ->
            optionChips.find { it.id == history.id && it.filterType == history.filterType }
                ?.copy(isHistory = true)
                ?: history.copy(isHistory = true)
        }
        val historyKeys = history.map { it.filterType to it.id }.toSet()
        val allRegion = sourceHotChips.find { it.isAllRegion }
        // Hot chips already shown as history entries are dropped here, matched on type plus id.
        val hotWithoutHistory = sourceHotChips.filter { !it.isAllRegion && (it.filterType to it.id) !in historyKeys }

        return buildList {
            allRegion?.let(::add)
            addAll(history)
            addAll(hotWithoutHistory)
        }
    }

    /**
     * Picks exactly one selection by priority: a hot id present in hotChips as HOT, then a country
     * id in countryChips, then a language id in languageChips, then preferredHotId if found in
     * sourceHotChips, then the all-region chip, then the first hot chip. With no hot chips at all,
     * every id ends up null.
     */
    private fun ensureFilterSelection(
        state: FilterUiState,
        preferredHotId: String? = viewModel.defaultHotRegionId.value
    ): FilterUiState {
        // This check uses state.hotChips, which includes history, while the preferred and fallback
        // steps use sourceHotChips only.
        state.selectedHotId?.takeIf { id ->
            state.hotChips.any { it.id == id && it.filterType == FilterType.HOT }
        }?.let { return state.copy(selectedHotId = it, selectedCountryId = null, selectedLanguageId = null) }

        state.selectedCountryId?.takeIf { id -> state.countryChips.any { it.id == id } }
            ?.let { return state.copy(selectedHotId = null, selectedCountryId = it, selectedLanguageId = null) }

        state.selectedLanguageId?.takeIf { id -> state.languageChips.any { it.id == id } }
            ?.let { return state.copy(selectedHotId = null, selectedCountryId = null, selectedLanguageId = it) }

        preferredHotId?.takeIf { id -> sourceHotChips.any { it.id == id } }
            ?.let { return state.copy(selectedHotId = it, selectedCountryId = null, selectedLanguageId = null) }

        val fallbackHotId = sourceHotChips.firstOrNull { it.isAllRegion }?.id
            ?: sourceHotChips.firstOrNull()?.id
        return state.copy(selectedHotId = fallbackHotId, selectedCountryId = null, selectedLanguageId = null)
    }

    private fun openH5(route: String, titleRes: Int) {
        // Without a web view service the click does nothing.
        val webService = RouterManager.getService(IWebViewService::class.java) ?: return
        webService.openWebView(
            context = requireContext(),
            url = H5Config.url(route),
            title = getString(titleRes),
            fullscreen = false
        )
    }

    internal fun openFilterOverlay() {
        // The draft starts as a copy of the applied state, so edits can be thrown away on close.
        filterState = filterState.copy(expanded = true)
        pendingFilterState = filterState
        // Countries are requested again on each open, and the result reaches the draft through
        // syncPendingFilterOptions.
        viewModel.loadCountries()
        bindFilterOverlay()
        binding.filterOverlay.root.visibility = View.VISIBLE
        setListScrollEnabled(false)
        filterBackCallback.isEnabled = true
        (activity as? HomeActivity)?.setBottomNavVisible(false)
        binding.filterOverlay.layoutFilterPanel.apply {
            // Cancelling first stops a previous animation from fighting the new one on repeated
            // opens.
            animate().cancel()
            // Posted so the panel has been measured; it starts one full height below and slides to
            // zero.
            post {
                translationY = height.toFloat()
                animate()
                    .translationY(0f)
                    .setDuration(FILTER_ANIMATION_DURATION_MS)
                    .start()
            }
        }
        binding.filterOverlay.viewFilterDim.apply {
            animate().cancel()
            // The dim layer fades from transparent over the same duration.
            alpha = 0f
            animate()
                .alpha(1f)
                .setDuration(FILTER_ANIMATION_DURATION_MS)
                .start()
        }
    }

    /**
     * Hides immediately with no reverse animation and leaves the applied filter and rooms
     * untouched.
     */
    private fun closeFilterOverlay() {
        filterState = filterState.copy(expanded = false)
        pendingFilterState = null
        binding.filterOverlay.root.visibility = View.GONE
        setListScrollEnabled(true)
        filterBackCallback.isEnabled = false
        (activity as? HomeActivity)?.setBottomNavVisible(true)
    }

    private fun setListScrollEnabled(enabled: Boolean) {
        listLayoutManager.scrollEnabled = enabled
        // Disables pull-to-refresh together with list scrolling, so neither works behind the
        // overlay.
        binding.refreshLayout.isEnabled = enabled
    }

    private fun toggleCountryExpanded() {
        // Only the draft flag changes; the applied state keeps its own countryExpanded value.
        pendingFilterState = pendingFilterState?.copy(countryExpanded = !pendingFilterState!!.countryExpanded) ?: return
        bindFilterOverlay()
    }

    /**
     * A header chip applies at once, bypassing the overlay draft.
     */
    internal fun onHotSelected(chip: FilterChip) {
        onFilterSelected(chip)
    }

    private fun onFilterSelected(chip: FilterChip) {
        // Tapping the chip that is already selected, by id and type, does nothing, so no reload
        // happens.
        if (chip.id == filterState.selectedFilterId() && chip.filterType == filterState.selectedFilterType()) return
        filterState = when (chip.filterType) {
            FilterType.HOT -> filterState.copy(selectedHotId = chip.id, selectedCountryId = null, selectedLanguageId = null)
            FilterType.COUNTRY -> filterState.copy(selectedHotId = null, selectedCountryId = chip.id, selectedLanguageId = null)
            FilterType.LANGUAGE -> filterState.copy(selectedHotId = null, selectedCountryId = null, selectedLanguageId = chip.id)
        }
        // History is written before hot chips are rebuilt so the new entry shows up in the header
        // immediately.
        DiscoverFilterHistoryStore.add(chip)
        filterHistory = DiscoverFilterHistoryStore.getAll()
        filterState = filterState.copy(hotChips = buildHotChips(filterState))
        reloadRooms()
        renderFeed(keepOverlay = false, reason = "onFilterSelected")
    }

    /**
     * Edits only the draft and rebinds the overlay. History, the list and rooms change only on
     * confirm, and nothing happens while the overlay is closed.
     */
    internal fun onPendingFilterSelected(chip: FilterChip) {
        if (chip.id == pendingFilterState?.selectedFilterId() && chip.filterType == pendingFilterState?.selectedFilterType()) return
        pendingFilterState = when (chip.filterType) {
            FilterType.HOT -> pendingFilterState?.copy(selectedHotId = chip.id, selectedCountryId = null, selectedLanguageId = null)
            FilterType.COUNTRY -> pendingFilterState?.copy(selectedHotId = null, selectedCountryId = chip.id, selectedLanguageId = null)
            FilterType.LANGUAGE -> pendingFilterState?.copy(selectedHotId = null, selectedCountryId = null, selectedLanguageId = chip.id)
        } ?: return
        bindFilterOverlay()
    }

    private fun confirmFilterSelection() {
        val pending = pendingFilterState ?: return
        // Looks up the chosen chip among live hot, country and language chips to store in history;
        // if nothing matches, no entry is added.
        val selectedChip = (sourceHotChips + pending.countryChips + pending.languageChips)
            .find { it.id == pending.selectedFilterId() && it.filterType == pending.selectedFilterType() }
        selectedChip?.let { DiscoverFilterHistoryStore.add(it) }
        filterHistory = DiscoverFilterHistoryStore.getAll()

        // The draft becomes the applied state with the overlay flag cleared and hot chips rebuilt
        // from fresh history.
        filterState = pending.copy(expanded = false, hotChips = buildHotChips(pending))
        pendingFilterState = null
        binding.filterOverlay.root.visibility = View.GONE
        setListScrollEnabled(true)
        filterBackCallback.isEnabled = false
        (activity as? HomeActivity)?.setBottomNavVisible(true)
        renderFeed(keepOverlay = false, reason = "confirmFilterSelection")
        // Rooms reload on every confirm, even when the selection equals the previous one.
        reloadRooms()
    }

    /**
     * The draft keeps its own selection but takes the newest chip lists. If its choice has
     * disappeared, ensureFilterSelection falls back to the applied hot id.
     */
    private fun syncPendingFilterOptions() {
        val pending = pendingFilterState ?: return
        pendingFilterState = ensureFilterSelection(
            pending.copy(
                hotChips = filterState.hotChips,
                countryChips = filterState.countryChips,
                languageChips = filterState.languageChips
            ),
            preferredHotId = filterState.selectedHotId
        )
    }

    /**
     * The hot section lists sourceHotChips without history entries. Every chip tap goes to
     * onPendingFilterSelected, so only the draft changes.
     */
    private fun bindFilterOverlay() {
        val state = pendingFilterState ?: return
        val overlay = binding.filterOverlay

        DiscoverChipBinder.bindFlow(
            container = overlay.layoutHotChips,
            chips = sourceHotChips,
            selectedId = state.selectedHotId,
            filterType = FilterType.HOT,
            onChipSelected = { onPendingFilterSelected(it) }
        )

        // Shows the first COUNTRY_COLLAPSED_COUNT chips unless the draft has the country section
        // expanded.
        DiscoverChipBinder.bindExpandableFlow(
            container = overlay.layoutCountryChips,
            chips = state.countryChips,
            selectedId = state.selectedCountryId,
            collapsedCount = COUNTRY_COLLAPSED_COUNT,
            expanded = state.countryExpanded,
            onChipSelected = { onPendingFilterSelected(it) }
        )

        DiscoverChipBinder.bindFlow(
            container = overlay.layoutLanguageChips,
            chips = state.languageChips,
            selectedId = state.selectedLanguageId,
            filterType = FilterType.LANGUAGE,
            onChipSelected = { onPendingFilterSelected(it) }
        )

        // The label and chevron both follow the draft's countryExpanded flag.
        overlay.tvToggleCountry.setText(if (state.countryExpanded) R.string.discover_collapse else R.string.discover_expand)
        overlay.ivToggleCountry.setImageResource(
            if (state.countryExpanded) ChatR.drawable.ic_discover_chevron_up
            else ChatR.drawable.ic_discover_chevron_down
        )
    }

    /**
     * Builds the header, the rooms with at most one banner row, and an optional footer. Example in
     * discover mode with 5 rooms and banners loaded: header, r0, r1, r2, banner, r3, r4, then a
     * footer if its conditions hold.
     */
    internal fun renderFeed(keepOverlay: Boolean = false, reason: String = "") {
        renderFeedCallCount++
        LogUtils.d("renderFeed 触发 #$renderFeedCallCount reason=$reason keepOverlay=$keepOverlay")
        // The header always gets a collapsed filter, so opening or closing the overlay alone does
        // not change list equality.
        val listFilterState = filterState.copy(expanded = false)
        val items = buildList {
            add(DiscoverListItem.Header(homeBanners, listFilterState, showEventsNew, rankTop3, showPromotions = !isParty))
            rooms.forEachIndexed { index, room ->
                add(DiscoverListItem.Room(room))
                val bannerInsertAfter = if (isParty) 1 else FEED_BANNER_AFTER_INDEX
                // At least one room must follow the banner. In party mode with exactly 2 rooms,
                // the size is not above 2, so no banner row is added.
                if (index == bannerInsertAfter && rooms.size > bannerInsertAfter + 1 && feedBanners.isNotEmpty()) {
                    add(DiscoverListItem.FeedBanner(feedBanners))
                }
            }
            loadMoreFooter()?.let(::add)
        }

        // Skipping relies on the items' equals. An equal rebuild sends nothing to the adapter.
        val unchanged = items == lastFeedItems
        if (unchanged) {
            LogUtils.d("列表内容未变化，跳过 submitList reason=$reason")
        } else {
            lastFeedItems = items
            listSubmitCount++
            LogUtils.d("列表真正刷新 submitList #$listSubmitCount itemCount=${items.size} reason=$reason")
            feedAdapter.submitList(items)
        }
        // When the overlay is open, chip lists may have changed, so it is rebound along with the
        // list.
        if (keepOverlay && filterState.expanded) {
            bindFilterOverlay()
        }
    }

    /**
     * Reads the view model's current values rather than the fragment's fields.
     */
    private fun loadMoreFooter(): DiscoverListItem.LoadMore? {
        // An empty list shows no footer.
        if (rooms.isEmpty()) return null
        return when {
            // A load in progress wins over every other state.
            viewModel.loadingMore.value -> DiscoverListItem.LoadMore(DiscoverLoadState.LOADING)
            // NO_MORE shows only when paging has ended and no refresh is running. In every other
            // case there is no footer.
            !viewModel.hasMore.value && !viewModel.refreshing.value -> {
                DiscoverListItem.LoadMore(DiscoverLoadState.NO_MORE)
            }
            else -> null
        }
    }
}
