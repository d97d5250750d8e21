/*
 * Names string keys, grouped by feature under banner comments. Each is a const val, so its value
 * is copied into every use site at compile time, and changing a string means rebuilding all
 * callers.
 */
package com.fendavia.router.path

object RouterExtras {

    /**
     * Sits above the Login group, so it belongs to no single feature.
     */
    const val SECURITY_TOKEN = "extra_security_token"

    // ==================== Login ====================

    // 选择国家
    const val COUNTRY_CODE = "extra_country_code"

    // ==================== Main ====================

    const val STORE_CATEGORY = "extra_store_category"
    const val STORE_SHELF_TAG = "extra_store_shelf_tag"
    const val RELATION_TAB = "extra_relation_tab"

    // ==================== Mine ====================

    const val FACE_FOR_SECURITY_PASSWORD = "extra_face_for_security_password"

    // ==================== Message ====================

    const val CHAT_USER_ID = "extra_chat_user_id"
    const val CHAT_NAME = "extra_chat_name"
    const val CHAT_FACE_URL = "extra_chat_face_url"
    const val QUICK_MESSAGE_ID = "extra_quick_message_id"
    const val QUICK_MESSAGE = "extra_quick_message"

    // ==================== Profile ====================

    const val PROFILE_USER_ID = "profile_user_id"
    /**
     * The profile keys start with profile_ rather than extra_, so callers must use these constants
     * and not a guessed prefix.
     */
    const val PROFILE_AVATAR_URL = "profile_avatar_url"
    const val PROFILE_IS_SELF = "profile_is_self"

    // ==================== Live ====================

    const val ROOM_ID = "extra_room_id"
    const val ROOM_PWD = "extra_room_pwd"
    const val ROOM_TITLE = "extra_room_title"
    const val ROOM_COVER = "extra_room_cover"
    const val ROOM_AUTO_GIFT_ID = "extra_room_auto_gift_id"
    const val ROOM_AUTO_PLAY_ID = "extra_room_auto_play_id"
}
