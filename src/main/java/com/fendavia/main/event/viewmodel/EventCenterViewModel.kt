/*
 * Holds the event cards for an event center screen and builds invite data from the signed-in
 * account. loadEvents shows loading while it fetches through the repository, then either publishes
 * the mapped cards on events or posts the error message.
 */
package com.fendavia.main.event.viewmodel

import android.net.Uri
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.h5.H5Config
import com.fendavia.data.base.ApiResult
import com.fendavia.data.invitation.Invitation
import com.fendavia.data.invitation.InvitationRepository
import com.fendavia.main.event.mapper.EventMapper
import com.fendavia.main.event.model.EventCardUi
import com.fendavia.main.mine.data.MyInfoStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class EventCenterViewModel : BaseViewModel() {

    private val repository = InvitationRepository()

    private val _events = MutableStateFlow<List<EventCardUi>>(emptyList())
    val events = _events.asStateFlow()

    fun getInviteCode(): String {
        // Prefers the text form of the user id and falls back to the numeric id as a string when
        // that is null.
        return MmkvAccountStore.getUserIdText() ?: MmkvAccountStore.getUserId().toString()
    }

    fun loadEvents() {
        launchWithLoading {
            when (val result = repository.eventList()) {
                is ApiResult.Success -> _events.value = EventMapper.toCardUiList(result.data)
                is ApiResult.Error -> postError(result.message)
            }
        }
    }

    fun inviteUrl(): String? {
        // Returns null when no header is cached, so callers must handle a missing URL.
        val me = MyInfoStore.cachedHeader() ?: return null
        val info = JSONObject()
            .put("avatar", me.avatarUrl ?: "")
            .put("name", me.nickname)
            .put("id", me.userId.toLongOrNull() ?: 0L)
            .put("type", Invitation.Type.USER.value)
            .toString()
        // The JSON is URL-encoded so that its quotes and braces stay one query parameter value.
        return H5Config.url("/invite-user") + "?info=" + Uri.encode(info)
    }
}
