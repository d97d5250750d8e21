/*
 * Lists route path strings of the kind RouterManager.build and navigate take, one group per
 * module. Every value starts with a slash, and its first segment is the group's banner name in
 * lowercase.
 */
package com.fendavia.router.path

object RouterPaths {

    // ==================== App ====================

    const val APP_SPLASH = "/app/splash"

    // ==================== Login ====================

    const val LOGIN_MAIN = "/login/main"
    /**
     * Each Login path keeps the /login/ prefix, followed by a single snake_case segment.
     */
    const val LOGIN_ACCOUNT = "/login/account"
    const val LOGIN_SELECT_COUNTRY = "/login/select_country"
    const val LOGIN_COMPLETE_PROFILE = "/login/complete_profile"
    const val LOGIN_EMAIL = "/login/email"
    const val LOGIN_SET_PASSWORD = "/login/set_password"
    const val LOGIN_VERIFY_SECURITY_PASSWORD = "/login/verify_security_password"

    // ==================== Main ====================

    const val MAIN_HOME = "/main/home"
    const val MAIN_SEARCH = "/main/search"
    const val MAIN_DECORATION_STORE = "/main/decoration_store"
    const val MAIN_BACKPACK = "/main/backpack"
    const val MAIN_STORE_COLLECTION = "/main/store_collection"
    const val MAIN_EVENT_CENTER = "/main/event_center"

    // ==================== Mine ====================

    const val MINE_MAIN = "/mine/main"
    /**
     * Unlike most paths here, this one has three segments: /mine, then profile, then edit.
     */
    const val MINE_PROFILE_EDIT = "/mine/profile/edit"
    const val MINE_SETTINGS = "/mine/settings"
    const val MINE_ABOUT_US = "/mine/about_us"
    const val MINE_LANGUAGE_SETTING = "/mine/language_setting"
    const val MINE_ACCOUNT_SECURITY = "/mine/account_security"
    const val MINE_PRIVILEGE_SETTINGS = "/mine/privilege_settings"
    const val MINE_RELATION_LIST = "/mine/relation_list"
    const val MINE_FACE_AUTH = "/mine/face_auth"
    const val MINE_DELETE_ACCOUNT = "/mine/delete_account"

    // ==================== Message ====================

    const val MESSAGE_LIST = "/message/list"
    const val MESSAGE_OFFICIAL = "/message/official"
    const val MESSAGE_TRANSFER = "/message/transfer"
    const val MESSAGE_CHAT = "/message/chat"
    /**
     * This path also has three segments, with quick as its own level under /message rather than
     * part of one snake_case name.
     */
    const val MESSAGE_QUICK_EDIT = "/message/quick/edit"

    // ==================== Live ====================

    const val LIVE_ROOM = "/live/room"

    // ==================== WebView ====================

    const val WEBVIEW_PAGE = "/webview/page"
}
