/*
 * Loads one page of store friend candidates for a tab, ready for display. The recent tab is built
 * locally from the message service's recent-contacts flow and paged in memory; the other tabs ask
 * UserRepository for a server page. Both paths map entries through StoreFriendMapper, drop entries
 * it rejects, remove the signed-in user and keep one entry per userId.
 */
package com.fendavia.main.store.data

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.model.ImRecentContact
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.main.store.mapper.StoreFriendMapper
import com.fendavia.main.store.model.StoreFriendPage
import com.fendavia.main.store.model.StoreFriendTab
import com.fendavia.main.store.model.StoreFriendUi
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import kotlinx.coroutines.flow.StateFlow

class StoreFriendRepository {
    private val users: UserRepository by lazy { UserRepository() }

    fun recentContacts(): StateFlow<List<ImRecentContact>>? =
        RouterManager.getService(IMessageService::class.java)?.recentContacts()

    suspend fun load(
        tab: StoreFriendTab,
        page: Int,
        pageSize: Int,
        keyword: String
    ): ApiResult<StoreFriendPage> {
        // Read once per call so every tab excludes the current account.
        val selfId = MmkvAccountStore.getUserId()
        if (tab == StoreFriendTab.RECENT) {
            // A missing message service or an empty flow gives an empty page with hasMore false.
            // The keyword matches the nickname ignoring case or any digits of the userId.
            val contacts = (recentContacts()?.value.orEmpty())
                .mapNotNull(StoreFriendMapper::toUi)
                .filter { it.userId != selfId }
                .distinctBy(StoreFriendUi::userId)
                .filter { keyword.isBlank() || it.nickname.contains(keyword, true) || it.userId.toString().contains(keyword) }
            // Pages are 1-based, e.g. page 2 with pageSize 20 gives from 20, items 20 to 39, and
            // hasMore when 40 is less than the filtered count.
            val from = (page - 1) * pageSize
            return ApiResult.Success(StoreFriendPage(contacts.drop(from).take(pageSize), from + pageSize < contacts.size))
        }
        return when (val result = when (tab) {
            StoreFriendTab.FRIENDS -> users.friendsPage(keyword, page, pageSize)
            StoreFriendTab.FOLLOWING -> users.followPage(keyword, page, pageSize)
            StoreFriendTab.FOLLOWERS -> users.fansPage(keyword, page, pageSize)
            // Never reached because RECENT returns above, but the inner when must cover every tab.
            StoreFriendTab.RECENT -> error("Recent is handled locally")
        }) {
            is ApiResult.Error -> result
            is ApiResult.Success -> {
                val raw = result.data.list.orEmpty()
                val list = raw.mapNotNull(StoreFriendMapper::toUi)
                    .filter { it.userId != selfId }.distinctBy(StoreFriendUi::userId)
                val total = result.data.total
                // With a total, page 3 of 20 against total 55 gives 60 < 55, so no more. Without
                // one, a full raw page counts as more; raw is used because filtering can shorten
                // the list.
                val hasMore = if (total != null) page.toLong() * pageSize < total else raw.size >= pageSize
                ApiResult.Success(StoreFriendPage(list, hasMore))
            }
        }
    }
}
