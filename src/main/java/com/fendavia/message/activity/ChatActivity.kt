/*
 * Hosts one ChatFragment for the user id, name and face URL extras that ChatLauncher puts on the
 * intent. It also switches the status bar to dark icons.
 */
package com.fendavia.message.activity

import androidx.core.view.WindowCompat
import com.fendavia.chat.databinding.ActivityChatBinding
import com.fendavia.core.base.BaseActivity
import com.fendavia.message.fragment.ChatFragment

/**
 * 聊天详情容器。
 */
class ChatActivity : BaseActivity<ActivityChatBinding>() {

    override val fitIme: Boolean = false

    override fun createBinding(): ActivityChatBinding =
        ActivityChatBinding.inflate(layoutInflater)

    override fun initView() {
        // Light status bars means dark icons, for a light background behind them.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
    }

    override fun initData() {
        // After recreation, for example rotation, the fragment manager restores the existing
        // fragment, so this skips adding a second one.
        if (supportFragmentManager.findFragmentById(binding.layoutChatContainer.id) != null) return
        // A missing user id becomes an empty string, while the name and face URL may stay null.
        supportFragmentManager.beginTransaction()
            .replace(
                binding.layoutChatContainer.id,
                ChatFragment.newInstance(
                    userId = intent.getStringExtra("extra_chat_user_id").orEmpty(),
                    nickname = intent.getStringExtra("extra_chat_name"),
                    faceUrl = intent.getStringExtra("extra_chat_face_url"),
                ),
            )
            .commit()
    }
}
