package com.fendavia.room.data.api

import com.google.gson.JsonElement
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.network.model.BaseResponse
import com.fendavia.network.model.PageResult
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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 房间接口
 */
interface RoomApi {

    /** 房间标签列表 */
    @GET("room/chat/label/list")
    suspend fun labelList(): BaseResponse<List<LabelResponse>>

    /** 创建房间 */
    @POST("room/chat/create")
    suspend fun createChatRoom(
        @Body request: CreateChatRoomRequest
    ): BaseResponse<CreateChatRoomResponse>

    /** 房间详情 */
    @GET("room/chat/detail/{id}")
    suspend fun chatRoomDetail(
        @Path("id") id: Long,
        @Query("pwd") pwd: String?
    ): BaseResponse<ChatRoomDetailResponse>

    /** 房间成员分页 */
    @GET("room/chat/member/page")
    suspend fun chatMemberPage(
        @Query("roomId") roomId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int? = null,
        @Query("searchUser") searchUser: Long? = null
    ): BaseResponse<PageResult<ChatRoomMemberResponse>>

    /** 房间成员列表 */
    @GET("room/chat/member/list")
    suspend fun chatMemberList(
        @Query("roomId") roomId: Long
    ): BaseResponse<PageResult<ChatRoomMemberResponse>>

    /** 房主麦位设置 */
    @GET("room/chat/seat/owner/mic/setting")
    suspend fun ownerSeatMicSetting(
        @Query("roomId") roomId: Long,
        @Query("seatNo") seatNo: Int,
        @Query("status") status: Int
    ): BaseResponse<Any>

    /** 麦位设置 */
    @GET("room/chat/seat/mic/setting")
    suspend fun micSetting(
        @Query("roomId") roomId: Long,
        @Query("status") status: Int,
        @Query("isOwner") isOwner: Int
    ): BaseResponse<Any>

    /** 麦位全麦设置 */
    @GET("room/chat/seat/mic/setting/all")
    suspend fun micSettingAll(
        @Query("roomId") roomId: Long,
        @Query("status") status: Int
    ): BaseResponse<Any>

    /** 进入座位 */
    @GET("room/chat/seat/into")
    suspend fun intoSeat(
        @Query("roomId") roomId: Long,
        @Query("seatNo") seatNo: Int
    ): BaseResponse<Any>

    /** 邀请上麦 */
    @POST("room/chat/seat/invitation")
    suspend fun invitationSeat(
        @Body request: InvitationSeatRequest
    ): BaseResponse<Any>

    /** 锁定座位 */
    @GET("room/chat/seat/lock")
    suspend fun seatLock(
        @Query("roomId") roomId: Long,
        @Query("seatNo") seatNo: Int
    ): BaseResponse<Any>

    /** 取消锁定座位 */
    @GET("room/chat/seat/unlock")
    suspend fun seatUnlock(
        @Query("roomId") roomId: Long,
        @Query("seatNo") seatNo: Int
    ): BaseResponse<Any>

    /** 管理员设置 */
    @GET("room/chat/admin/setting")
    suspend fun settingAdmin(
        @Query("roomId") roomId: Long,
        @Query("userId") userId: Long,
        @Query("type") type: Int
    ): BaseResponse<Any>

    /** 踢房设置 */
    @GET("room/chat/manage/kickOut")
    suspend fun kickOutRoom(
        @Query("roomId") roomId: Long,
        @Query("userId") userId: Long
    ): BaseResponse<Any>

    /** 踢房取消 */
    @GET("room/chat/manage/kickOut/cancel")
    suspend fun cancelKickOut(
        @Query("roomId") roomId: Long,
        @Query("userId") userId: Long
    ): BaseResponse<Any>

    /** 禁言设置 */
    @GET("room/chat/manage/silenced")
    suspend fun silenceUser(
        @Query("roomId") roomId: Long,
        @Query("userId") userId: Long
    ): BaseResponse<Any>

    /** 禁言取消 */
    @GET("room/chat/manage/silenced/cancel")
    suspend fun cancelSilenceUser(
        @Query("roomId") roomId: Long,
        @Query("userId") userId: Long
    ): BaseResponse<Any>

    /** 踢人下麦 */
    @POST("room/chat/seat/specify/out")
    suspend fun specifyOutSeat(
        @Body request: SpecifyOutSeatRequest
    ): BaseResponse<Any>

    /** 下麦 */
    @GET("room/chat/seat/out")
    suspend fun outSeat(
        @Query("roomId") roomId: Long
    ): BaseResponse<Any>

    /** 用户详情 */
    @GET("user/info/{userId}")
    suspend fun userDetail(
        @Path("userId") userId: Long,
        @Query("roomId") roomId: Long
    ): BaseResponse<UserDetailResponse>

