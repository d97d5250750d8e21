package com.fendavia.room.viewmodel

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseViewModel
import com.fendavia.rtc.RtcEngineObserver
import com.fendavia.rtc.RtcManager
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Receives RTC engine callbacks and unregisters itself when cleared.
 */
class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    private data class BulletScreenRaw(
        val type: Int = 0,
        val text: String? = null,
        val nickname: String? = null,
        val gender: Int? = null,
        val free: Boolean = false,
        val userId: Long? = null,
        val bubbleImage: String? = null,
        val userLevel: Int? = null,
        val anchorLevel: Int? = null,
        val vip: Boolean? = null,
        val vipLevel: Int? = null,
        val isAdminLevel: Int? = null,
        val levelLabel: String? = null,
    )

    private data class CoinRedRaw(
        val type: Int = -1,
        val id: Long = 0,
    )

    private data class CrownSeatCountRaw(
        val type: Int = -1,
        val crownSeatCount: Int? = null,
    )

    private data class AdminSetRaw(
        val type: Int = -1,
        val nickname: String? = null,
        val userId: Long = 0,
        val gender: Int? = null,
        val status: Boolean = false,
        val timestamp: Long = 0,
    )

    private data class CarRaw(
        val type: Int = -1,
        val userId: Long = 0,
        val nickname: String? = null,
        val avatar: String? = null,
        val animation: String? = null,
    )

    private data class AllMicStatusRaw(
        val type: Int = -1,
        val micStatus: Boolean? = null,
    )

    private companion object {
        // Server error codes that force the user out of the room
        val CODES_FORCE_EXIT: Set<Int> = setOf(1002000003, 1002000005)
    }

    /** Emits (uid, volume) pairs whenever the RTC engine reports audio activity */
    private val _audioVolumes = MutableSharedFlow<Pair<Int, Int>>()

    override fun onAudioVolume(uid: Int, volume: Int) {
        // tryEmit never suspends, so the engine callback is not blocked; a pair that cannot be
        // taken at once is dropped rather than queued.
        _audioVolumes.tryEmit(uid to volume)
    }

    override fun onTokenWillExpire() {
        // Renew with the token stored for the account, if any
        MmkvAccountStore.agoraToken?.let { token ->
            RtcManager.renewToken(token)
        }
    }

    override fun onCleared() {
        // Unregister before clearing so the engine stops calling into a view model that is being
        // torn down.
        RtcManager.removeObserver(this)
        super.onCleared()
    }
}
