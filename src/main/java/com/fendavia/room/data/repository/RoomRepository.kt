/*
 * Exposes chat-room operations as suspend functions that each return an ApiResult: room setup,
 * members, follows, seats and mics, admins, bullet screens, red packets, blacklist and kick-outs.
 * Every method runs one call on the lazily built RoomApi inside BaseRepository's safeCall, which
 * yields typed data, or safeCallNoData, which yields ApiResult<Unit>. Boolean arguments are turned
 * into the integer flags or constants the API expects before the call. The seat-apply, silence and
 * seat-lock calls go through helper functions that receive this repository. The only state is the
 * cached api instance.
 */
package com.fendavia.room.data.repository

import com.google.gson.JsonElement
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.base.toRawJsonText
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.network.client.NetworkManager
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.api.RoomApi
import com.fendavia.room.data.model.request.BulletScreenRequest
import com.fendavia.room.data.model.request.CreateChatRoomRequest
import com.fendavia.room.data.model.request.EditChatRoomRequest
import com.fendavia.room.data.model.request.InvitationSeatRequest
import com.fendavia.room.data.model.request.SendRedPacketRequest
import com.fendavia.room.data.model.request.SpecifyOutSeatRequest
import com.fendavia.room.data.model.response.BulletScreenInfoResponse
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.data.model.response.ChatRoomSeatApplyResponse
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import com.fendavia.room.data.model.response.CreateChatRoomResponse
import com.fendavia.room.data.model.response.KickOutUserResp
import com.fendavia.room.data.model.response.LabelResponse
import com.fendavia.room.data.model.response.UserDetailResponse

class RoomRepository : BaseRepository() {

    /**
     * Built by NetworkManager.createApi on first access and reused after that; Kotlin's default
     * lazy is synchronized, so concurrent first callers get one instance. It is internal, so code
     * elsewhere in the module can use it.
     */
    internal val api: RoomApi by lazy {
        NetworkManager.createApi(RoomApi::class.java)
    }

    suspend fun createChatRoom(
        request: CreateChatRoomRequest
    ): ApiResult<CreateChatRoomResponse> = safeCall {
        api.createChatRoom(request)
    }

    /**
     * safeCallNoData is used where no response body is needed, so success carries only Unit.
     */
    suspend fun editChatRoom(
        request: EditChatRoomRequest
    ): ApiResult<Unit> = safeCallNoData {
        api.editChatRoom(request)
    }

    suspend fun cancelChatRoomPwd(
        roomId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.cancelChatRoomPwd(roomId)
    }

    suspend fun labelList(): ApiResult<List<LabelResponse>> = safeCall {
        api.labelList()
    }

    /**
     * The password is passed through unchanged with the room id.
     */
    suspend fun chatRoomDetail(
        roomId: Long,
        pwd: String
    ): ApiResult<ChatRoomDetailResponse> = safeCall {
        api.chatRoomDetail(roomId, pwd)
    }

    suspend fun chatRoomMembers(
        roomId: Long
    ): ApiResult<PageResult<ChatRoomMemberResponse>> = safeCall {
        api.chatMemberList(roomId)
    }

    /**
     * pageNo and pageSize are passed through as given. vipOnly selects the member-type filter, and
     * searchUserId is optional.
     */
    suspend fun chatRoomMemberPage(
        roomId: Long,
        pageNo: Int,
        pageSize: Int,
        vipOnly: Boolean = false,
        searchUserId: Long? = null
    ): ApiResult<PageResult<ChatRoomMemberResponse>> = safeCall {
        // vipOnly true sends MEMBER_TYPE_VIP (1) as the member type, and false sends null.
        // searchUserId is forwarded as is, null included.
        api.chatMemberPage(
            roomId,
            pageNo,
            pageSize,
            if (vipOnly) MEMBER_TYPE_VIP else null,
            searchUserId
        )
    }

