/*
 * Searches users by keyword through a lazily created UserSearchApi and wraps the call in the base
 * repository's safeCall, so results come back as an ApiResult of a paged list.
 */
package com.fendavia.main.data.repository

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.data.api.UserSearchApi
import com.fendavia.main.data.model.response.PageResult
import com.fendavia.network.client.NetworkManager

class UserSearchRepository : BaseRepository() {

    private val api: UserSearchApi by lazy {
        NetworkManager.createApi(UserSearchApi::class.java)
    }

    suspend fun searchUser(keyword: String): ApiResult<PageResult<UserInfoResp>> {
        // Passes the fixed arguments 1 and 10 with the keyword, so callers cannot choose any other
        // values.
        return safeCall { api.searchUser(keyword, 1, 10) }
    }
}
