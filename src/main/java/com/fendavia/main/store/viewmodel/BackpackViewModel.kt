/*
 * Manages the backpack screen: it loads owned decoration assets for every store category and lets
 * the user wear or remove one at a time. refresh requests each decoration type in parallel and
 * merges the results into the state flow, keeping earlier items for types that fail. toggle sends
 * a use or deactivate request, updates item states in place, notifies other profile holders and
 * then calls refresh. The two jobs exclude each other: a running operation blocks refresh and
 * toggle, and toggle cancels any running refresh. Error texts go out one at a time through a
 * buffered channel exposed as messages.
 */
package com.fendavia.main.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.model.AvatarFrameChanged
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.goods.GoodsRepository
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.main.store.mapper.BackpackMapper
import com.fendavia.main.store.model.BackpackAssetState
import com.fendavia.main.store.model.BackpackItemUi
import com.fendavia.main.store.model.BackpackState
import com.fendavia.main.store.model.StoreCategory
import com.fendavia.main.store.model.StoreDecorationType
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BackpackViewModel : BaseViewModel() {
    private val repository: GoodsRepository by lazy { GoodsRepository() }
    private val _state = MutableStateFlow(BackpackState())
    val state = _state.asStateFlow()
    /**
     * Buffered so that sending from the coroutines does not suspend while no collector is reading;
     * receiveAsFlow hands each message to one collector only.
     */
    private val errors = Channel<String>(Channel.BUFFERED)
    val messages = errors.receiveAsFlow()
    private var refreshJob: Job? = null
    private var operationJob: Job? = null
    /**
     * Holds only the categories that have a decoration type, and refresh makes one backpack
     * request for each of them.
     */
    private val types = StoreCategory.entries.mapNotNull { it.decorationType }

    fun refresh() {
        // A running wear or remove blocks refresh, because toggle triggers its own refresh when it
        // finishes.
        if (operationJob?.isActive == true) return
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _state.update { it.copy(loading = true, failedTypes = emptySet()) }
            // All types are requested at once, and awaitAll waits for every request before any
            // merging starts.
            val results = types.map { type -> async { type to repository.backpack(type.value) } }.awaitAll()
            val previous = _state.value.items
            // A failed type keeps the items it had before
            val items = results.flatMap { (type, result) ->
                when (result) {
                    is ApiResult.Success -> result.data.mapNotNull { BackpackMapper.toUi(it, type) }
                    is ApiResult.Error -> previous.filter { it.product.decorationType == type }
                }
            }
            // Failed types are stored as a set, so the state can show which categories are stale
            // even though their old items remain.
            val failedTypes = results.filter { it.second is ApiResult.Error }.map { it.first }
            _state.update { it.copy(loading = false, items = items, failedTypes = failedTypes.toSet()) }
            if (failedTypes.isNotEmpty()) LogUtils.w("背包加载失败 type=${failedTypes.joinToString()}", TAG)
            // Only the first error message is sent, and only when there are items to show.
            if (items.isNotEmpty()) results.firstNotNullOfOrNull { it.second as? ApiResult.Error }?.let { errors.send(it.message) }
        }
    }

    fun toggle(assetId: Long) {
        if (operationJob?.isActive == true) return
        // The item is captured as it is now, and every later decision in the job uses this
        // snapshot.
        val item = _state.value.items.firstOrNull { it.assetId == assetId } ?: return
        if (item.state == BackpackAssetState.EXPIRED) return
        // Cancelling the refresh stops a stale list from overwriting the result of the toggle. The
        // cancelled refresh never clears loading, so the next step resets it.
        refreshJob?.cancel()
        operationJob = viewModelScope.launch {
            _state.update { it.copy(loading = false, updating = true) }
            try {
                // An IN_USE item is removed, and an IDLE item is worn. EXPIRED items were already
                // rejected above.
                val deactivate = item.state == BackpackAssetState.IN_USE
                LogUtils.i("背包${if (deactivate) "卸下" else "佩戴"}开始 assetId=${item.assetId} type=${item.product.decorationType}", TAG)
                val result = if (deactivate) repository.deactivate(item.assetId) else repository.use(item.assetId)
                when (result) {
                    is ApiResult.Success -> {
                        _state.update { state -> state.copy(items = state.items.map { backpack ->
                            when {
                                backpack.assetId == item.assetId -> backpack.copy(state = if (deactivate) BackpackAssetState.IDLE else BackpackAssetState.IN_USE)
                                // Wearing an item sets any other IN_USE item of the same
                                // decoration type back to IDLE. For example, wearing frame B while
                                // frame A is in use leaves B IN_USE and A IDLE.
                                !deactivate && backpack.product.decorationType == item.product.decorationType && backpack.state == BackpackAssetState.IN_USE ->
                                    backpack.copy(state = BackpackAssetState.IDLE)
                                else -> backpack
                            }
                        }) }
                        // Removing an avatar frame or ride passes nulls, which clears it
                        // elsewhere. Chat bubbles only trigger a reload of the user's info.
                        when (item.product.decorationType) {
                            StoreDecorationType.AVATAR_FRAME -> MyEvent.post(
                                "global_refresh_my_info",
                                AvatarFrameChanged(if (deactivate) null else item.product.animationUrl, if (deactivate) null else item.product.imageUrl)
                            )
                            StoreDecorationType.RIDE -> MyInfoStore.updateCar(
                                if (deactivate) null else item.product.animationUrl,
                                if (deactivate) null else item.product.imageUrl
                            )
                            StoreDecorationType.CHAT_BUBBLE -> MyInfoStore.refresh()
                            else -> Unit
                        }
                    }
                    is ApiResult.Error -> {
                        LogUtils.w("背包${if (deactivate) "卸下" else "佩戴"}失败 assetId=${item.assetId} code=${result.code} msg=${result.message}", TAG)
                        errors.send(result.message)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("背包操作异常 assetId=${item.assetId}", e, TAG)
                errors.send(e.message.orEmpty())
            } finally {
                // The finally block clears updating on success, on an error result and on an
                // exception alike.
                _state.update { it.copy(updating = false) }
            }
            // The job is still active while this runs, so operationJob is cleared first. Otherwise
            // the guard in refresh would return without reloading.
            operationJob = null
            refresh()
        }
    }

    private companion object {
        const val TAG = "Store"
    }
}
