/*
 * Opens the one-to-one chat page for a user after ImLoginGuard confirms IM is logged in. Blank
 * user IDs and blocked login checks are logged, and no page opens. The ConversationItem overload
 * maps its peer ID, title and face URL onto the main overload.
 */
package com.fendavia.message.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fendavia.core.utils.LogUtils
import com.fendavia.im.model.ConversationItem
import com.fendavia.message.activity.ChatActivity

/**
 * IM 单聊跳转：IM 未登录时由 [ImLoginGuard.ensure] 拦截，不进入聊天页。
 */
object ImChatNavigator {

    private const val TAG = "TencentIM"

    fun openC2C(context: Context, userId: String, chatName: String? = null, faceUrl: String? = null) {
        if (userId.isBlank()) {
            LogUtils.w("IM 打开聊天跳过：userId 为空", TAG)
            return
        }
        // This returns false while IM is logging in or logged out, and in the logged-out case it
        // may also show the login-failure dialog.
        if (!ImLoginGuard.ensure(context)) {
            LogUtils.w("IM 打开聊天未进入页面 userId=$userId", TAG)
            return
        }
        LogUtils.i("IM 打开聊天页 userId=$userId", TAG)
        val intent = Intent(context, ChatActivity::class.java).apply {
            putExtra("extra_chat_user_id", userId)
            // Name and avatar extras are added only when non-blank, so ChatActivity sees them as
            // absent rather than empty.
            if (!chatName.isNullOrBlank()) putExtra("extra_chat_name", chatName)
            if (!faceUrl.isNullOrBlank()) putExtra("extra_chat_face_url", faceUrl)
        }
        // Starting an Activity from a non-Activity context, such as the application, needs
        // NEW_TASK, or Android throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openC2C(context: Context, item: ConversationItem) {
        openC2C(context, item.peerUserId, item.title, item.faceUrl)
    }
}
