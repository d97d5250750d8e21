/*
 * Keeps the goods list of each shelf and each decoration type, plus a balance, as StateFlows for
 * the UI. load and loadCategory share one path: return early if that key's job is still active or
 * its data is loaded without a retry, mark it loading, launch a repository call in viewModelScope,
 * then replace the key's state with mapped products or mark it failed. refreshBalance cancels any
 * earlier balance job so that only the newest request can write.
 */
package com.fendavia.main.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.goods.GoodsRepository
import com.fendavia.data.user.UserRepository
import com.fendavia.main.store.mapper.StoreProductMapper
import com.fendavia.main.store.model.StoreDecorationType
import com.fendavia.main.store.model.StoreGoodsState
import com.fendavia.main.store.model.StoreShelf
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Dynamic goods state for store shelves. */
class StoreViewModel(
    private val balanceLoader: (suspend () -> ApiResult<Long>)? = null
) : BaseViewModel() {

    /**
     * Both repositories are built on first use; userRepository is never built for the balance if a
     * balanceLoader was passed in.
     */
    private val goodsRepository by lazy { GoodsRepository() }
    private val userRepository by lazy { UserRepository() }
    /**
     * Finished jobs stay in the map, so the guard checks isActive rather than whether an entry is
     * present.
     */
    private val requests = mutableMapOf<StoreShelf, Job>()
    private val categoryRequests = mutableMapOf<StoreDecorationType, Job>()
    private var balanceRequest: Job? = null

    /**
     * Every enum entry starts with an empty state, so getValue in load and loadCategory cannot
     * miss a key.
     */
    private val _states = MutableStateFlow(StoreShelf.entries.associateWith { StoreGoodsState() })
    val states: StateFlow<Map<StoreShelf, StoreGoodsState>> = _states.asStateFlow()

    private val _categoryStates =
        MutableStateFlow(StoreDecorationType.entries.associateWith { StoreGoodsState() })
    val categoryStates: StateFlow<Map<StoreDecorationType, StoreGoodsState>> =
        _categoryStates.asStateFlow()

    /**
     * Stays 0 until the first success; an error keeps the last value shown.
     */
    private val _balance = MutableStateFlow(0L)
    val balance: StateFlow<Long> = _balance.asStateFlow()

    fun refreshBalance() {
        // Without this, a slower earlier call could finish last and overwrite a newer balance.
        balanceRequest?.cancel()
        balanceRequest = viewModelScope.launch {
            // The injected loader, when set, takes the place of the repository call.
            when (val result = balanceLoader?.invoke() ?: userRepository.balance()) {
                is ApiResult.Success -> _balance.value = result.data
                is ApiResult.Error -> LogUtils.w(
                    "商城余额加载失败 code=${result.code} msg=${result.message}",
                    TAG
                )
            }
        }
    }

    fun load(shelf: StoreShelf, retry: Boolean = false) {
        val running = requests[shelf]
        if (running?.isActive == true) return
        val current = _states.value.getValue(shelf)
        // A loaded shelf with retry=false returns here; retry=true reloads even after a success.
        if (current.loaded && !retry) return
        // Old products stay visible while loading, and any earlier failed flag is cleared.
        update(shelf, current.copy(loading = true, failed = false))
        requests[shelf] = viewModelScope.launch {
            when (val result = goodsRepository.list(shelf.tag)) {
                is ApiResult.Success -> {
                    // Items the mapper turns into null are dropped, so the list can be shorter
                    // than the response.
                    val products = result.data.mapNotNull { StoreProductMapper.toUi(it) }
                    update(
                        shelf,
                        StoreGoodsState(
                            products = products,
                            loaded = true
                        )
                    )
                }

                is ApiResult.Error -> {
                    LogUtils.w(
                        "商城列表加载失败 shelf=${shelf.name} code=${result.code} msg=${result.message}",
                        TAG
                    )
                    // current is the snapshot taken before launch, so a failure keeps its earlier
                    // products and loaded flag.
                    update(shelf, current.copy(loading = false, failed = true))
                }
            }
        }
    }

    fun loadCategory(type: StoreDecorationType, retry: Boolean = false) {
        val running = categoryRequests[type]
        if (running?.isActive == true) return
        val current = _categoryStates.value.getValue(type)
        if (current.loaded && !retry) return
        updateCategory(type, current.copy(loading = true, failed = false))
        categoryRequests[type] = viewModelScope.launch {
            when (val result = goodsRepository.list(
                type = type.value
            )) {
                is ApiResult.Success -> {
                    val products = result.data.mapNotNull {
                        // Each product is tagged with the requested type.
                        StoreProductMapper.toUi(it)?.copy(decorationType = type)
                    }
                    updateCategory(
                        type,
                        StoreGoodsState(
                            products = products,
                            loaded = true
                        )
                    )
                }

                is ApiResult.Error -> {
                    LogUtils.w(
                        "商城分类加载失败 type=${type.name} code=${result.code} msg=${result.message}",
                        TAG
                    )
                    updateCategory(type, current.copy(loading = false, failed = true))
                }
            }
        }
    }

    private fun update(shelf: StoreShelf, state: StoreGoodsState) {
        // Builds a new map with one entry replaced, so collectors get a new value.
        _states.update { it + (shelf to state) }
    }

    private fun updateCategory(type: StoreDecorationType, state: StoreGoodsState) {
        _categoryStates.update { it + (type to state) }
    }

    private companion object {
        const val TAG = "Store"
    }
}
