/*
 * Turns each kind of global banner event into one styled CharSequence. Each public builder puts
 * its phrases in order as Part values, leaving out the pieces whose data is missing, and passes
 * the list to build. build joins the parts with single spaces in one SpannableStringBuilder. For
 * each part it sets a typeface span from typefaceOf, an optional relative-size span, and either a
 * GradientTextSpan or a plain foreground color. No state is kept between calls.
 */
package com.fendavia.message.banner

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.RelativeSizeSpan
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.fendavia.core.R
import com.fendavia.core.ext.toMoneyStyle

/**
 * Builds [CharSequence] messages for a [GlobalBannerItem] from parts.
 *
 * Each part is rendered with its own color, font and optional size or gradient.
 */
object GlobalBannerTextBuilder {

    /** Relative size of the combo count inside messages. */
    private const val COUNT_SIZE_RELATIVE = 1.0769231f

    /**
     * Missing fields drop their whole phrase. With prizeCoins null, the just-win text, the amount
     * and the coins label are all left out. With gameName null, the message ends after the coins.
     * Spaces are added only between parts that exist, so no double spaces appear.
     */
    fun gameWin(context: Context, item: GlobalBannerItem.GameWin): CharSequence =
        build(context, buildList {
            add(Part(context.getString(R.string.global_banner_big_win)))
            item.nickname?.let { add(Part(it, com.fendavia.chat.R.color.color_FFD84D, Font.MEDIUM)) }
            item.prizeCoins?.let { coins ->
                add(Part(context.getString(R.string.global_banner_just_win)))
                add(Part(coins.toMoneyStyle(), com.fendavia.chat.R.color.color_FFD84D, Font.BOLD))
                add(Part(context.getString(R.string.global_banner_coins)))
            }
            item.gameName?.let { game ->
                add(Part(context.getString(R.string.global_banner_in)))
                // The exclamation mark is attached to the game name, so it takes the same gold
                // color and medium weight.
                add(Part("$game!", com.fendavia.chat.R.color.color_FFD84D, Font.MEDIUM))
            }
        })

    fun bigGift(context: Context, item: GlobalBannerItem.BigGift): CharSequence =
        build(context, buildList {
            item.senderNickname?.let { add(Part(it, com.fendavia.chat.R.color.color_FFB84D, Font.MEDIUM)) }
            add(Part(context.getString(R.string.global_banner_gifted)))
            add(Part(item.giftName, com.fendavia.chat.R.color.color_91F2FF, Font.MEDIUM))
            // The count has no colorRes of its own because a gradient is set, and build then
            // ignores colorRes. It is drawn in DIN bold and scaled by COUNT_SIZE_RELATIVE.
            add(
                Part(
                    context.getString(R.string.global_banner_count, item.giftCount),
                    font = Font.DIN_BOLD,
                    sizeRelative = COUNT_SIZE_RELATIVE,
                    gradientRes = intArrayOf(
                        com.fendavia.chat.R.color.gift_combo_count_start,
                        com.fendavia.chat.R.color.gift_combo_count_middle,
                        com.fendavia.chat.R.color.gift_combo_count_end,
                    ),
                )
            )
            add(Part(context.getString(R.string.global_banner_to)))
            item.receiverNickname?.let { add(Part(it, com.fendavia.chat.R.color.color_FFB84D, Font.MEDIUM)) }
        })

    /**
     * The VIP label and the level are joined with no space into one gold part. The nickname keeps
     * the default white but uses medium weight.
     */
    fun vipEnter(context: Context, item: GlobalBannerItem.VipEnter): CharSequence =
        build(context, listOf(
            Part("VIP${item.vipLevel}", com.fendavia.chat.R.color.color_FFD84D, Font.MEDIUM),
            Part(item.nickname, font = Font.MEDIUM),
            Part(context.getString(R.string.global_banner_arrived_in_style)),
        ))

