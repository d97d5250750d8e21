/*
 * Shows a room's mic seats as a RecyclerView, using RoomMicSeatAdapter for the cells and
 * MicSeatLayoutManager for their placement. The host pushes seat lists through submit, which
 * compares them with the adapter's current slots. A change in seat count swaps the layout spec and
 * replaces every slot. Otherwise only the changed indices are updated, and a change to
 * receivedCoins alone rebinds just the charm of the visible holder. Setters copy display flags
 * into the adapter. Adapter clicks pass through handleSeatClick, which picks one of three
 * callbacks from the lock, seat position, occupancy and the permission flags. Volume events reach
 * the seat holder by user id.
 */
package com.fendavia.room.widget.mic

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.adapter.RoomMicSeatAdapter
import com.fendavia.room.data.model.response.ChatRoomSeatResponse
import com.fendavia.room.widget.mic.layoutstyle.MicSeatLayoutManager
import com.fendavia.room.widget.mic.layoutstyle.MicSeatSpec
import kotlin.math.max

class MicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private companion object {
        const val DEFAULT_SEAT_COUNT = 9
        const val OWNER_SEAT_POSITION = 0
    }

    private val seatAdapter = RoomMicSeatAdapter()
    /**
     * Starts with the spec for 9 seats and keeps it until a submit brings a different slot count.
     */
    private val seatLayoutManager = MicSeatLayoutManager(MicSeatSpec.of(DEFAULT_SEAT_COUNT))

    private var hostUserId: Long = 0L
    private var crownSeatCount: Int = 0
    private var showCharm: Boolean = true
    private var canManageSeat: Boolean = false
    private var isRoomOwner: Boolean = false
    private var myUserId: Long = 0L

    private var onEmptySeatClick: ((position: Int) -> Unit)? = null
    private var onSeatMenuClick: ((seat: ChatRoomSeatResponse, position: Int) -> Unit)? = null
    private var onSeatUserClick: ((seat: ChatRoomSeatResponse, position: Int) -> Unit)? = null

    /**
     * Makes sure the pool is filled at most once for this view.
     */
    private var holdersPrewarmed = false

    init {
        overScrollMode = OVER_SCROLL_NEVER
        // With no item animator, notifyItemChanged rebinds cells in place and runs no change
        // animation.
        itemAnimator = null
        adapter = seatAdapter
        layoutManager = seatLayoutManager
        // Sends every adapter click through handleSeatClick, so the permission flags set here
        // decide the outcome.
        seatAdapter.onSeatClickListener = { seat, position -> handleSeatClick(seat, position) }
    }

    fun getMyUserId(): Long = myUserId

    fun setMyUserId(userId: Long) {
        myUserId = userId
    }

    fun getHostUserId(): Long = hostUserId

    fun setHostUserId(userId: Long) {
        hostUserId = userId
        seatAdapter.hostUserId = userId
    }

    fun getCrownSeatCount(): Int = crownSeatCount

    fun setCrownSeatCount(count: Int) {
        // Returning early on an unchanged value avoids a full notifyDataSetChanged.
        if (crownSeatCount == count) return
        crownSeatCount = count
        seatAdapter.crownSeatCount = count
        // The count is set on the adapter as a whole, so every seat is rebound.
        seatAdapter.notifyDataSetChanged()
    }

    fun getShowCharm(): Boolean = showCharm

    fun setShowCharm(show: Boolean) {
        if (showCharm == show) return
        showCharm = show
        seatAdapter.showCharm = show
        // Only the attached children are rebound directly, and no notify call is made; the new
        // value is also stored on the adapter above.
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val holder = getChildViewHolder(child)
                    as? RoomMicSeatAdapter.SeatViewHolder ?: continue
            val seatPosition = getChildAdapterPosition(child)
            holder.bindCharmVisible(seatAdapter.isOccupied(seatPosition), show)
        }
    }

    fun getCanManageSeat(): Boolean = canManageSeat

    fun setCanManageSeat(value: Boolean) {
        canManageSeat = value
    }

    fun isRoomOwner(): Boolean = isRoomOwner

    fun setRoomOwner(value: Boolean) {
        isRoomOwner = value
    }

    fun getOnEmptySeatClick(): ((position: Int) -> Unit)? = onEmptySeatClick

    fun setOnEmptySeatClick(listener: ((position: Int) -> Unit)?) {
        onEmptySeatClick = listener
    }

    fun getOnSeatMenuClick(): ((seat: ChatRoomSeatResponse, position: Int) -> Unit)? = onSeatMenuClick

    fun setOnSeatMenuClick(listener: ((seat: ChatRoomSeatResponse, position: Int) -> Unit)?) {
        onSeatMenuClick = listener
    }

    fun getOnSeatUserClick(): ((seat: ChatRoomSeatResponse, position: Int) -> Unit)? = onSeatUserClick

    fun setOnSeatUserClick(listener: ((seat: ChatRoomSeatResponse, position: Int) -> Unit)?) {
        onSeatUserClick = listener
    }

    fun submit(seatCount: Int, seatList: List<ChatRoomSeatResponse?>) {
        applySeatData(seatCount, seatList)
    }

    fun prewarmHolders(count: Int) {
        // A call with count <= 0 leaves the flag unset, so a later positive call still fills the
        // pool.
        if (holdersPrewarmed || count <= 0) return
        holdersPrewarmed = true
        // Holders are created only for the view type that position 0 reports.
        val type = seatAdapter.getItemViewType(0)
        // Raises the pool's cap to count so the extra holders are kept; with the default cap of 5
        // and a count of 9, four would be dropped.
        recycledViewPool.setMaxRecycledViews(type, count)
        repeat(count) {
            recycledViewPool.putRecycledView(seatAdapter.createViewHolder(this, type))
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // When there are no seats and the height is not exact, super may measure 0; minimumHeight
        // keeps the view's space, so 0 with a minimum of 120 becomes 120.
        if (seatAdapter.itemCount == 0 &&
            MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY
        ) {
            setMeasuredDimension(measuredWidth, max(measuredHeight, minimumHeight))
        }
    }

    private fun applySeatData(seatCount: Int, seatList: List<ChatRoomSeatResponse?>) {
        val oldSeats = seatAdapter.currentSlots()
        val newSeats = seatAdapter.toSlots(seatCount, seatList)

        // A different slot count needs a new spec and a relayout, so the per-index diff is
        // skipped.
        if (oldSeats.size != newSeats.size) {
            seatLayoutManager.spec = MicSeatSpec.of(newSeats.size)
            seatAdapter.applySlots(newSeats)
            requestLayout()
            return
        }

        // With the same size, only indices whose elements are unequal are touched.
        newSeats.forEachIndexed { index, newSeat ->
            val oldSeat = oldSeats[index]
            if (oldSeat != newSeat) {
                // The adapter data is updated first, so a holder that is off-screen picks up the
                // new value when it is bound later.
                seatAdapter.updateSeatData(index, newSeat)
                if (isCharmOnlyChange(oldSeat, newSeat)) {
                    (findViewHolderForAdapterPosition(index) as? RoomMicSeatAdapter.SeatViewHolder)
                        ?.bindCharm(newSeat?.receivedCoins)
                    LogUtils.d("MicView charm only changed")
                } else {
                    seatAdapter.notifyItemChanged(index)
                    LogUtils.d("MicView seat changed")
                }
            }
        }
    }

    // ==================== 麦位头像 / 说话波纹 ====================

    fun seatAvatarView(userId: Long): View? {
        // A negative index means the user is on no seat.
        val position = seatAdapter.indexOfUser(userId)
        if (position < 0) return null
        return seatAvatarViewAt(position)
    }

    fun seatAvatarViewAt(position: Int): View? {
        val holder =
            findViewHolderForAdapterPosition(position) as? RoomMicSeatAdapter.SeatViewHolder
        // Returns null when that position has no laid-out holder.
        return holder?.itemView?.findViewById(R.id.ivSeat)
    }

    fun onAudioVolume(uid: Int, volume: Int) {
        // The Int uid is widened to match the adapter's Long user ids.
        val position = seatAdapter.indexOfUser(uid.toLong()).takeIf { it >= 0 } ?: return
        (findViewHolderForAdapterPosition(position) as? RoomMicSeatAdapter.SeatViewHolder)
            ?.onVolume(volume)
    }

    fun ownerSeatAvatarView(): View? = seatAvatarViewAt(OWNER_SEAT_POSITION)

    private fun isCharmOnlyChange(oldSeat: ChatRoomSeatResponse?, newSeat: ChatRoomSeatResponse?): Boolean {
        // An empty seat on either side counts as a full change.
        if (oldSeat == null || newSeat == null) return false
        // Copies the old seat with the new coins; equality means coins were the only difference,
        // so old 10 and new 25 with all else the same gives true.
        return oldSeat.copy(receivedCoins = newSeat.receivedCoins) == newSeat
    }

    private fun handleSeatClick(seat: ChatRoomSeatResponse?, position: Int) {
        // An empty slot is given a seat object whose seatNo is its position.
        val seatData = seat ?: ChatRoomSeatResponse(seatNo = position)
        val userId = seatData.userId
        // The lock is checked before emptiness, so a locked empty seat never reaches the
        // empty-seat paths; users without manage rights get nothing.
        if (seatData.seatLock == true) {
            if (canManageSeat) onSeatMenuClick?.invoke(seatData, position)
            return
        }
        // Only the room owner may act on the empty owner seat; everyone else gets a toast.
        if (userId == null && position == OWNER_SEAT_POSITION) {
            if (isRoomOwner) {
                onEmptySeatClick?.invoke(position)
            } else {
                context.toast(com.fendavia.core.R.string.room_seat_owner_only)
            }
            return
        }
        // On other empty seats, managers get the menu and everyone else gets the empty-seat
        // callback.
        if (userId == null) {
            if (canManageSeat) {
                onSeatMenuClick?.invoke(seatData, position)
            } else {
                onEmptySeatClick?.invoke(position)
            }
            return
        }
        // An occupied seat always goes to onSeatUserClick.
        if (userId == myUserId) {
            onSeatUserClick?.invoke(seatData, position)
        } else {
            onSeatUserClick?.invoke(seatData, position)
        }
    }
}
