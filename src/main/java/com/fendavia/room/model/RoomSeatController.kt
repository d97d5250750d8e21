/*
 * Keeps the room's seat state and reports each real change, along with the audio push action it
 * needs. Every public method builds a new `State` and passes it through `commit`. `commit` drops
 * no-op updates, stores the new state and calls `onChanged`. The RTC action comes from comparing
 * the old and new state: a change of my seat gives start, stop or mute, and a mute flip while
 * seated gives MUTE or UNMUTE. Full snapshots go through `replaceSeats`, which finds my seat by
 * `myUserId` and works out my mute flag.
 */
package com.fendavia.room.model

import com.fendavia.room.data.model.response.ChatRoomSeatResponse

class RoomSeatController(
    private val myUserId: Long,
    private val onChanged: (State, RtcAction?) -> Unit,
) {
    /**
     * Immutable snapshot; `mySeatNo` being non-null is what makes me "on mic".
     */
    data class State(
        val seats: List<ChatRoomSeatResponse> = emptyList(),
        val seatCount: Int = DEFAULT_SEAT_COUNT,
        val mySeatNo: Int? = null,
        val isMuted: Boolean = false,
    ) {
        val isOnMic: Boolean
            get() = mySeatNo != null
    }

    enum class RtcAction {
        START_PUSH,
        STOP_PUSH,
        MUTE,
        UNMUTE,
    }

    var state = State()
        private set

    fun reset() {
        // Passing an explicit action means the callback always fires with STOP_PUSH, even when the
        // state was already empty.
        commit(State(), RtcAction.STOP_PUSH)
    }

    /** Rebuilds the state from a room detail's seats. */
    fun restoreFromDetail(
        seats: List<ChatRoomSeatResponse>,
        seatCount: Int?,
    ) {
        // Starts from an empty `State`, so no earlier mute flag carries over; the explicit
        // `seatAction` then always reports the resulting push action.
        val next = replaceSeats(
            previous = State(),
            seats = seats,
            seatCount = seatCount ?: DEFAULT_SEAT_COUNT,
        )
        commit(next, seatAction(next))
    }

    /**
     * Applies a full seat snapshot from a push.
     * Event-provided coin fields are applied immediately; otherwise an existing
     * value is preserved so unrelated push snapshots do not clear it.
     */
    fun applySeatSnapshot(push: RoomSeatChangePush) {
        val previous = state
        val seats = push.seatList.withPushCoins(previous.seats, push)
        // The seat count is taken from the snapshot's list size, not from the default.
        commit(replaceSeats(previous, seats, seats.size))
    }

    /** Replaces the seat layout, keeping my seat only if it still fits. */
    fun applyLayout(seats: List<ChatRoomSeatResponse>) {
        val previous = state
        val next = previous.copy(
            seats = seats.toList(),
            seatCount = seats.size,
        )
        // My seat number is kept even if the new list lacks me, as long as it is in range.
        // Example: with `mySeatNo` 8 and a 5-seat layout, it is cleared, and `rtcAction` yields
        // STOP_PUSH.
        commit(
            if (previous.mySeatNo != null && previous.mySeatNo >= next.seatCount) {
                next.copy(mySeatNo = null, isMuted = false)
            } else {
                next
            },
        )
    }

    /** Patches received coins per user without replacing the layout or current mic state. */
    fun applyReceivedCoins(coinsByUser: Map<Long, Long>) {
        // An empty map would only produce an identical state, so it returns early.
        if (coinsByUser.isEmpty()) return
        commit(
            state.copy(
                seats = state.seats.map { seat ->
                    seat.userId
                        ?.let(coinsByUser::get)
                        ?.let { seat.copy(receivedCoins = it) }
                        ?: seat
                },
            ),
        )
    }

    /**
     * An unknown seat number is appended at the end of `seats`, and `seatCount` is left unchanged.
     */
    fun setSeatLocked(seatNo: Int, locked: Boolean) {
        val seats = if (state.seats.any { it.seatNo == seatNo }) {
            state.seats.map { seat ->
                if (seat.seatNo == seatNo) seat.copy(seatLock = locked) else seat
            }
        } else {
            state.seats + ChatRoomSeatResponse(seatNo = seatNo, seatLock = locked)
        }
        commit(state.copy(seats = seats))
    }

    /** Marks the given seat as mine; the resulting RTC action follows the current mute state. */
    fun confirmSeatTaken(seatNo: Int) {
        // Negative seat numbers are ignored. Taking a different seat yields START_PUSH or MUTE,
        // based on the current `isMuted`.
        if (seatNo < 0) return
        commit(state.copy(mySeatNo = seatNo))
    }

    fun confirmMyMute(muted: Boolean) {
        val previous = state
        // Mute changes are ignored while off mic, so no MUTE or UNMUTE is sent without a seat.
        if (!previous.isOnMic) return
        commit(
            previous.copy(
                seats = previous.seats.withUserMicStatus(myUserId, micOpen = !muted),
                isMuted = muted,
            ),
        )
    }

    fun updateUserMic(userId: Long, open: Boolean) {
        // My own mic updates go through `confirmMyMute`, so that `isMuted` and the RTC action stay
        // in step with the seat list.
        if (userId == myUserId) {
            confirmMyMute(muted = !open)
        } else {
            commit(state.copy(seats = state.seats.withUserMicStatus(userId, open)))
        }
    }

    /**
     * The default action is computed against the old `state` before it is replaced.
     */
    private fun commit(next: State, action: RtcAction? = rtcAction(state, next)) {
        if (next == state && action == null) return
        state = next
        onChanged(state, action)
    }

    private fun replaceSeats(
        previous: State,
        seats: List<ChatRoomSeatResponse>,
        seatCount: Int,
    ): State {
        // A `myUserId` of 0 never matches, and a matched seat with a null `seatNo` counts as seat
        // 0.
        val mySeat = seats.firstOrNull { myUserId != 0L && it.userId == myUserId }
        val mySeatNo = mySeat?.let { it.seatNo ?: 0 }
        // An explicit `micStatus` decides the mute flag. When it is null, the old mute flag
        // survives only on the same seat. Example: muted on seat 3 with a null status stays muted
        // and the seat is rewritten to closed. Moving to seat 5 unmutes.
        val isMuted = mySeat != null &&
            (mySeat.micStatus?.let { !it } ?: (mySeatNo == previous.mySeatNo && previous.isMuted))
        val resolvedSeats = if (mySeat != null && mySeat.micStatus == null && mySeatNo == previous.mySeatNo) {
            seats.withUserMicStatus(myUserId, micOpen = !isMuted)
        } else {
            seats.toList()
        }
        return State(
            seats = resolvedSeats,
            seatCount = seatCount,
            mySeatNo = mySeatNo,
            isMuted = isMuted,
        )
    }

    private fun List<ChatRoomSeatResponse>.withPushCoins(
        previous: List<ChatRoomSeatResponse>,
        push: RoomSeatChangePush,
    ): List<ChatRoomSeatResponse> = map { seat ->
        val userId = seat.userId ?: return@map seat
        // Coin priority is: the push's own total for its user, then the seat's value, then that
        // user's value from the previous seats.
        val pushedCoins = if (userId == push.userId) push.userReceivedCoins else null
        val coins = pushedCoins
            ?: seat.receivedCoins
            ?: previous.firstOrNull { it.userId == userId }?.receivedCoins
        if (coins == null || coins == seat.receivedCoins) {
            seat
        } else {
            seat.copy(receivedCoins = coins)
        }
    }

    private fun List<ChatRoomSeatResponse>.withUserMicStatus(userId: Long, micOpen: Boolean) =
        map { seat ->
            if (seat.userId != null && seat.userId == userId) {
                seat.copy(micStatus = micOpen)
            } else {
                seat
            }
        }

    private fun rtcAction(previous: State, next: State): RtcAction? = when {
        previous.mySeatNo != next.mySeatNo -> seatAction(next)
        next.isOnMic && previous.isMuted != next.isMuted -> {
            if (next.isMuted) RtcAction.MUTE else RtcAction.UNMUTE
        }
        else -> null
    }

    /**
     * Order matters: being off mic wins, then mute, then start.
     */
    private fun seatAction(state: State): RtcAction = when {
        !state.isOnMic -> RtcAction.STOP_PUSH
        state.isMuted -> RtcAction.MUTE
        else -> RtcAction.START_PUSH
    }

    companion object {
        /**
         * Used for the initial state and when a room detail gives no seat count.
         */
        const val DEFAULT_SEAT_COUNT = 9
    }
}