    /**
     * Unlike the other builders, this one drops a nickname that is empty or only whitespace, not
     * just a null one.
     */
    fun luckyGift(
        context: Context,
        nickname: String?,
        giftName: String,
        count: Int,
    ): CharSequence =
        build(context, buildList {
            nickname?.takeIf { it.isNotBlank() }?.let {
                add(Part(it, com.fendavia.chat.R.color.color_FFD84D, Font.MEDIUM))
            }
            add(Part(context.getString(R.string.global_banner_gifted)))
            add(Part(giftName, com.fendavia.chat.R.color.color_91F2FF, Font.MEDIUM))
            add(
                Part(
                    context.getString(R.string.global_banner_count, count),
                    font = Font.DIN_BOLD,
                    sizeRelative = COUNT_SIZE_RELATIVE,
                    gradientRes = intArrayOf(
                        com.fendavia.chat.R.color.gift_combo_count_start,
                        com.fendavia.chat.R.color.gift_combo_count_middle,
                        com.fendavia.chat.R.color.gift_combo_count_end,
                    ),
                )
            )
            add(Part(context.getString(R.string.global_banner_and_win)))
        })

    // ---------- builder ----------

    private fun build(context: Context, parts: List<Part>): CharSequence {
        val sb = SpannableStringBuilder()
        parts.forEachIndexed { i, part ->
            if (i > 0) sb.append(" ")
            // Reading sb.length before and after the append makes each span cover exactly that
            // part's text and never the separating spaces.
            val start = sb.length
            sb.append(part.text)
            val end = sb.length

            // A null typeface, from REGULAR or from a DIN font that did not load, sets no font
            // span and leaves the view's own typeface in place.
            typefaceOf(context, part.font)?.let { typeface ->
                sb.setSpan(
                    FontStyleSpan(typeface, part.font.style),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            part.sizeRelative?.let { scale ->
                sb.setSpan(RelativeSizeSpan(scale), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // A gradient takes the place of the foreground color. GradientTextSpan draws the text
            // from the paint it receives, and that paint already carries the font and size spans
            // set on the same range.
            val gradient = part.gradientRes
            if (gradient != null) {
                val colors = gradient.map { ContextCompat.getColor(context, it) }.toIntArray()
                sb.setSpan(GradientTextSpan(part.text, colors), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                sb.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, part.colorRes)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
        return sb
    }

    private fun typefaceOf(context: Context, font: Font): Typeface? = when (font) {
        Font.REGULAR -> null
        Font.MEDIUM -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
        Font.BOLD -> Typeface.create("sans-serif", Typeface.BOLD)
        // D-DIN Pro Bold — loaded from the shared ui font resource, with graceful fallback.
        Font.DIN_BOLD -> runCatching {
            ResourcesCompat.getFont(context, com.fendavia.ui.R.font.d_din_pro_bold)
        }.getOrNull()
    }

    /**
     * Sets the typeface for both measuring and drawing, so the measured width matches the drawn
     * glyphs. The part's style is ORed with the paint's current style, so a MEDIUM part over text
     * that is already bold stays bold.
     */
    private class FontStyleSpan(
        private val typeface: Typeface,
        private val style: Int,
    ) : MetricAffectingSpan() {
        override fun updateDrawState(ds: TextPaint) {
            applyTypeface(ds)
        }

        override fun updateMeasureState(ds: TextPaint) {
            applyTypeface(ds)
        }

        private fun applyTypeface(ds: TextPaint) {
            val existing = ds.typeface?.style ?: Typeface.NORMAL
            ds.typeface = Typeface.create(typeface, style or existing)
        }
    }

    /**
     * style is the Typeface style passed to FontStyleSpan. REGULAR's value never reaches it,
     * because typefaceOf returns null for REGULAR.
     */
    private enum class Font(val style: Int) {
        REGULAR(Typeface.NORMAL),
        MEDIUM(Typeface.NORMAL),
        BOLD(Typeface.BOLD),
        DIN_BOLD(Typeface.BOLD);
    }

    /**
     * A part given only its text renders as white, regular weight, normal size.
     */
    private class Part(
        val text: String,
        val colorRes: Int = com.fendavia.chat.R.color.color_FFFFFF,
        val font: Font = Font.REGULAR,
        val sizeRelative: Float? = null,
        val gradientRes: IntArray? = null,
    )
}
