package com.fendavia.router.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.fendavia.core.model.ImRecentContact
import com.fendavia.core.model.ImRoomMessage
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Room id results are StateFlows, which hold only the latest value and skip equal values. A second
 * join or failure for the same room id emits nothing new, so collectors must not rely on one event
 * per attempt. sendRoomText reports success and an optional message through its callback.
 */
interface IMessageService {

    /** Gets the message list fragment. */
    fun getMessageFragment(hideTitle: Boolean = false): Fragment

    /** Opens a C2C chat window. */
    fun openC2CChat(context: Context, userId: String, chatName: String? = null, faceUrl: String? = null)

    /** Shows the report page for a user. */
    fun showReport(context: Context, userId: String, nickname: String? = null, avatarUrl: String? = null)

    /** Syncs the own profile to IM. */
    fun syncSelfImProfile()

    /** Whether IM is connected. */
    fun imConnected(): StateFlow<Boolean>

    /** Real-time IM unread count. */
    fun unreadCount(): StateFlow<Long>

    /** Logs in to IM if needed. */
    fun loginImIfNeeded(onPreparationFailed: (() -> Unit)? = null)

    /** Ensures IM is logged in. */
    fun ensureImLoggedIn(context: Context): Boolean

    /** Latest room whose IM group was joined; null before any join or after leaving. */
    fun roomGroupJoined(): StateFlow<Long?>

    /** Latest roomId that failed to join IM group; null while none has failed. */
    fun roomGroupJoinFailure(): StateFlow<Long?>

    /** Joins a common IM group. */
    fun joinCommonGroup(groupId: String)

    /** Retries joining the room's IM group. */
    fun retryJoinRoomGroup(roomId: Long)

    /** Quits the room's IM group. */
    fun quitRoomGroup(roomId: Long)

    /** Joins the room's IM group. */
    fun joinRoomGroup(roomId: Long)

    /** Sends text to the currently joined room group. */
    fun sendRoomText(text: String, onResult: (Boolean, String?) -> Unit)

    /** Live room messages. */
    fun roomMessages(): SharedFlow<ImRoomMessage>

    /** Recent conversations. */
    fun recentContacts(): StateFlow<List<ImRecentContact>>
}
