package com.fendavia.message.banner

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ViewInAppMessageBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.config.NotificationSettingsStore
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.utils.AppManager
import com.fendavia.im.ImChatClient
import com.fendavia.im.ImConfig
import com.fendavia.im.model.ChatMessage
import com.fendavia.message.activity.ChatActivity
import com.fendavia.message.util.ImChatNavigator
import com.fendavia.ui.utils.GlideUtils

/**
 * In-app message banner: a peer's private message that arrives while its chat is not the page in
 * front shows over that page for a short while (sender, preview, Reply, which opens the chat),
 * with a sound and a short vibration, each as its switch in the notification settings allows.
 */
object InAppMessageBanner {

    private const val HOLD_MS = 3_000L
    private const val VIBRATE_MS = 60L

    private val handler = Handler(Looper.getMainLooper())
    private var shown: View? = null
    private val hide = Runnable { (shown?.parent as? ViewGroup)?.removeView(shown); shown = null }

    // One listener object, so installing again (a new Application) does not add a second one.
    private val listener: (ChatMessage) -> Unit = ::onMessage

    /** Listens to the private messages the IM client receives, from the app's start. */
    fun install() {
        ImChatClient.addIncomingListener(listener)
    }

    private fun onMessage(message: ChatMessage) {
        // Own messages echoed back and the system account's pushes are not messages to announce.
        if (message.isSelf || message.peerUserId == ImConfig.ADMIN_USER_ID) return
        val activity = AppManager.getCurrent() ?: return
        if (activity.isFinishing || !AppManager.isForeground()) return
        // The chat with this peer shows the message itself.
        if (activity is ChatActivity && activity.intent.getStringExtra("extra_chat_user_id") == message.peerUserId) return
        if (NotificationSettingsStore.inAppMessageBannerEnabled) show(activity, message)
        if (NotificationSettingsStore.soundEnabled) {
            MediaPlayer.create(activity.applicationContext, R.raw.message_wood_tap)?.apply {
                setOnCompletionListener { it.release() }
                start()
            }
        }
        if (NotificationSettingsStore.vibrationEnabled) vibrate(activity)
    }

    /** Attaches the banner to the page's content (as [GlobalBannerManager] does), replacing one still shown. */
    private fun show(activity: Activity, message: ChatMessage) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        handler.removeCallbacks(hide)
        hide.run()
        val b = ViewInAppMessageBinding.inflate(LayoutInflater.from(activity), content, false)
        GlideUtils.load(activity, message.faceUrl, b.ivAvatar, isCircle = true)
        b.tvNickname.text = message.senderNickname.ifBlank { message.peerUserId }
        val (icon, preview) = preview(activity, message)
        b.ivMessageType.visibleOrGone(icon != 0)
        if (icon != 0) b.ivMessageType.setImageResource(icon)
        b.tvPreview.text = preview
        val open: (View) -> Unit = {
            handler.removeCallbacks(hide)
            hide.run()
            ImChatNavigator.openC2C(activity, message.peerUserId, message.senderNickname, message.faceUrl)
        }
        b.root.onClick(action = open)
        b.btnReply.onClick(action = open)
        (b.root.layoutParams as ViewGroup.MarginLayoutParams).topMargin += GlobalBannerManager.statusBarBottomPx(activity)
        content.addView(b.root)
        shown = b.root
        handler.postDelayed(hide, HOLD_MS)
    }

    /** The text, or for a photo, voice, video or file its kind with its icon (0: no icon). */
    private fun preview(context: Context, message: ChatMessage): Pair<Int, String> = when (message.kind) {
        ChatMessage.Kind.IMAGE -> R.mipmap.ic_message_banner_photo to context.getString(CoreR.string.message_banner_photo)
        ChatMessage.Kind.SOUND -> R.mipmap.ic_message_banner_voice to context.getString(CoreR.string.message_chat_voice)
        ChatMessage.Kind.VIDEO -> R.mipmap.ic_message_banner_video to context.getString(CoreR.string.message_chat_video)
        ChatMessage.Kind.FILE -> R.mipmap.ic_message_banner_file to context.getString(CoreR.string.message_chat_file)
        else -> 0 to message.text.ifBlank { context.getString(CoreR.string.message_banner_new_message) }
    }

    private fun vibrate(context: Context) {
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(VIBRATE_MS)
        }
    }
}
