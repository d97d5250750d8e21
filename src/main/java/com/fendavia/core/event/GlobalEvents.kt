package com.fendavia.core.event

/**
 * 面向全应用的跨模块事件键（集中管理，避免字符串散落）
 */
object GlobalEvents {
    /** IM 收到新消息 */
    const val IM_MESSAGE_RECEIVED = "global_im_message_received"

    /** 图片检测结果 */
    const val IMAGE_CHECK_RESULT = "global_image_check_result"

    /** 主人房状态变更 */
    const val OWNED_ROOM_CHANGED = "global_owned_room_changed"

    /** 用户信息需要刷新 */
    const val REFRESH_MY_INFO = "global_refresh_my_info"

    /** 用户状态变更 */
    const val USER_STATUS_CHANGED = "global_user_status_changed"
}
