/*
 * Opens the profile screen for a user from any Context. It checks login first and sends a
 * logged-out user to the login route. It then drops non-positive ids and marks whether the id
 * matches the stored account's own id. The avatar URL and the return-to-chat flag are passed along
 * as extras.
 */
package com.fendavia.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService

object ProfileLauncher {
    const val EXTRA_RETURN_TO_CHAT = "profile_return_to_chat"

    fun open(context: Context, userId: Long, avatarUrl: String? = null, returnToChat: Boolean = false) {
        // Because of != true, a missing login service counts as logged out.
        if (RouterManager.getService(ILoginService::class.java)?.isLogin() != true) {
            RouterManager.navigate(context, "/login/main")
            return
        }
        if (userId <= 0L) return
        context.startActivity(
            Intent(context, ProfileActivity::class.java)
                .putExtra("profile_user_id", userId)
                .putExtra("profile_is_self", userId == MmkvAccountStore.getUserId())
                .putExtra("profile_avatar_url", avatarUrl)
                .putExtra(EXTRA_RETURN_TO_CHAT, returnToChat)
                .apply {
                    // A non-Activity context, such as the application context, has no task to
                    // start into, so it needs NEW_TASK.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
        )
    }
}
