/*
 * Holds at most one pending invitation entry, published as a StateFlow, and remembers which
 * invitations were already handled per account. receive stamps each entry with a new sequence
 * number, so two deliveries are never equal. isCurrent matches only that exact entry, and complete
 * stores its key so the same invitation is skipped later. beginWakeUp resets all state.
 */
package com.fendavia.main.invitation

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.invitation.Invitation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Owns pending invitations. */
object InvitationStore {
    /**
     * Leaves out sequence, so repeated deliveries of one invitation share a key.
     */
    private data class Key(
        val accountId: Long,
        val type: Invitation.Type,
        val invitationId: Long
    )

    data class Entry internal constructor(
        val accountId: Long,
        val invitation: Invitation,
        val sequence: Long
    )

    private const val TAG = "OpenInstall"
    private var sequence = 0L
    private val bindingRequested = linkedSetOf<Key>()
    private val handled = linkedSetOf<Key>()
    private val mutablePending = MutableStateFlow<Entry?>(null)
    val pending: StateFlow<Entry?> = mutablePending.asStateFlow()

    fun receive(invitation: Invitation) {
        if (!MmkvAccountStore.isLogin) return
        // The counter increases even when the entry is then skipped as handled.
        val entry = Entry(MmkvAccountStore.userId, invitation, ++sequence)
        if (key(entry) in handled) {
            LogUtils.i(
                "【第四步·业务处理】邀请已处理，跳过 id=${invitation.id} type=${invitation.type.value}",
                TAG
            )
            return
        }
        mutablePending.value = entry
    }

    fun beginWakeUp() {
        mutablePending.value = null
        bindingRequested.clear()
        handled.clear()
    }

    fun isCurrent(entry: Entry): Boolean {
        return MmkvAccountStore.isLogin &&
            MmkvAccountStore.userId == entry.accountId &&
            mutablePending.value == entry
    }

    fun markBindingRequested(entry: Entry): Boolean {
        // True only the first time for a given key while the entry is current; the set is emptied
        // only by beginWakeUp.
        return isCurrent(entry) && bindingRequested.add(key(entry))
    }

    fun complete(entry: Entry) {
        if (!isCurrent(entry)) return
        handled += key(entry)
        // compareAndSet compares by equality, so pending is cleared only while it still holds this
        // exact entry.
        mutablePending.compareAndSet(entry, null)
        LogUtils.i(
            "【第四步·业务处理】邀请处理完成 id=${entry.invitation.id} type=${entry.invitation.type.value}",
            TAG
        )
    }

    private fun key(entry: Entry): Key {
        return Key(entry.accountId, entry.invitation.type, entry.invitation.id)
    }
}
