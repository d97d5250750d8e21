/*
 * Shows one view per mic slot from a list of nullable seat entries, where each list position is
 * one slot. Callers build a fixed-size slot list with toSlots, push it with applySlots to redraw
 * every item, and can patch a single entry with updateSeatData. Binding picks either an occupied
 * look (avatar frame, voice wave, name, charm, seat badge) or an empty look (lock, crown or empty
 * image plus a seat number). showCharm, hostUserId and crownSeatCount are read only while binding,
 * so changing them affects items the next time they are bound. On the LITE device tier the wave
 * view is skipped and avatars are decoded smaller.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemRoomMicSeatBinding
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.invisible
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toKMStringWithin
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.model.Gender
import com.fendavia.room.data.model.response.ChatRoomSeatResponse
import com.fendavia.room.widget.mic.MicWaveView
import com.fendavia.ui.utils.GlideUtils

/**
 * 直播间麦位列表 Adapter
 * 职责：麦位的 UI 展示 + 点击回调 + 麦上成员入座头像
 *
 * 点击麦位通过 [onSeatClickListener] 回调给外部处理
 */
class RoomMicSeatAdapter : RecyclerView.Adapter<RoomMicSeatAdapter.SeatViewHolder>() {

    /**
     * A null entry and a non-null entry whose userId is null both render as an empty seat.
     */
    private val seats = mutableListOf<ChatRoomSeatResponse?>()

    /**
     * 麦位点击回调
     * @param seat 点击的麦位数据（空麦位为 null）
     * @param index 麦位索引（0-based）
     */
    var onSeatClickListener: ((seat: ChatRoomSeatResponse?, index: Int) -> Unit)? = null

    /** 是否展示麦位魅力值角标 */
    var showCharm: Boolean = true

    /** 房主用户 ID */
    var hostUserId: Long = 0L

    /**
     * 皇冠麦段：前 [crownSeatCount] 个座位（1..N）为皇冠麦。
     */
    var crownSeatCount: Int = 0

    /**
     * Position 0 is never a crown seat; with crownSeatCount = 3, positions 1, 2 and 3 are; zero or
     * a negative count gives an empty range and no crown seats.
     */
    private fun isCrownSeat(position: Int): Boolean = position in 1..crownSeatCount

    /**
     * Returns a new list, so a later applySlots does not change what the caller holds.
     */
    fun currentSlots(): List<ChatRoomSeatResponse?> = seats.toList()

    /**
     * Returns -1 when no seat has that user.
     */
    fun indexOfUser(userId: Long): Int = seats.indexOfFirst { it?.userId == userId }

    /**
     * An out-of-range position reports false instead of throwing.
     */
    fun isOccupied(position: Int): Boolean = seats.getOrNull(position)?.userId != null

    /**
     * Pure helper that does not touch adapter state; a negative seatCount yields an empty list.
     */
    fun toSlots(seatCount: Int, seatList: List<ChatRoomSeatResponse?>): List<ChatRoomSeatResponse?> {
        // Every slot starts as null, so slots with no matching entry render empty.
        val slots = MutableList<ChatRoomSeatResponse?>(seatCount.coerceAtLeast(0)) { null }
        seatList.forEachIndexed { index, cachedSeat ->
            if (cachedSeat == null) return@forEachIndexed
            // seatNo is used as a 0-based slot index, falling back to the list index; with
            // seatCount 4, entries [A(seatNo=2), null, B(seatNo=null)] both target slot 2, and B,
            // coming later, overwrites A.
            val seatIndex = cachedSeat.seatNo ?: index
            // Indexes outside 0 until seatCount are dropped silently.
            if (seatIndex in slots.indices) slots[seatIndex] = cachedSeat
        }
        return slots
    }

    /**
     * The slot list's size becomes the item count, and the full refresh rebinds every holder.
     */
    fun applySlots(slots: List<ChatRoomSeatResponse?>) {
        seats.clear()
        seats.addAll(slots)
        notifyDataSetChanged()
    }

