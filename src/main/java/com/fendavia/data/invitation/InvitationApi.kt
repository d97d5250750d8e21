/*
 * Declares Retrofit GET endpoints that agree to or reject a system push by its id, and that fetch
 * the invitation event list.
 */
package com.fendavia.data.invitation

import com.fendavia.network.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface InvitationApi {

    /**
     * Retrofit leaves a null systemPushId out of the query string.
     */
    @GET("agent/manage/invitation/agree")
    suspend fun agree(
        @Query("systemPushId") systemPushId: String?
    ): BaseResponse<Any>

    @GET("agent/manage/invitation/reject")
    suspend fun reject(
        @Query("systemPushId") systemPushId: String?
    ): BaseResponse<Any>
    @GET("invitation/event/list")
    suspend fun eventList(): BaseResponse<List<InvitationEventResp>>
}
