/*
 * Builds the message beans shown in a room's message list from room events and user data.
 * Text-based messages are assembled in a fresh SpannableStringBuilder per call, one appendColored
 * segment at a time, so each segment carries its own foreground color. The system, notice and
 * lucky-bag-claimed messages are then passed through leadingIconText to put an icon in front. The
 * gift, lucky-gift, game-win and radar messages only copy fields into their beans and build no
 * styled text. Bullet-screen text gets one more pass, colorMentions, after all its segments are in
 * place.
 */
package com.fendavia.room.model

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.fendavia.chat.R
import com.fendavia.core.R as CoreR
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.core.model.Gender

object RoomMsgBuilder {

    private val MENTION_REGEX = Regex("@\\S+")
    /**
     * A single object-replacement character that the image span covers, so the icon takes up
     * exactly one character at position 0.
     */
    private const val IMAGE_PLACEHOLDER = "\uFFFC"
    /**
     * Icon edge length in dp; leadingIconText converts it to pixels and uses it for both width and
     * height.
     */
    private const val LEADING_ICON_DP = 19f

    // ── System / Notice（带前置图标）─────────────────────────────────────────────

    fun system(context: Context, text: String): BeanRoomMsgSystem =
        BeanRoomMsgSystem(
            content = leadingIconText(
                context,
                R.mipmap.ic_msg_system,
                LEADING_ICON_DP,
                text,
            ),
        )

    /**
     * Same layout as system; only the icon and the bean type differ.
     */
    fun notice(context: Context, text: String): BeanRoomMsgNotice =
        BeanRoomMsgNotice(
            content = leadingIconText(
                context,
                R.mipmap.ic_msg_notice,
                LEADING_ICON_DP,
                text,
            ),
        )

    // ── UserEnter ────────────────────────────────────────────────────────────────

    fun userEnter(
        context: Context,
        nickname: String,
        userId: Long = 0,
        avatarUrl: String? = null,
    ): BeanRoomMsgEnter {
        // The nickname is always pink here, whatever the gender, and is followed by the white
        // enter-room string; userId defaults to 0 when unknown.
        val text = SpannableStringBuilder()
        appendColored(text, context, nickname, R.color.color_FF96BC)
        appendColored(text, context, context.getString(CoreR.string.room_msg_enter_room), R.color.white)
        return BeanRoomMsgEnter(
            content = text,
            userId = userId,
            nickname = nickname,
            avatarUrl = avatarUrl,
        )
    }

    // ── LuckyBagClaimed ───────────────────────────────────────────────────────────

    fun luckyBagClaimed(
        context: Context,
        claimer: String,
        claimerIsFemale: Boolean,
        coins: Long,
        sender: String?,
    ): BeanRoomMsgLuckyBagClaimed {
        val text = SpannableStringBuilder()
        // Only the claimer's color depends on gender. The sender below always gets the male
        // nickname color.
        appendColored(text, context, claimer, nicknameColor(claimerIsFemale))
        appendColored(text, context, context.getString(CoreR.string.room_msg_claimed), R.color.white)
        appendColored(
            text,
            context,
            coins.toMoneyStyle(),
            R.color.room_coin_amount,
        )
        appendColored(text, context, context.getString(CoreR.string.room_msg_coins_from), R.color.white)
        // A null or blank sender leaves the text ending with the "coins from" string.
        if (!sender.isNullOrBlank()) {
            appendColored(text, context, sender, R.color.room_msg_nickname_male)
        }
        // The icon wraps text that is already colored, so the colored segments follow the icon and
        // its space.
        return BeanRoomMsgLuckyBagClaimed(
            content = leadingIconText(
                context,
                R.mipmap.ic_room_lucky_bag_entrance,
                LEADING_ICON_DP,
                text,
            ),
        )
    }

    // ── Gift ──────────────────────────────────────────────────────────────────────

    fun gift(
        sender: String,
        senderIsFemale: Boolean,
        receivers: List<GiftMsgReceiver>,
        giftIconUrl: String?,
        count: Int,
        senderId: Long? = null,
        senderAvatarUrl: String? = null,
        vipLevel: Int? = null,
        wealthLevel: Int? = null,
        charmLevel: Int? = null,
        adminLevel: Int? = null,
        levelLabel: String? = null,
        comboId: String? = null,
    ): BeanRoomMsgGift =
        BeanRoomMsgGift(
            sender = sender,
            senderIsFemale = senderIsFemale,
            senderId = senderId,
            senderAvatarUrl = senderAvatarUrl,
            vipLevel = vipLevel,
            wealthLevel = wealthLevel,
            charmLevel = charmLevel,
            adminLevel = adminLevel,
            levelLabel = levelLabel,
            receivers = receivers,
            iconUrl = giftIconUrl,
            count = count,
            comboId = comboId,
        )