    /**
     * Sends no change notification, so the item keeps its old look and click data until it is
     * rebound; out-of-range positions are ignored.
     */
    fun updateSeatData(position: Int, seat: ChatRoomSeatResponse?) {
        if (position in seats.indices) {
            seats[position] = seat
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatViewHolder {
        val binding = ItemRoomMicSeatBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SeatViewHolder(binding)
    }

    override fun getItemCount(): Int = seats.size

    override fun onBindViewHolder(holder: SeatViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class SeatViewHolder(
        private val binding: ItemRoomMicSeatBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        // LITE 档不加载声波视图
        private val waveView: MicWaveView? by lazy(LazyThreadSafetyMode.NONE) {
            // Evaluated on first access, once per holder: the stub is inflated at most once, and
            // on LITE every waveView call below is skipped.
            if (DeviceTierManager.tier == DeviceTier.LITE) null
            else binding.stubWave.inflate() as MicWaveView
        }

        /**
         * 渲染数据：
         * - 空麦：ivSeat 显示底图；frameSeat GONE
         * - 占麦：ivSeat INVISIBLE；frameSeat 显示头像与头像框
         */
        fun bind(position: Int) {
            // getOrNull makes a position beyond the list bind as an empty seat.
            val seat = seats.getOrNull(position)
            val isOccupied = seat?.userId != null
            val isLocked = seat?.seatLock == true

            // The listener captures seat and position at bind time, so after an unbound
            // updateSeatData a click still reports the old seat.
            binding.root.onClick {
                onSeatClickListener?.invoke(seat, position)
            }

            if (seat != null && isOccupied) {
                // === 占麦：显示头像框 ===
                binding.ivSeat.invisible()
                binding.frameSeat.visibility = View.VISIBLE
                // LITE 档：以低端模式渲染头像框，并限制头像解码尺寸
                val tier = DeviceTierManager.tier
                val isLite = tier == com.fendavia.core.config.DeviceTier.LITE
                binding.frameSeat.bind(
                    avatarUrl = seat.avatar,
                    animationUrl = seat.avatarFrame?.animation,
                    imageUrl = seat.avatarFrame?.goodsImage,
                    staticOnly = isLite,
                    avatarOverridePx = if (isLite) MIC_SEAT_AVATAR_DECODE_MAX_PX else 0,
                )
                // Only an explicit micStatus of false counts as muted; null is treated as open.
                waveView?.bindUser(
                    userId = seat.userId,
                    muted = seat.micStatus == false,
                )
            } else {
                // === 空麦 / 已锁麦 / 皇冠麦：显示底图 ===
                // 先清除 Glide 请求，避免复用的 view 被旧请求覆盖底图
                GlideUtils.clear(binding.root.context, binding.ivSeat)
                binding.ivSeat.visibility = View.VISIBLE
                // Lock is checked first, so a locked crown seat shows the lock image.
                val seatRes = when {
                    isLocked -> R.drawable.ic_seat_lock
                    isCrownSeat(position) -> R.mipmap.ic_room_seat_crown
                    else -> R.drawable.ic_seat_empty
                }
                binding.ivSeat.setImageResource(seatRes)
                // 空麦/锁/皇冠共用麦位坑位：清掉原占麦 frameSeat 的头像避免残留
                binding.frameSeat.visibility = View.GONE
                // Clearing all URLs keeps a recycled holder from showing the previous occupant's
                // avatar or frame.
                binding.frameSeat.bind(avatarUrl = null, animationUrl = null, imageUrl = null)
                waveView?.bindUser(null)
            }

            // 空麦时展示座位号；占麦隐藏
            // 显示 1..N 而非 position 0..N-1 —— position=0 的座位展示给用户看是 1 号
            binding.tvSeatIndex.visibleOrGone(!isOccupied)
            // Set even when hidden so the number is ready if the same holder later shows it.
            binding.tvSeatIndex.text = "${position + 1}"
            // 皇冠麦：金色数字 + 深褐底 + 金色描边；其余麦位白字 + 半透明黑底
            val isCrownSeat = isCrownSeat(position)
            val context = binding.root.context
            binding.tvSeatIndex.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (isCrownSeat) R.color.color_FFD76A else R.color.white
                )
            )
            // 文字阴影保证数字在底图上的可读性
            binding.tvSeatIndex.setShadowLayer(
                context.dp2px(3f).toFloat(),
                0f,
                context.dp2px(1f).toFloat(),
                ContextCompat.getColor(context, R.color.color_000000)
            )
            binding.tvSeatIndex.helper.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (isCrownSeat) R.color.color_734116 else R.color.color_4D000000
                )
            )
            // A color of 0 is fully transparent, so non-crown seats get no visible border.
            binding.tvSeatIndex.helper.setBorderColor(
                if (isCrownSeat) ContextCompat.getColor(context, R.color.color_FFD76A) else 0
            )

            // 占麦时显示座位号角标、昵称和魅力值
            binding.tvSeatNo.visibleOrGone(isOccupied)
            binding.tvSeatName.visibleOrGone(isOccupied)
            // Reads showCharm at bind time; bindCharmVisible applies the same rule without a full
            // bind.
            binding.layoutCharm.visibleOrGone(isOccupied && showCharm)

            // 禁麦标识仅占麦位显示：micStatus = false 判定禁麦
            binding.ivMute.visibleOrGone(isOccupied && seat?.micStatus == false)

            // 填充占麦数据：座位号/麦位名/魅力值
            // 座位号底：显示 seat number（position+1），房主用房主徽章替代
            if (seat != null && isOccupied) {
                // 魅力值：无数据时显示 0
                binding.tvCharm.text = (seat.receivedCoins?.toKMStringWithin(CHARM_MAX_CHARS) ?: "0")

                // hostUserId 为 0 时不判定房主
                if (hostUserId != 0L && seat.userId == hostUserId) {
                    // 房主角标
                    binding.tvSeatNo.setBackgroundResource(R.drawable.ic_seat_host)
                    // The host badge image carries no number, so any recycled text is cleared.
                    binding.tvSeatNo.text = ""
                } else {
                    // 按性别选择座位号底
                    binding.tvSeatNo.setBackgroundResource(
                        when {
                            // Any gender that isFemale rejects, including unknown values, gets the
                            // male background.
                            Gender.isFemale(seat.gender) -> R.drawable.bg_room_seat_no_female
                            else -> R.drawable.bg_room_seat_no_male
                        }
                    )
                    // Same 1-based numbering as the empty-seat index label.
                    binding.tvSeatNo.text = "${position + 1}"
                }

                // A null nickname shows as blank text.
                binding.tvSeatName.text = seat.nickname.orEmpty()
            }
        }

        /** 用于魅力值的局部刷新，避免整项 bind */
        fun bindCharm(receivedCoins: Long?) {
            // Formats exactly as bind does, so a partial charm refresh matches a full rebind.
            binding.tvCharm.text = receivedCoins?.toKMStringWithin(CHARM_MAX_CHARS) ?: "0"
        }

        /**
         * Same visibility rule as bind: charm shows only when the seat is occupied and display is
         * enabled.
         */
        fun bindCharmVisible(isOccupied: Boolean, show: Boolean) {
            binding.layoutCharm.visibleOrGone(isOccupied && show)
        }

        fun onVolume(volume: Int) {
            // No-op on LITE because waveView is null there.
            waveView?.onVolume(volume)
        }
    }

    /**
     * Limits shared by bind and the partial charm refresh.
     */
    private companion object {
        /** LITE 档麦位头像解码的最大像素尺寸 */
        const val MIC_SEAT_AVATAR_DECODE_MAX_PX = 120

        /** 魅力值展示的最大字符数 */
        const val CHARM_MAX_CHARS = 5
    }
}
