package com.fendavia.data.upload

/**
 * 上传场景。
 *
 * @property dir COS 上传目录前缀(用于拼对象 Key)
 */
enum class UploadScene(val dir: String) {
    AVATAR("avatar"),
    ROOM_COVER("cover"),
    ALBUM("album"),
    SELLER_WELCOME("seller/welcome"),
    QUICK_MESSAGE("quick"),
    CHAT("chat"),
    FACE("face"),
    LOG("log"),
}
