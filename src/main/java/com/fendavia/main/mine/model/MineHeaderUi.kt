package com.fendavia.main.mine.model

import com.fendavia.core.model.Gender
import com.fendavia.data.user.model.AvatarFrameResp
import java.math.BigDecimal

/**
 * 我的页顶部的用户概要 UI 状态。
 */
data class MineHeaderUi(
    /** 昵称 */
    val nickname: String,
    /** 展示用头像地址。 */
    val avatarUrl: String?,
    /** 头像大图地址。 */
    val avatarBig: String?,
    /** 展示 ID。 */
    val userId: String,
    /** 年龄 */
    val age: Int?,
    /** 性别代码。 */
    val gender: Int?,
    /** 国家/地区名称或展示文本。 */
    val country: String? = null,
    /** 好友数量。 */
    val friends: Long = 0,
    /** 关注数量。 */
    val following: Long = 0,
    /** 粉丝数量。 */
    val followers: Long = 0,
    /** 金豆数值。 */
    val coins: Long = 0,
    /** 优米数值。 */
    val gems: BigDecimal = BigDecimal.ZERO,
    /** 用户等级值。 */
    val userLevel: Int = 0,
    /** 主播等级值。 */
    val anchorLevel: Int = 0,
    /** 是否为主播。 */
    val isAnchor: Boolean = false,
    /** 是否为代理。 */
    val isAgent: Boolean = false,
    /** 是否已完成认证。 */
    val authenticated: Boolean = false,
    /** 是否为 VIP。 */
    val vip: Boolean = false,
    /** VIP 等级。 */
    val vipLevel: Int? = null,
    /** 管理员等级。 */
    val adminLevel: Int? = null,
    /** 等级标识。 */
    val levelLabel: String? = null,
    /** 邮箱。 */
    val mail: String? = null,
    /** 是否可查看金币卖家入口。 */
    val canViewCoinSeller: Boolean = false,
    /** 是否可查看工资入口。 */
    val canViewPayroll: Boolean = false,
    /** 头像框动画资源地址。 */
    val avatarFrameAnimationUrl: String? = null,
    /** 头像框静态资源地址。 */
    val avatarFrameImageUrl: String? = null,
    /** 靓号信息。 */
    val prettyNumber: AvatarFrameResp? = null,
) {
    /** 是否为男性，对齐 [com.fendavia.core.model.Gender.fromCode]。 */
    val isMale: Boolean
        get() = Gender.fromCode(gender) == Gender.MALE
}
