package com.fendavia.main.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * "id"："聊天室ID"
 * "userId"："所属用户ID"
 * "label"："聊天室名称"
 * "title"："标题"
 * "cover"："封面图"
 * "labelId"："标签ID"
 * "labelImage"："标签图片"
 * "labelColor"："标签颜色值"
 * "gameId"：: 游戏Id
 * "gameIcon"：: 游戏图标
 * "hot"："热度值"
 * "channelId"："通道ID"
 * "rankingType"："1：名人 2：新人 3：排名"
 * "momentTitle"："动态内容"
 * "momentImages"："动态图片"
 * "rank"："排序"
 * "isPk"："是否pk 1:是 0：否"
 * "coinRed"："是否金币红包 1:是 0：否"
 * "crownLevel"："皇冠等级"
 * "coinSeller"："是否有金币训 1:是 0：否"
 */
data class ChatRoomPageResp(
    val id: Long? = null,
    val userId: Long? = null,
    val userAvatar: String? = null,
    val userNickname: String? = null,
    val title: String? = null,
    val cover: String? = null,
    val label: String? = null,
    val labelId: Long? = null,
    val labelImage: String? = null,
    val labelColor: String? = null,
    @SerializedName("gameId")
    val playId: Long? = null,
    @SerializedName("gameIcon")
    val playIcon: String? = null,
    val hot: Int? = null,
    val channelId: String? = null,
    val onlineUser: String? = null,
    val notifications: String? = null,
    val momentTitle: String? = null,
    val momentImages: String? = null,
    val roomFrame: String? = null,
    val pwdRoom: Boolean? = null,
    val country: String? = null,
    val rankingType: Int? = null,
    val rank: Int? = null,
    val isPk: Boolean? = null,
    val coinRed: Boolean? = null,
    val crownLevel: Int? = null,
    val coinSeller: Boolean? = null,
    val official: Boolean? = null,

    )
