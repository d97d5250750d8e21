/*
 * Loads pages of users for a room-sharing picker, one tab at a time. loadUsers dispatches on the
 * tab type. Recent contacts come from the message service's cached list and are filtered and paged
 * in memory. Friends, following and followers are fetched page by page from RoomApi through
 * safeCall and converted by toUsers.
 */
package com.fendavia.room.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.network.client.NetworkManager
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.api.RoomApi
import com.fendavia.room.mapper.RoomShareMapper
import com.fendavia.room.model.RoomShareTabType
import com.fendavia.room.model.RoomShareUser
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService

class RoomShareRepository : BaseRepository() {
  /**
   * Created on first use, so the recent tab never builds the API.
   */
  private val api by lazy { NetworkManager.createApi(RoomApi::class.java) }

  suspend fun loadUsers(
    type: RoomShareTabType,
    pageNo: Int,
    pageSize: Int,
    keyword: String,
  ): ApiResult<List<RoomShareUser>> = when (type) {
    RoomShareTabType.RECENT -> recentPage(pageNo, pageSize, keyword)
    RoomShareTabType.FRIENDS -> safeCall { api.friendsPage(keyword, pageNo, pageSize) }.toUsers()
    RoomShareTabType.FOLLOWING -> safeCall { api.followPage(keyword, pageNo, pageSize) }.toUsers()
    RoomShareTabType.FOLLOWERS -> safeCall { api.fansPage(null, keyword, pageNo, pageSize) }.toUsers()
  }

  // Recent contacts are paged locally from the message service's cached list.
  private fun recentPage(pageNo: Int, pageSize: Int, keyword: String): ApiResult<List<RoomShareUser>> {
    // A missing service or null value yields an empty list, so every recent page is then empty.
    val all = RouterManager.getService(IMessageService::class.java)?.recentContacts()?.value.orEmpty()
      .map(RoomShareMapper::toShareUser)
      .filter { it.matches(keyword) }
    // pageNo is 1-based: pageNo 2 with pageSize 20 gives from 20.
    val from = (pageNo - 1) * pageSize
    if (from >= all.size) return ApiResult.Success(emptyList())
    // The end is capped at the list size: with 25 matches, page 2 returns items 20 to 24.
    return ApiResult.Success(all.subList(from, minOf(from + pageSize, all.size)))
  }

  /**
   * A blank keyword matches everyone, and the user id matches by digit substring.
   */
  private fun RoomShareUser.matches(keyword: String): Boolean =
    keyword.isBlank() || nickname.contains(keyword, ignoreCase = true) || userId.toString().contains(keyword)

  /**
   * Errors pass through unchanged, a null list becomes empty, and entries the mapper maps to null
   * are dropped.
   */
  private fun ApiResult<PageResult<UserInfoResp>>.toUsers(): ApiResult<List<RoomShareUser>> = when (this) {
    is ApiResult.Success -> ApiResult.Success(data.list.orEmpty().mapNotNull(RoomShareMapper::toShareUser))
    is ApiResult.Error -> this
  }
}