    /**
     * Returns null unless the message is a lucky win, so callers must handle the case where no
     * message is produced.
     */
    fun luckyGift(
        message: RoomGiftPush.GiftMessage,
        count: Int,
        prizeCoins: Long,
    ): BeanRoomMsgLuckyGift? {
        if (!message.isLuckyWin()) return null
        // When userInfo is null, the result has an empty nickname, is not female, and all ids and
        // levels are null.
        val sender = message.userInfo
        return BeanRoomMsgLuckyGift(
            sender = sender?.nickname.orEmpty(),
            senderIsFemale = sender?.isFemale() ?: false,
            senderId = sender?.id,
            senderAvatarUrl = sender?.avatar,
            vipLevel = sender?.takeIf { it.vip == true }?.vipLevel,
            wealthLevel = sender?.userLevel,
            charmLevel = sender?.anchorLevel,
            adminLevel = sender?.isAdminLevel,
            levelLabel = sender?.levelLabel,
            prizeCoins = prizeCoins,
            giftIconUrl = message.gift?.image ?: message.gift?.icon,
            count = count,
            isExperience = message.gift?.isExperience == true,
        )
    }

    fun gameWin(push: RoomGameWinPush): BeanRoomMsgGameWin =
        BeanRoomMsgGameWin(
            sender = push.nickname.orEmpty(),
            senderIsFemale = Gender.isFemale(push.gender),
            senderId = push.userId.takeIf { it > 0 },
            senderAvatarUrl = push.avatarUrl,
            vipLevel = push.vipLevel,
            wealthLevel = push.wealthLevel,
            charmLevel = push.charmLevel,
            adminLevel = push.adminLevel,
            levelLabel = push.levelLabel,
            prizeCoins = push.prizeCoins,
            gameName = push.gameName?.trim()?.takeIf { it.isNotEmpty() },
        )

    /**
     * Keeps the text as a plain String, with no color spans.
     */
    fun radar(radarName: String, text: String): BeanRoomMsgRadar =
        BeanRoomMsgRadar(radarName = radarName, content = text)

    // ── AdminSet ──────────────────────────────────────────────────────────────────

    fun adminSet(
        context: Context,
        nickname: String?,
        gender: Int?,
        isSelf: Boolean,
        isAdmin: Boolean,
        userId: Long = 0,
    ): BeanRoomMsgAdminSet {
        // isAdmin picks granted versus revoked wording; isSelf (below) picks first-person text
        // versus nickname plus suffix.
        val selfResId = if (isAdmin) CoreR.string.room_msg_admin_set_self else CoreR.string.room_msg_admin_unset_self
        val suffixResId = if (isAdmin) CoreR.string.room_msg_admin_set else CoreR.string.room_msg_admin_unset
        val text = SpannableStringBuilder()
        if (isSelf) {
            appendColored(text, context, context.getString(selfResId), R.color.white)
        } else {
            // With isSelf false and a blank nickname, only the white suffix string remains.
            if (!nickname.isNullOrBlank()) {
                appendColored(text, context, nickname, nicknameColor(Gender.isFemale(gender)))
            }
            appendColored(text, context, context.getString(suffixResId), R.color.white)
        }
        return BeanRoomMsgAdminSet(
            content = text,
            userId = userId,
        )
    }

    // ── Follow ────────────────────────────────────────────────────────────────────

    fun follow(
        context: Context,
        nickname: String?,
        gender: Int?,
        userId: Long = 0,
        vipLevel: Int? = null,
        wealthLevel: Int? = null,
        charmLevel: Int? = null,
        adminLevel: Int? = null,
        levelLabel: String? = null,
    ): BeanRoomMsgFollow {
        val text = SpannableStringBuilder()
        // A missing nickname leaves only the followed-host string.
        if (!nickname.isNullOrBlank()) {
            appendColored(text, context, nickname, nicknameColor(Gender.isFemale(gender)))
        }
        appendColored(text, context, context.getString(CoreR.string.room_msg_followed_host), R.color.white)
        return BeanRoomMsgFollow(
            content = text,
            userId = userId,
            vipLevel = vipLevel,
            wealthLevel = wealthLevel,
            charmLevel = charmLevel,
            adminLevel = adminLevel,
            levelLabel = levelLabel,
        )
    }