    suspend fun followUser(
        userId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.followUser(userId)
    }

    suspend fun cancelFollowUser(
        userId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.cancelFollowUser(userId)
    }

    /**
     * The body is read as JSON and returned as raw text, so callers parse the follow state
     * themselves. The when covers exactly Success and Error, so an error keeps its original value
     * and is returned unchanged.
     */
    suspend fun checkFollowed(
        userId: Long
    ): ApiResult<String> = when (val result = safeCall { api.checkFollowed(userId) }) {
        is ApiResult.Success -> ApiResult.Success(result.data.toRawJsonText())
        is ApiResult.Error -> result
    }

    suspend fun intoSeat(
        roomId: Long,
        seatNo: Int
    ): ApiResult<Unit> = safeCallNoData {
        api.intoSeat(roomId, seatNo)
    }

    suspend fun applySeat(
        roomId: Long,
        seatNo: Int
    ): ApiResult<Unit> = safeCallNoData {
        api.seatApply(roomId, seatNo)
    }

    suspend fun seatApplyList(
        roomId: Long
    ): ApiResult<List<ChatRoomSeatApplyResponse>> = safeCall {
        api.seatApplyList(roomId)
    }

    /**
     * agree picks between accepting and rejecting the request. The choice is made in
     * handleSeatApplyCall, which gets this repository rather than the api alone.
     */
    suspend fun handleSeatApply(
        recordId: Long,
        agree: Boolean
    ): ApiResult<Unit> = safeCallNoData {
        handleSeatApplyCall(agree, this@RoomRepository, recordId)
    }

    suspend fun rejectAllSeatApply(
        roomId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.rejectAllSeatApply(roomId)
    }

    /**
     * Both flags go out as 1 or 0 in the order open, owner. For example, open = true and owner =
     * false sends (roomId, 1, 0).
     */
    suspend fun micSetting(
        roomId: Long,
        open: Boolean,
        owner: Boolean
    ): ApiResult<Unit> = safeCallNoData {
        api.micSetting(roomId, if (open) 1 else 0, if (owner) 1 else 0)
    }

    suspend fun userDetail(
        userId: Long,
        roomId: Long
    ): ApiResult<UserDetailResponse> = safeCall {
        api.userDetail(userId, roomId)
    }

    suspend fun kickOutRoom(
        roomId: Long,
        userId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.kickOutRoom(roomId, userId)
    }

    /**
     * mute chooses silencing or unsilencing inside silenceUserCall. Like the other helpers, it is
     * called inside safeCallNoData, so its result is wrapped the same way.
     */
    suspend fun silenceUser(
        roomId: Long,
        userId: Long,
        mute: Boolean
    ): ApiResult<Unit> = safeCallNoData {
        silenceUserCall(mute, this@RoomRepository, roomId, userId)
    }

    /**
     * Acts on one seat, while micSettingAll below acts on every seat of the room. In both, open
     * maps to 1 and closed to 0.
     */
    suspend fun ownerSeatMicSetting(
        roomId: Long,
        seatNo: Int,
        open: Boolean
    ): ApiResult<Unit> = safeCallNoData {
        api.ownerSeatMicSetting(roomId, seatNo, if (open) 1 else 0)
    }

    suspend fun micSettingAll(
        roomId: Long,
        open: Boolean
    ): ApiResult<Unit> = safeCallNoData {
        api.micSettingAll(roomId, if (open) 1 else 0)
    }

    /**
     * Unlike outSeat, which takes only the room id, this sends a request body that names the seat
     * to clear.
     */
    suspend fun specifyOutSeat(
        roomId: Long,
        seatNo: Int
    ): ApiResult<Unit> = safeCallNoData {
        api.specifyOutSeat(SpecifyOutSeatRequest(roomId, seatNo))
    }

    suspend fun outSeat(
        roomId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.outSeat(roomId)
    }

