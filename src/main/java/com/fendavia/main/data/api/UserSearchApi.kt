/*
 * Searches users by keyword through Retrofit and returns paged UserInfoResp results; if the paging
 * arguments are left out, it requests the first page of ten.
 */
package com.fendavia.main.data.api

import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.data.model.response.PageResult
import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface UserSearchApi {

    @GET("user/info/search")
    suspend fun searchUser(
        @Query("keyword") keyword: String,
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 10
    ): BaseResponse<PageResult<UserInfoResp>>
}
