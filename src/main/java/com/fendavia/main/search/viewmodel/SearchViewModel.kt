/*
 * Searches users by a trimmed keyword through the repository, retrying once on transient errors,
 * and publishes either one chosen user or Empty through uiState. A sequence counter discards
 * results from searches that a newer search has superseded. Each successful search adds the
 * keyword to the local history store, and history is then re-read from that store. The history
 * list stays empty until loadHistory fills it.
 */
package com.fendavia.main.search.viewmodel

import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.main.data.repository.UserSearchRepository
import com.fendavia.main.search.data.SearchHistoryStore
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 搜索页：按关键字搜索用户，优先匹配 ID，并保存本地最近搜索。
 */
class SearchViewModel : BaseViewModel() {

    private val repository = UserSearchRepository()
    /**
     * Incremented for each accepted search. A launch publishes only if its captured seq still
     * equals this value, so the latest search wins.
     */
    private var searchSeq = 0

    private val _uiState = MutableStateFlow<SearchUiState>(SearchUiState.Idle)
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private val _history = MutableStateFlow<List<String>>(emptyList())
    val history: StateFlow<List<String>> = _history.asStateFlow()

    fun loadHistory() {
        _history.value = SearchHistoryStore.getAll()
    }

    fun search(keyword: String) {
        val id = keyword.trim()
        // Blank input returns early, leaving the state and the counter unchanged.
        if (id.isEmpty()) return

        val seq = ++searchSeq
        LogUtils.i("搜索用户 keyword=$id", TAG)
        launchWithLoading {
            var result = repository.searchUser(id)

            if (result is ApiResult.Error && shouldRetry(result)) {
                LogUtils.w("搜索失败，重试一次 code=${result.code} msg=${result.message}", TAG)
                result = repository.searchUser(id)
            }

            // 已有更新的搜索时丢弃本次结果
            if (seq != searchSeq) return@launchWithLoading

            when (result) {
                is ApiResult.Success -> {
                    // History is recorded for any successful response, even one that ends as
                    // Empty.
                    rememberHistory(id)
                    val list = result.data.list.orEmpty()
                    // An ID match is preferred. For keyword "42" and list [u7, u42], u42 is
                    // chosen. With no ID match the first item is used, and a null or empty list
                    // gives Empty.
                    val exact = list.firstOrNull { it.id?.toString() == id }
                    val selected = exact ?: list.firstOrNull()
                    _uiState.value = if (selected != null) {
                        SearchUiState.Hit(selected)
                    } else {
                        SearchUiState.Empty
                    }
                    LogUtils.i(
                        "搜索完成 keyword=$id resultCount=${list.size} hit=${_uiState.value is SearchUiState.Hit}",
                        TAG,
                    )
                }
                is ApiResult.Error -> {
                    LogUtils.w(
                        "搜索失败 keyword=$id code=${result.code} msg=${result.message}",
                        TAG,
                    )
                    // On error, uiState keeps its previous value and only a message is posted.
                    postError(result.message)
                }
            }
        }
    }

    fun clearHistory() {
        SearchHistoryStore.clear()
        _history.value = emptyList()
    }

    fun resetToIdle() {
        _uiState.value = SearchUiState.Idle
    }

    private fun rememberHistory(id: String) {
        SearchHistoryStore.add(id)
        _history.value = SearchHistoryStore.getAll()
    }

    /**
     * Retries on an IOException, any 5xx code, or code -1. For example, code 404 is not retried.
     */
    private fun shouldRetry(error: ApiResult.Error): Boolean =
        error.throwable is IOException || error.code in 500..599 || error.code == -1

    private companion object {
        const val TAG = "Home"
    }
}