    // ── Silence ───────────────────────────────────────────────────────────────────

    fun silence(
        context: Context,
        nickname: String?,
        gender: Int?,
        isSelf: Boolean,
        userId: Long = 0,
    ): BeanRoomMsgSilence {
        val text = SpannableStringBuilder()
        // The self case drops the nickname entirely and uses a first-person string.
        if (isSelf) {
            appendColored(text, context, context.getString(CoreR.string.room_msg_silenced_self), R.color.white)
        } else {
            if (!nickname.isNullOrBlank()) {
                appendColored(text, context, nickname, nicknameColor(Gender.isFemale(gender)))
            }
            appendColored(text, context, context.getString(CoreR.string.room_msg_silenced), R.color.white)
        }
        return BeanRoomMsgSilence(
            content = text,
            userId = userId,
        )
    }

    // ── BulletScreen ──────────────────────────────────────────────────────────────

    fun bulletScreen(
        context: Context,
        nickname: String?,
        content: String,
        isFemale: Boolean = false,
        userId: Long? = null,
        bubbleImage: String? = null,
        vipLevel: Int? = null,
        wealthLevel: Int? = null,
        charmLevel: Int? = null,
        adminLevel: Int? = null,
        levelLabel: String? = null,
    ): BeanRoomMsgBulletScreen =
        BeanRoomMsgBulletScreen(
            nickname = nickname,
            content = bulletScreenText(context, nickname, content, isFemale),
            isFemale = isFemale,
            userId = userId,
            bubbleImage = bubbleImage,
            vipLevel = vipLevel,
            wealthLevel = wealthLevel,
            charmLevel = charmLevel,
            adminLevel = adminLevel,
            levelLabel = levelLabel,
        )

    // ── Helpers ───────────────────────────────────────────────────────────────────

    fun nicknameColor(isFemale: Boolean): Int =
        if (isFemale) R.color.color_FF96BC else R.color.room_msg_nickname_male

    fun bulletScreenText(
        context: Context,
        nickname: String?,
        content: String,
        isFemale: Boolean,
    ): CharSequence {
        val text = SpannableStringBuilder()
        if (!nickname.isNullOrBlank()) {
            appendColored(text, context, "$nickname: ", nicknameColor(isFemale))
        }
        appendColored(text, context, content, R.color.white)
        // This must run after every append, because it scans the whole builder. A nickname
        // containing "@x" is matched too, since "nickname: " is part of the scanned text.
        colorMentions(text, context)
        return text
    }

    private fun appendColored(
        builder: SpannableStringBuilder,
        context: Context,
        text: String,
        colorRes: Int,
    ) {
        // The start is captured before appending, so the span covers exactly the new text.
        // EXCLUSIVE_EXCLUSIVE keeps later appends at the boundary from inheriting this color.
        // Empty text gives a zero-length span.
        val start = builder.length
        builder.append(text)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }

    private fun colorMentions(builder: SpannableStringBuilder, context: Context) {
        // The color is resolved once and reused, but each match gets its own span object.
        val mentionColor = ContextCompat.getColor(context, R.color.room_msg_mention)
        // IntRange.last is inclusive while setSpan's end is exclusive, hence the +1: "@Ann" at
        // 5..8 becomes span 5 to 9.
        MENTION_REGEX.findAll(builder).forEach { match ->
            builder.setSpan(
                ForegroundColorSpan(mentionColor),
                match.range.first,
                match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    private fun leadingIconText(
        context: Context,
        iconRes: Int,
        iconDp: Float,
        content: CharSequence,
    ): CharSequence {
        val text = SpannableStringBuilder()
        // If the drawable cannot be loaded, no icon or space is added and the content is returned
        // as is after copying.
        val drawable = ContextCompat.getDrawable(context, iconRes)
        if (drawable != null) {
            val sizePx = context.dp2px(iconDp)
            // The bounds give the span its drawn size, a square of sizePx on each side starting at
            // the origin.
            drawable.setBounds(0, 0, sizePx, sizePx)
            text.append(IMAGE_PLACEHOLDER)
            text.setSpan(
                CenteredImageSpan(drawable),
                0,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // The space is appended after setSpan, so it sits outside the image span and separates
            // the icon from the text.
            text.append(" ")
        }
        // This runs last so the content starts at index 2 when an icon is present, or at 0 when it
        // is not.
        text.append(content)
        return text
    }
}
