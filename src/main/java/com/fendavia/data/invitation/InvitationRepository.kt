/*
 * Exposes invitation and agency actions as suspend calls that return ApiResult, backed by two
 * Retrofit APIs built through NetworkManager. Calls that need response data use safeCall; the
 * others use safeCallNoData and yield Unit. Application replies go to AppApi with a Long push id
 * and an optional msgKey. Invitation replies go to InvitationApi with a String id, so
 * respondInvitation converts its Long with toString.
 */
package com.fendavia.data.invitation

import com.fendavia.data.appnormal.api.AppApi
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.network.client.NetworkManager

class InvitationRepository : BaseRepository() {

    /**
     * Each client is created on first use and then reused.
     */
    private val api: InvitationApi by lazy {
        NetworkManager.createApi(InvitationApi::class.java)
    }

    private val appApi: AppApi by lazy {
        NetworkManager.createApi(AppApi::class.java)
    }

    suspend fun bind(id: Long) : ApiResult<Long> {
        return safeCall { appApi.bindInvitation(id) }

    }

    suspend fun joinAgent(userId: Long): ApiResult<Unit> {
        return safeCallNoData { appApi.joinAgent(userId) }
    }

    /**
     * respondApplication calls this pair with msgKey set to null.
     */
    suspend fun agreeApplication(systemPushId: Long, msgKey: String?): ApiResult<Unit> {
        return safeCallNoData { appApi.agreeAgentApplication(systemPushId, msgKey) }
    }

    suspend fun rejectApplication(systemPushId: Long, msgKey: String?): ApiResult<Unit> {
        return safeCallNoData { appApi.rejectAgentApplication(systemPushId, msgKey) }
    }
    /**
     * The id is forwarded unchanged, including when it is null.
     */
    suspend fun agree(systemPushId: String?): ApiResult<Unit> {
        return safeCallNoData { api.agree(systemPushId) }
    }
    suspend fun reject(systemPushId: String?): ApiResult<Unit> {
        return safeCallNoData { api.reject(systemPushId) }
    }
    suspend fun eventList(): ApiResult<List<InvitationEventResp>> {
        return safeCall { api.eventList() }
    }

    /** One entry for the chat card's agree / reject of an agency application. */
    suspend fun respondApplication(applyId: Long, agree: Boolean): ApiResult<Unit> =
        if (agree) agreeApplication(applyId, null) else rejectApplication(applyId, null)

    /** One entry for the chat card's agree / reject of an agency invitation. */
    suspend fun respondInvitation(applyId: Long, agree: Boolean): ApiResult<Unit> =
        if (agree) agree(applyId.toString()) else reject(applyId.toString())
}
