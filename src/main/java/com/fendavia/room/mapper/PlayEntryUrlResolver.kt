/*
 * Builds a room's play entry URL by adding the room id. Only for the XIAOYOU protocol does it
 * fetch an auth code over the network and append it.
 */
package com.fendavia.room.mapper

import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.PlayProtocol
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.repository.PlayRepository

/**
 * 为房间生成玩法入口地址；小游协议时在线获取 Plat-Auth-Code 拼入地址，获取失败或为空时返回 null。
 */
object PlayEntryUrlResolver {
    private const val PLAY_LOG_TAG = "引导-游戏"

    private val repository = PlayRepository()

    suspend fun forRoom(
        entryUrl: String,
        roomId: Long,
        protocol: PlayProtocol,
    ): String? {
        val withRoom = PlaylistMapper.withRoomId(entryUrl, roomId)
        if (protocol != PlayProtocol.XIAOYOU) return withRoom
        return when (val resp = repository.xiaoyouCode()) {
            is ApiResult.Success -> {
                // A null or blank code yields null rather than a URL without the code.
                val code = resp.data.takeIf { !it.isNullOrBlank() }
                code?.let { PlaylistMapper.withPlatAuthCode(withRoom, it) }
            }
            is ApiResult.Error -> {
                LogUtils.w("换房重载取小游授权码失败：${resp.message}", PLAY_LOG_TAG)
                null
            }
        }
    }
}
