/*
 * Forwards user-account operations to network API proxies as suspend functions, one request per
 * call, each wrapped in an ApiResult: profile reads and edits, coin balances, account
 * cancellation, the security-code flow, paged friend, follow and fan lists, following and
 * blacklisting. Calls with a payload go through safeCall; calls without one go through
 * safeCallNoData and yield ApiResult<Unit>. The only state is two lazily built proxies, so call
 * order matters only in the security-code flow.
 */
package com.fendavia.data.user

import com.fendavia.data.appnormal.api.AppApi
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.user.model.EditUserInfoRequest
import com.fendavia.data.user.model.ExistSecurityCodeResp
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.data.user.model.NicknameFreeInfoResp
import com.fendavia.data.user.model.PeerUserInfoResp
import com.fendavia.data.user.model.SecurityCodeResp
import com.fendavia.data.user.model.SettingSecurityCodeRequest
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.data.user.model.VerifySecurityCodeRequest
import com.fendavia.network.client.NetworkManager
import com.fendavia.network.model.PageResult

/**
 * User Repository for user-related data operations
 * 用户仓库，处理用户相关的数据操作
 */
class UserRepository : BaseRepository() {

    /**
     * Built by NetworkManager on first access, not at construction, and then reused for every
     * later call that goes through api.
     */
    private val api: UserApi by lazy {
        NetworkManager.createApi(UserApi::class.java)
    }

    /**
     * Second proxy, also lazy, so a repository that never calls getUserInfo or
     * getExperienceBalance never builds it.
     */
    private val appApi: AppApi by lazy {
        NetworkManager.createApi(AppApi::class.java)
    }

    /**
     * 获取昵称免费修改信息
     */
    suspend fun nicknameFreeInfo(): ApiResult<NicknameFreeInfoResp> = safeCall {
        api.nicknameFreeInfo()
    }

    /**
     * 获取用户资料
     */
    suspend fun getUserInfo(userId: Long): ApiResult<MyInfoResponse> = safeCall {
        // Returns the same MyInfoResponse type as myInfo and profileInfo, but fetched from AppApi
        // for the given userId.
        appApi.getUserInfo(userId)
    }

    /**
     * Get my profile info
     * 获取我的信息
     */
    suspend fun myInfo(): ApiResult<MyInfoResponse> = safeCall {
        api.myInfo()
    }

    /**
     * Edit user info
     * 修改个人资料
     */
    suspend fun editUserInfo(request: EditUserInfoRequest): ApiResult<Unit> = safeCallNoData {
        api.editUserInfo(request)
    }

    /**
     * Cancel account
     * 注销账号
     */
    suspend fun cancelAccount(): ApiResult<Unit> = safeCallNoData {
        api.cancelAccount()
    }

    /**
     * Get account balance
     * 获取账户金币总额
     */
    suspend fun balance(): ApiResult<Long> = safeCall {
        api.balance()
    }

    /**
     * Get experience gold balance
     * 获取用户体验金金币余额
     */
    suspend fun getExperienceBalance(): ApiResult<Long> = safeCall {
        appApi.getExperienceBalance()
    }

    /**
     * Get user info by ID (for user profile page)
     * 通过用户id获取用户信息（用于查看他人主页）
     */
    suspend fun userInfo(userId: Long): ApiResult<PeerUserInfoResp> = safeCall {
        // Unlike getUserInfo and profileInfo, this lookup yields a PeerUserInfoResp rather than a
        // MyInfoResponse.
        api.userInfo(userId)
    }

    /**
     * 通过用户id获取用户信息
     * @param userId 目标用户ID
     */
    suspend fun profileInfo(userId: Long): ApiResult<MyInfoResponse> = safeCall {
        api.profileInfo(userId)
    }

    /**
     * Check if security code exists
     * 检查安全码是否存在
     */
    suspend fun existSecurityCode(): ApiResult<ExistSecurityCodeResp> = safeCall {
        api.existSecurityCode()
    }

    /**
     * Verify security code
     * 安全码校验（Step 1）
     * @param securityCode 用户输入的安全码
     */
    suspend fun verifySecurityCode(securityCode: String): ApiResult<SecurityCodeResp> = safeCall {
        // The raw code string is wrapped in a VerifySecurityCodeRequest body before sending.
        api.verifySecurityCode(VerifySecurityCodeRequest(securityCode))
    }

    /**
     * Setting security code
     * 设置安全码（Step 2）
     * @param securityToken 安全码检验接口返回的安全令牌
     * @param securityCode 新的安全码
     */
    suspend fun settingSecurityCode(securityToken: String, securityCode: String): ApiResult<Unit> = safeCallNoData {
        // Both strings are packed into one SettingSecurityCodeRequest with the token first, so
        // swapping the arguments would send the new code as the token.
        api.settingSecurityCode(SettingSecurityCodeRequest(securityToken, securityCode))
    }

    // ======================== 朋友列表 / 关注 / 粉丝 ========================

    /**
     * 分页获取朋友列表
     */
    suspend fun friendsPage(
        keyword: String,
        pageNo: Int,
        pageSize: Int
    ): ApiResult<PageResult<UserInfoResp>> = safeCall {
        // A blank keyword such as "" or "   " becomes null rather than a blank search string,
        // while "ann" passes through unchanged.
        val nicknameParam = keyword.ifBlank { null }
        api.friendsPage(searchKeyword = nicknameParam, pageNo = pageNo, pageSize = pageSize)
    }

    /**
     * 分页获取关注列表
     */
    suspend fun followPage(
        keyword: String,
        pageNo: Int,
        pageSize: Int
    ): ApiResult<PageResult<UserInfoResp>> = safeCall {
        val nicknameParam = keyword.ifBlank { null }
        // Same blank-to-null rule as friendsPage, with arguments passed by name so their order
        // does not depend on how followPage declares its parameters.
        api.followPage(searchKeyword = nicknameParam, pageNo = pageNo, pageSize = pageSize)
    }

    /**
     * 分页获取粉丝列表
     */
    suspend fun fansPage(
        keyword: String,
        pageNo: Int,
        pageSize: Int
    ): ApiResult<PageResult<UserInfoResp>> = safeCall {
        val nicknameParam = keyword.ifBlank { null }
        // Arguments go positionally here, null first and the keyword second, so they must match
        // the order of fansPage's parameters in UserApi.
        api.fansPage(null, nicknameParam, pageNo, pageSize)
    }

    /**
     * 添加黑名单
     */
    suspend fun addBlackUser(userId: Long): ApiResult<Unit> = safeCallNoData {
        // Like the calls below, this sends only the target userId and returns ApiResult<Unit>
        // through safeCallNoData.
        api.addBlackUser(userId)
    }

    /**
     * 取消黑名单
     */
    suspend fun cancelBlackUser(userId: Long): ApiResult<Unit> = safeCallNoData {
        api.cancelBlackUser(userId)
    }

    /**
     * 取消关注指定用户
     */
    suspend fun cancelFollowUser(userId: Long): ApiResult<Unit> = safeCallNoData {
        api.cancelFollowUser(userId)
    }

    /**
     * 关注指定用户
     */
    suspend fun followUser(userId: Long): ApiResult<Unit> = safeCallNoData {
        api.followUser(userId)
    }
}