    /**
     * lock picks locking or unlocking of seatNo inside seatLockCall.
     */
    suspend fun seatLock(
        roomId: Long,
        seatNo: Int,
        lock: Boolean
    ): ApiResult<Unit> = safeCallNoData {
        seatLockCall(lock, this@RoomRepository, roomId, seatNo)
    }

    /**
     * Room, user and seat are packed into one InvitationSeatRequest body in that order.
     */
    suspend fun invitationSeat(
        roomId: Long,
        userId: Long,
        seatNo: Int
    ): ApiResult<Unit> = safeCallNoData {
        api.invitationSeat(InvitationSeatRequest(roomId, userId, seatNo))
    }

    suspend fun confirmSeat(
        recordId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.confirmSeat(recordId)
    }

    suspend fun sendBulletScreen(
        request: BulletScreenRequest
    ): ApiResult<Unit> = safeCallNoData {
        api.bulletScreen(request)
    }

    /**
     * Takes no arguments and asks the server for bullet-screen info through the bulletScreenCount
     * endpoint.
     */
    suspend fun bulletScreenInfo(): ApiResult<BulletScreenInfoResponse> = safeCall {
        api.bulletScreenCount()
    }

    suspend fun roomAdmins(
        roomId: Long
    ): ApiResult<List<UserInfoResp>> = safeCall {
        api.adminList(roomId)
    }

    /**
     * The admin codes run the other way from the mic flags: granting sends ADMIN_TYPE_SET (0) and
     * revoking sends ADMIN_TYPE_CANCEL (1).
     */
    suspend fun setRoomAdmin(
        roomId: Long,
        userId: Long,
        admin: Boolean
    ): ApiResult<Unit> = safeCallNoData {
        api.settingAdmin(roomId, userId, if (admin) ADMIN_TYPE_SET else ADMIN_TYPE_CANCEL)
    }

    suspend fun searchUsers(
        keyword: String,
        pageNo: Int,
        pageSize: Int
    ): ApiResult<PageResult<UserInfoResp>> = safeCall {
        api.searchUser(keyword, pageNo, pageSize)
    }

    suspend fun sendRedPacket(
        request: SendRedPacketRequest
    ): ApiResult<Unit> = safeCallNoData {
        api.sendRedPacket(request)
    }

    suspend fun redPacketRoomList(
        roomId: Long
    ): ApiResult<List<CoinRedPacketInfo>> = safeCall {
        api.redPacketRoomList(roomId)
    }

    /**
     * On success the result is the Long value the server returns for the opened record.
     */
    suspend fun openRedPacket(
        recordId: Long
    ): ApiResult<Long> = safeCall {
        api.redPacketOpen(recordId)
    }

    suspend fun redPacketMyPage(
        pageNo: Int,
        pageSize: Int
    ): ApiResult<PageResult<CoinRedPacketInfo>> = safeCall {
        api.redPacketMyPage(pageNo, pageSize)
    }

    suspend fun blackUserPage(
        pageNo: Int,
        pageSize: Int
    ): ApiResult<PageResult<UserInfoResp>> = safeCall {
        api.blackUserPage(pageNo, pageSize)
    }

    suspend fun cancelBlackUser(
        userId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.cancelBlackUser(userId)
    }

    suspend fun kickOutList(
        roomId: Long
    ): ApiResult<List<KickOutUserResp>> = safeCall {
        api.kickOutList(roomId)
    }

    suspend fun cancelKickOut(
        roomId: Long,
        userId: Long
    ): ApiResult<Unit> = safeCallNoData {
        api.cancelKickOut(roomId, userId)
    }

    /**
     * These are the integer codes the API uses for admin actions and the VIP member filter.
     * Changing them changes what is sent on the wire.
     */
    private companion object {
        const val ADMIN_TYPE_SET = 0
        const val ADMIN_TYPE_CANCEL = 1
        const val MEMBER_TYPE_VIP = 1
    }
}