    /** 发送弹屏消息 */
    @POST("user/vip/equity/bullet/screen")
    suspend fun bulletScreen(
        @Body request: BulletScreenRequest
    ): BaseResponse<Any>

    /** 弹屏次数 */
    @GET("user/vip/equity/bullet/screen/count")
    suspend fun bulletScreenCount(): BaseResponse<BulletScreenInfoResponse>

    /** 发红包 */
    @POST("campaign/coin/red/send")
    suspend fun sendRedPacket(
        @Body request: SendRedPacketRequest
    ): BaseResponse<Any>

    /** 拆红包 */
    @GET("campaign/coin/red/open")
    suspend fun redPacketOpen(
        @Query("recordId") recordId: Long
    ): BaseResponse<Long>

    /** 当前房间的红包列表 */
    @GET("campaign/coin/red/room/list")
    suspend fun redPacketRoomList(
        @Query("roomId") roomId: Long
    ): BaseResponse<List<CoinRedPacketInfo>>

    /** 我的红包分页 */
    @GET("campaign/coin/red/page/my")
    suspend fun redPacketMyPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<CoinRedPacketInfo>>

    /** 申请上麦列表 */
    @GET("room/chat/seat/apply/list")
    suspend fun seatApplyList(
        @Query("roomId") roomId: Long
    ): BaseResponse<List<ChatRoomSeatApplyResponse>>

    /** 同意上麦申请 */
    @GET("room/chat/seat/agree")
    suspend fun agreeSeatApply(
        @Query("recordId") recordId: Long
    ): BaseResponse<Any>

    /** 拒绝上麦申请 */
    @GET("room/chat/seat/reject")
    suspend fun rejectSeatApply(
        @Query("recordId") recordId: Long
    ): BaseResponse<Any>

    /** 拒绝全部申请 */
    @GET("room/chat/seat/reject/all")
    suspend fun rejectAllSeatApply(
        @Query("roomId") roomId: Long
    ): BaseResponse<Any>

    /** 确认上麦 */
    @GET("room/chat/seat/confirm")
    suspend fun confirmSeat(
        @Query("recordId") recordId: Long
    ): BaseResponse<Any>

    /** 申请上麦 */
    @GET("room/chat/seat/apply")
    suspend fun seatApply(
        @Query("roomId") roomId: Long,
        @Query("seatNo") seatNo: Int
    ): BaseResponse<Any>

    /** 搜索用户 */
    @GET("user/info/search")
    suspend fun searchUser(
        @Query("keyword") keyword: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>

    /** 取消关注用户 */
    @GET("user/relation/cancel")
    suspend fun cancelFollowUser(
        @Query("userId") userId: Long
    ): BaseResponse<Any>

    /** 关注用户 */
    @GET("user/relation/follow")
    suspend fun followUser(
        @Query("userId") userId: Long
    ): BaseResponse<Any>

    /** 关注列表 */
    @GET("user/relation/follow/page")
    suspend fun followPage(
        @Query("searchKeyword") searchKeyword: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>

    /** 关注判断 */
    @GET("user/relation/follow/check")
    suspend fun checkFollowed(
        @Query("userId") userId: Long
    ): BaseResponse<JsonElement>

    /** 黑名单列表 */
    @GET("user/relation/black/list")
    suspend fun blackUserPage(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>

    /** 取消拉黑 */
    @GET("user/relation/black/cancel")
    suspend fun cancelBlackUser(
        @Query("userId") userId: Long
    ): BaseResponse<Any>

    /** 粉丝列表 */
    @GET("user/relation/fans/page")
    suspend fun fansPage(
        @Query("userId") userId: Long?,
        @Query("searchKeyword") searchKeyword: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>

    /** 好友列表 */
    @GET("user/relation/friends/page")
    suspend fun friendsPage(
        @Query("searchKeyword") searchKeyword: String?,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): BaseResponse<PageResult<UserInfoResp>>

    /** 取消房间加密 */
    @GET("room/chat/pwd/cancel")
    suspend fun cancelChatRoomPwd(
        @Query("roomId") roomId: Long
    ): BaseResponse<Any>

    /** 编辑房间信息 */
    @POST("room/chat/edit")
    suspend fun editChatRoom(
        @Body request: EditChatRoomRequest
    ): BaseResponse<Any>

    /** 管理员列表 */
    @GET("room/chat/manage/admin/list")
    suspend fun adminList(
        @Query("roomId") roomId: Long
    ): BaseResponse<List<UserInfoResp>>

    /** 踢房列表 */
    @GET("room/chat/manage/kickOut/list")
    suspend fun kickOutList(
        @Query("roomId") roomId: Long
    ): BaseResponse<List<KickOutUserResp>>
}
