/*
 * Starts ChatActivity for one user, after guard checks, with the extras ChatActivity reads.
 */
package com.fendavia.message.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fendavia.message.util.ImLoginGuard

object ChatLauncher {

    fun open(context: Context, userId: String, nickname: String?, faceUrl: String?) {
        // A blank id such as "  " opens nothing.
        if (userId.isBlank()) return
        if (!ImLoginGuard.ensure(context)) return

        val intent = Intent(context, ChatActivity::class.java).apply {
            putExtra("extra_chat_user_id", userId)
            putExtra("extra_chat_name", nickname)
            putExtra("extra_chat_face_url", faceUrl)
            // A non-Activity context, such as the application context, has no task, so
            // startActivity needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(intent)
    }
}
