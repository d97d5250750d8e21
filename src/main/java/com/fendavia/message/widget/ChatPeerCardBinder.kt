package com.fendavia.message.widget

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.fendavia.chat.databinding.IncludeChatPeerCardBinding
import com.fendavia.core.R
import com.fendavia.core.ext.copyToClipboard
import com.fendavia.core.ext.findActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.user.PhotoAlbumJson
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService
import com.fendavia.ui.imagebrowse.ImageBrowseActivity
import com.fendavia.ui.utils.GlideUtils

/**
 * Binds a chat peer's profile into the card views. bind stores the response, and the click
 * handlers set up in init read whatever was bound last, so before the first bind every handler
 * finds nothing and returns.
 */
class ChatPeerCardBinder(
    private val binding: IncludeChatPeerCardBinding,
) {
    private val context get() = binding.root.context
    /**
     * There are six fixed image slots. Album entries past the sixth get no slot, but they are
     * still passed to the image browser.
     */
    private val photos = listOf(
        binding.ivPeerPhoto1,
        binding.ivPeerPhoto2,
        binding.ivPeerPhoto3,
        binding.ivPeerPhoto4,
        binding.ivPeerPhoto5,
        binding.ivPeerPhoto6,
    )
    /**
     * This is null until bind runs, or after bind(null). The handlers treat null as having no
     * user, no room and no WhatsApp number.
     */
    private var peerInfo: MyInfoResponse? = null
    private var album: List<String> = emptyList()

    init {
        binding.ivPeerAvatar.onClick { openProfile() }
        binding.tvPeerProfile.onClick { openProfile() }
        binding.tvPeerWhatsapp.onClick {
            peerInfo?.coinSellerWhatsapp.clean().copyToClipboard()
        }
        binding.layoutPeerRoom.onClick { openRoom() }
        binding.tvPeerJoin.onClick { openRoom() }
        photos.forEachIndexed { index, view ->
            view.onClick {
                // For an album of 2 items, slots 2 to 5 return here, so the index passed on is
                // always a valid album position.
                if (index !in album.indices) return@onClick
                // The browser needs an Activity. If the view's context has none, the tap is
                // dropped.
                val activity = context.findActivity() ?: return@onClick
                // The whole album is passed, starting at the tapped position, so the user can
                // swipe on to items beyond the sixth slot.
                ImageBrowseActivity.open(
                    activity,
                    album.map { ImageBrowseActivity.BrowseItem(it) },
                    index,
                )
            }
        }
        // Joining only follows the room the peer is currently in, preloading its background first
        binding.tvPeerJoin.onClick {
            // This handler only uses inTheRoomId and ignores the liveRoomId fallback that openRoom
            // uses. Zero or negative IDs count as not in a room.
            peerInfo?.inTheRoomId?.takeIf { it > 0L }?.let { roomId ->
                RouterManager.getService(IRoomService::class.java)?.preloadRoomBg(context, roomId)
                RoomLauncher.open(context, roomId)
            }
        }
    }

    /**
     * Each field is set or reset on every call, with views hidden or their images cleared when
     * data is missing, so rebinding does not leave the previous peer's data behind.
     */
    fun bind(info: MyInfoResponse?) {
        peerInfo = info
        val user = info?.userInfoRespVO
        binding.tvPeerNickname.text = user?.nickname.clean().orEmpty()
        binding.userIdView.bind(
            user?.id,
            user?.prettyNumber,
        )
        // This uses the same positive-id check as openProfile, so the link only shows when tapping
        // it can navigate.
        binding.tvPeerProfile.isVisible = userId() != null
        binding.ivPeerAvatar.bind(
            user?.avatar.clean() ?: user?.avatarBig.clean(),
            user?.avatarFrame?.animation,
            user?.avatarFrame?.goodsImage,
        )
        binding.ivPeerAdmin.isVisible = info?.isAdmin == true

        val country = user?.country.clean()
        LogUtils.d("私聊。country=$country")
        val vm = AppViewModel.getInstance()
        val countryName = vm.getCountryNameByCode(country)
        binding.tvPeerCountry.isVisible = countryName.isNotBlank()
        binding.tvPeerCountry.text = countryName
        LogUtils.d("私聊。countryName=$countryName")
        val flagUrl = vm.getFlagUrl(country).clean()
        LogUtils.d("私聊。flagUrl=$flagUrl")
        // The Glide request and the drawable are both cleared so that an earlier flag load cannot
        // show up in the hidden view.
        binding.ivPeerCountryFlag.isVisible = flagUrl != null
        if (flagUrl == null) {
            GlideUtils.clear(context, binding.ivPeerCountryFlag)
            binding.ivPeerCountryFlag.setImageDrawable(null)
        } else {
            GlideUtils.load(
                context,
                flagUrl,
                binding.ivPeerCountryFlag,
                0,
            )
        }
        binding.tvPeerWealth.setLevel(user?.userLevel)
        binding.tvPeerCharm.setLevel(user?.anchorLevel)

        // Elvis binds tighter than ==, so the top-level flag wins when it is non-null. For
        // example, false at the top level with true on the user gives false.
        val coinSeller = info?.coinSeller ?: user?.coinSeller == true
        // Negative levels are treated as missing. A level of 0 still uses the format string.
        val sellerLevel = info?.coinSellerLevel?.takeIf { it >= 0L }
        binding.tvPeerSellerLevel.isVisible = coinSeller
        binding.tvPeerSellerLevel.text = if (sellerLevel != null) {
            context.getString(R.string.message_chat_peer_seller_level_format, sellerLevel)
                ?: context.getString(R.string.message_chat_peer_seller)
        } else {
            context.getString(R.string.message_chat_peer_seller)
        }
        // This reads the wealth and charm visibility that setLevel set above, so those calls must
        // stay before this check. The row hides only when all five indicators are absent.
        binding.layoutPeerBadges.isVisible = countryName.isNotBlank() ||
            flagUrl != null ||
            binding.tvPeerWealth.isVisible ||
            binding.tvPeerCharm.isVisible ||
            coinSeller

        // The click handler re-cleans this same field, so the copied text matches the number
        // shown.
        val whatsapp = info?.coinSellerWhatsapp.clean()
        binding.tvPeerWhatsapp.isVisible = whatsapp != null
        binding.tvPeerWhatsapp.text = whatsapp?.let {
            context.getString(R.string.message_chat_peer_whatsapp, it)
        }

        bindAlbum(user?.photoAlbum)

        binding.layoutPeerRoom.isVisible = currentRoomId() != null
        val roomId = info?.inTheRoomId?.takeIf { it > 0L }
        binding.layoutPeerRoom.isVisible = roomId != null
        // The wave is loaded from app assets only while the peer is in a room, and cleared
        // otherwise.
        if (roomId != null) {
            binding.tvPeerRoomTitle.text = context.getString(R.string.message_room_id, roomId)
            GlideUtils.load(
                context,
                "file:///android_asset/ic_profile_room_wave.webp",
                binding.ivPeerRoomWave,
                0,
                // Untransformed, so the animated wave keeps playing.
                dontTransform = true,
            )
        } else {
            GlideUtils.clear(context, binding.ivPeerRoomWave)
        }
    }

    private fun bindAlbum(value: String?) {
        // Reassigning album here also changes what the photo click handlers browse.
        album = PhotoAlbumJson.decode(value)
        binding.layoutPeerAlbum.isVisible = album.isNotEmpty()
        photos.forEachIndexed { index, view ->
            val url = album.getOrNull(index)
            // isInvisible keeps each slot's space, so a short album leaves empty slots instead of
            // reflowing the grid.
            view.isInvisible = url == null
            if (url == null) {
                GlideUtils.clear(context, view)
                view.setImageDrawable(null)
            } else {
                GlideUtils.load(context, url, view)
            }
        }
    }

    private fun userId(): Long? =
        peerInfo?.userInfoRespVO?.id?.takeIf { it > 0L }

    /**
     * inTheRoomId takes priority. For example, inTheRoomId 0 with liveRoomId 42 gives 42, and both
     * non-positive gives null.
     */
    private fun currentRoomId(): Long? =
        peerInfo?.inTheRoomId?.takeIf { it > 0L } ?: peerInfo?.liveRoomId?.takeIf { it > 0L }

    private fun openProfile() {
        val userId = userId() ?: return
        val user = peerInfo?.userInfoRespVO
        ProfileLauncher.open(
            context,
            userId,
            user?.avatar.clean() ?: user?.avatarBig.clean(),
            true,
        )
    }

    private fun openRoom() {
        val roomId = currentRoomId() ?: return
        RoomLauncher.open(context, roomId)
    }

    /**
     * This trims the string and maps an empty result to null. For example, "  " becomes null and "
     * ab " becomes "ab".
     */
    private fun String?.clean(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
}
